/*
 * Shared configuration and result codes for the HTTP layer. The THREAD_ values size the ThreadPool
 * executor, with the keep-alive given in milliseconds. HTTP_GET and HTTP_POST select the request
 * method in ABaseThread. Each numeric code is paired with a _DESC message that begins with the
 * same number, except ERRORCODE_4050012_DESC. ABaseThread raises 4050007 when a response parses to
 * null.
 */
package com.pelbenex.web.http;

/**
 * 常量文件.
 * 
 */
public class Constant {
	public static final int THREAD_COREPOOLSIZE = 1;
	public static final int THREAD_MAXIMUMPOOLSIZE = 5;
	public static final long THREAD_KEEPALIVETIME = 5000;
	public static final int THREAD_QUEUE = 10;
	public static final int HTTP_GET = 0;
	public static final int HTTP_POST = 1;
	public static final int RESULTCODE_4010000 = 4010000;
	public static final String RESULTCODE_4010000_DESC = "4010000:Operation is successful.";	
	public static final int ERRORCODE_4050005 = 4050005;// 参数非法，比如空或者长度非法
	public static final String ERRORCODE_4050005_DESC = "4050005:Parameter is illegal.";
	public static final int ERRORCODE_4050006 = 4050006;// HTTP网络异常
	public static final String ERRORCODE_4050006_DESC = "4050006:HTTP网络交互异常";
	public static final int ERRORCODE_4050007 = 4050007;// Json处理异常
	public static final String ERRORCODE_4050007_DESC = "4050007:Json parsing exceptions.";
	public static final int ERRORCODE_4050011 = 4050011;// 服务器返回信息有异常（请求正常，返回信息与要求不符）
	public static final String ERRORCODE_4050011_DESC = "4050011:The server response parameters is not correct.";
	public static final int ERRORCODE_4050012 = 4050012;// 参数异常
	public static final String ERRORCODE_4050012_DESC = "参数异常，请重新操作！";
	
}
