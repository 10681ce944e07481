/*
 * Response carrying a list of IInventoryChange entries plus a separate Integer total, each with a
 * plain getter and setter and each null until set.
 */
package com.ixvono.n.http.object.stockout;

import com.ixvono.n.http.object.BaseResponse;
import com.ixvono.n.http.object.entity.IInventoryChange;

import java.util.List;

public class DetailqueryResponse extends BaseResponse {

    private List<IInventoryChange> iinventoryChanges;
    /**
     * Set on its own and never computed from the list here, so it need not equal the list's size.
     */
    private Integer total;

    public List<IInventoryChange> getIinventoryChanges() {
        return iinventoryChanges;
    }

    public void setIinventoryChanges(List<IInventoryChange> iinventoryChanges) {
        this.iinventoryChanges = iinventoryChanges;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
