/*
 * Runs one HTTP request off the calling thread and delivers the outcome through an AsyncCallback.
 * A caller first configures it with setWebData and then hands it to a pool. run marks it running
 * and calls getdata, which sends a GET or POST through HttpUtil, turns the body into an object
 * with parseJson, and posts a success or error Message to HttpHandler. The handler then calls
 * doCallBack with the stored success code, or exceptionCallBack with the thrown error.
 */
package com.pelbenex.web.http;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class ABaseThread implements Runnable{
	protected static final String TAG = "ABaseThread";
	
	protected String bURL = null;
	protected Map<String,String> bRequestData = null;
	/**
	 * Request() reads this mode and setWebData never changes it, so requests are GET unless a
	 * subclass sets HTTP_POST.
	 */
	protected int bRequestMode = Constant.HTTP_GET;
	protected AsyncCallback transactionCallBack = null;
	protected ObjectMapper objectMapper = null;
    private volatile boolean isRunning = false;
    /** 交易请求成功CODE */
    private static final int HTTPCODE_SECCUSS = 60000;
    
    /** 交易请求失败CODE */
    private static final int HTTPCODE_ERROR = 50000;
    private AsyncCallback callback;
    private int successCode;
    private String url;

    public boolean isRunning() {
        return isRunning;
    }
    
    public ABaseThread(){
    	
    }
    
    
    /**
     * Must be called before the thread starts, because the handler calls callback and Request()
     * reads the url and bRequestData stored here.
     */
    public void setWebData(int SuccessCode,final Map<String,String> requestData,String url,AsyncCallback callback){
    	this.successCode=SuccessCode;
    	this.bRequestData = requestData;
        this.url = url;
        this.callback = callback;
 
    }
    /*
     * 请求数据
     */
    protected String Request() 
			throws ProcessStopException ,Exception{
    	return Request(url,bRequestData,bRequestMode);
    }
    
    protected String Request(final String url,final Map<String,String> requestData,final int http_mode)
			throws ProcessStopException ,Exception{
		String respose = null;
		if (http_mode == Constant.HTTP_POST){
			respose = HttpUtil.doPost(url, requestData);
		}else{
			respose = HttpUtil.get(url, requestData);
		}
		System.out.println("url"+url);
		return respose;
	}
    
    /**
	 * @throws Exception 
	 * @throws ProcessStopException 
	 */
	protected void getdata() 
			throws ProcessStopException, Exception{
		if(handler==null){
    		handler = new HttpHandler();
    	}
		try {
			String res = Request();
			Log.v("TAG", res);
			ObjectMapper objectMapper = new ObjectMapper();
			Object object= null;
				object = parseJson(objectMapper, res);
				// The parseJson in this class always returns null, so without an override every
				// response ends here as error 4050007.
				if(object == null){
					throw new ProcessStopException(
							Constant.ERRORCODE_4050007,
              							Constant.ERRORCODE_4050007_DESC);				
				}
					
			Message msg = Message.obtain();
			msg.what = HTTPCODE_SECCUSS;
			msg.obj = object;
			handler.sendMessage(msg);	
		} catch (Exception e) {
			Message msg = Message.obtain();
			msg.what = HTTPCODE_ERROR;
			msg.obj = e ;
			handler.sendMessage(msg);
		}finally{
			isRunning = false;
		} 	
	}
    
    public Object parseJson(ObjectMapper objectMapper,String content){

    	return null;
    	
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */

    public void run() {
    	if(handler==null){
    		handler = new HttpHandler();
    	}
    	try {
    		isRunning = true;
			getdata();
		} catch (Exception e) {
			Message msg = Message.obtain();
			msg.what = HTTPCODE_ERROR;
			msg.obj = e ;
			handler.sendMessage(msg);
		}
    	
    }
    
    private class HttpHandler extends Handler {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				
				case HTTPCODE_SECCUSS:
					callback.doCallBack(successCode,msg.obj);
					break;
				case HTTPCODE_ERROR:
					final Throwable e = (Throwable)msg.obj;
					callback.exceptionCallBack(e);				
					break;
				}
			}
		}
	/**
	 * A Handler built without a Looper argument binds to the Looper of the thread that creates it,
	 * so both callbacks run on the thread that constructed this object.
	 */
	private HttpHandler handler = new HttpHandler();
	
}
