/*
 * Request that carries one IBin to be saved, typed so its reply is a BinsaveResponse.
 */
package com.ixvono.n.http.object.invantory;

import com.ixvono.n.http.object.BaseRequest;
import com.ixvono.n.http.object.entity.IBin;

public class BinsaveRequest extends BaseRequest<BinsaveResponse> {

	/**
	 * Operation code returned by code() for every instance.
	 */
	public final static String CODE = "ekb.inventory.binsave";

	public String code() {
		return CODE;
	}
	
	private IBin bin;
	

	public IBin getBin() {
		return bin;
	}

	public void setBin(IBin bin) {
		this.bin = bin;
	}
	
}
