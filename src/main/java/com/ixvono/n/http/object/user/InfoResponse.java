/*
 * Reply carrying a list of role trees, each an IUrole with its own children, on top of the common
 * fields.
 */
package com.ixvono.n.http.object.user;

import com.ixvono.n.http.object.BaseResponse;
import com.ixvono.n.http.object.entity.IUrole;

import java.util.List;

public class InfoResponse extends BaseResponse {

    /**
     * Null until setRoles is called, not an empty list.
     */
    private List<IUrole> roles;

    public List<IUrole> getRoles() {
        return roles;
    }

    public void setRoles(List<IUrole> roles) {
        this.roles = roles;
    }
}
