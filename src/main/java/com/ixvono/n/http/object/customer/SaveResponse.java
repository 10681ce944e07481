/*
 * Reply to SaveRequest that carries back an ICustomer alongside what BaseResponse holds.
 */
package com.ixvono.n.http.object.customer;

import com.ixvono.n.http.object.BaseResponse;
import com.ixvono.n.http.object.entity.ICustomer;

public class SaveResponse extends BaseResponse {
	private ICustomer customer;

	public ICustomer getCustomer() {
		return customer;
	}

	public void setCustomer(ICustomer customer) {
		this.customer = customer;
	}

}
