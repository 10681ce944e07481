/*
 * Response carrying a list of IStockout entries and an Integer total, each with a plain getter and
 * setter and each null until set.
 */
package com.ixvono.n.http.object.stockout;

import com.ixvono.n.http.object.BaseResponse;
import com.ixvono.n.http.object.entity.IStockout;

import java.util.List;

public class QueryResponse extends BaseResponse {

    private List<IStockout> stockouts;
    /**
     * Kept apart from stockouts; nothing in this class keeps it equal to the list's size.
     */
    private Integer total;

    public List<IStockout> getStockouts() {
        return stockouts;
    }

    public void setStockouts(List<IStockout> stockouts) {
        this.stockouts = stockouts;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
