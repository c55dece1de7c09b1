/*
 * Receives the outcome of an ABaseThread request: either the parsed result or the error.
 */
package com.pelbenex.web.http;

public interface AsyncCallback {

	public void doCallBack(int code, Object respone);

	public void exceptionCallBack(Throwable throwable);
	
}
