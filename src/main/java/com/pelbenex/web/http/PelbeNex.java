/*
 * Singleton entry point that submits an ABaseThread to the shared ThreadPool for background
 * execution.
 */
package com.pelbenex.web.http;

/**
 * @desc 封装HTTP
 */
public class PelbeNex {
	private static PelbeNex pelbenex = new PelbeNex();
	
	public static PelbeNex getInstance(){
		return pelbenex;
	}
	
	public void start(ABaseThread aBaseThread){
		ThreadPool.execute(aBaseThread);
	}
	

}
