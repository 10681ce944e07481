/*
 * Reply carrying the matched customers on top of the common success and message fields; the list
 * stays null until set.
 */
package com.ixvono.n.http.object.customer;

import com.ixvono.n.http.object.BaseResponse;
import com.ixvono.n.http.object.entity.ICustomer;

import java.util.List;

public class QueryResponse extends BaseResponse {
	private List<ICustomer> customers;

	public List<ICustomer> getCustomers() {
		return customers;
	}

	public void setCustomers(List<ICustomer> customers) {
		this.customers = customers;
	}

}
