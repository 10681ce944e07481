/*
 * Response carrying a list of IEdition entries through a plain getter and setter; the list is null
 * until set.
 */
package com.ixvono.n.http.object.user;

import com.ixvono.n.http.object.BaseResponse;
import com.ixvono.n.http.object.entity.IEdition;

import java.util.List;

public class EditionlistResponse extends BaseResponse {

    private List<IEdition> editions;

    public List<IEdition> getEditions() {
        return editions;
    }

    public void setEditions(List<IEdition> editions) {
        this.editions = editions;
    }


}
