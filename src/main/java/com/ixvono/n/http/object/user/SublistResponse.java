/*
 * Reply that holds a list of IUser entries. Beyond what BaseResponse carries, it only stores the
 * list it is given and returns it.
 */
package com.ixvono.n.http.object.user;

import com.ixvono.n.http.object.BaseResponse;
import com.ixvono.n.http.object.entity.IUser;

import java.util.List;

public class SublistResponse extends BaseResponse {

    /**
     * Null until setUsers is called, not an empty list.
     */
    private List<IUser> users;

    public List<IUser> getUsers() {
        return users;
    }

    public void setUsers(List<IUser> users) {
        this.users = users;
    }
}
