/*
 * Response carrying a list of IUrole entries through a plain getter and setter; the list stays
 * null until set.
 */
package com.ixvono.n.http.object.user;

import com.ixvono.n.http.object.BaseResponse;
import com.ixvono.n.http.object.entity.IUrole;

import java.util.List;

public class RolelistResponse extends BaseResponse {

    private List<IUrole> roles;

    public List<IUrole> getRoles() {
        return roles;
    }

    public void setRoles(List<IUrole> roles) {
        this.roles = roles;
    }
}
