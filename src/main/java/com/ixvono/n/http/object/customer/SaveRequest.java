/*
 * Request for operation code ekb.customer.save, carrying one ICustomer and paired with
 * SaveResponse.
 */
package com.ixvono.n.http.object.customer;

import com.ixvono.n.http.object.BaseRequest;
import com.ixvono.n.http.object.entity.ICustomer;

public class SaveRequest extends BaseRequest<SaveResponse> {
	public static final String  CODE = "ekb.customer.save";
	private ICustomer customer;
	@Override
	public String code() {
		return CODE;
	}
	public ICustomer getCustomer() {
		return customer;
	}
	public void setCustomer(ICustomer customer) {
		this.customer = customer;
	}

}
