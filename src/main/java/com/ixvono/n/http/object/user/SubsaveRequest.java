/*
 * Request carrying one IUser and a list of IUrole entries together; code() always returns CODE,
 * and the type argument pairs it with SubsaveResponse.
 */
package com.ixvono.n.http.object.user;

import com.ixvono.n.http.object.BaseRequest;
import com.ixvono.n.http.object.entity.IUrole;
import com.ixvono.n.http.object.entity.IUser;

import java.util.List;

public class SubsaveRequest extends BaseRequest<SubsaveResponse> {
    public static final String CODE = "ekb.user.subsave";
    @Override
    public String code() {
        return CODE;
    }

    private IUser user;

    /**
     * Set separately from user; nothing here ties the roles to that user or rejects an empty or
     * null list.
     */
    private List<IUrole> roles;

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
}
