/*
 * Inventory query response with one page of IInventory entries and a total count; it shares its
 * simple name with the sku package's QueryResponse.
 */
package com.ixvono.n.http.object.invantory;

import com.ixvono.n.http.object.BaseResponse;
import com.ixvono.n.http.object.entity.IInventory;

import java.util.List;

public class QueryResponse extends BaseResponse {

	private List<IInventory> inventorys;

	/**
	 * Count over all matches, not the size of inventorys.
	 */
	private Integer total;

	public List<IInventory> getInventorys() {
		return inventorys;
	}

	public void setInventorys(List<IInventory> inventorys) {
		this.inventorys = inventorys;
	}

	public Integer getTotal() {
		return total;
	}

	public void setTotal(Integer total) {
		this.total = total;
	}

}
