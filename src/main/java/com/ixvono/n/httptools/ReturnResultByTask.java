/*
 * Receives HttpAsyncTask's reply text, or "" on failure; its return value is ignored there.
 */
package com.ixvono.n.httptools;

public interface ReturnResultByTask {
	
	public String returnResult(String result);
}
