/*
 * Response bundling four independent values: an IUser, a list of IUrole, an IBgroup and an
 * IEdition. Each has a plain getter and setter, none is checked against another, and each stays
 * null until its setter runs.
 */
package com.ixvono.n.http.object.user;

import com.ixvono.n.http.object.BaseResponse;
import com.ixvono.n.http.object.entity.IBgroup;
import com.ixvono.n.http.object.entity.IEdition;
import com.ixvono.n.http.object.entity.IUrole;
import com.ixvono.n.http.object.entity.IUser;

import java.util.List;

public class LoginResponse extends BaseResponse {

    private IUser user;
    /**
     * Holds the list reference as given, so changes made to that list elsewhere show through
     * getRoles.
     */
    private List<IUrole> roles;
    private IBgroup bgroup;
    private IEdition edition;

    public IUser getUser() {
        return user;
    }

    public void setUser(IUser user) {
        this.user = user;
    }

    public List<IUrole> getRoles() {
        return roles;
    }

    public void setRoles(List<IUrole> roles) {
        this.roles = roles;
    }

    public IBgroup getBgroup() {
        return bgroup;
    }

    public void setBgroup(IBgroup bgroup) {
        this.bgroup = bgroup;
    }

    public IEdition getEdition() {
        return edition;
    }

    public void setEdition(IEdition edition) {
        this.edition = edition;
    }

}
