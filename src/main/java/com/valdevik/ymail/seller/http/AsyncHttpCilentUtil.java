/*
 * Wraps HTTP calls so that most requests first run a login-state check against the member
 * endpoint, and only then go out through a freshly built shared client. getLoginMessage fetches
 * member data. If the reply holds member_id, it saves that data through Tool and reports "1". If
 * no password or session_id is stored, it reports "0". Otherwise it starts a background thread
 * that calls getSession to log in again with a blocking Apache HttpClient post. On success,
 * getSession stores the PHPSESSID cookie as session_id. Every method shares the static client
 * field, and each getInstance call replaces it.
 */
package com.valdevik.ymail.seller.http;

import android.content.Context;

import com.valdevik.ymail.seller.interfaces.SessionCallBack;
import com.valdevik.ymail.seller.tools.Shareference;
import com.valdevik.ymail.seller.tools.Tool;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @说明 :异步加载类
 */
public class AsyncHttpCilentUtil {

	/**
	 * getInstance and getInstancesInsert overwrite this field, while getInstances keeps whatever
	 * was set last, so a client made on one path is reused by another.
	 */
	public static AsyncHttpClient client;
	
	public static String num = "-1";

	/**
	 * Builds a new client on each call with a 20-second timeout and stores it in client, so a
	 * later getInstances call returns this one with that timeout.
	 */
	public static AsyncHttpClient getInstance(Context context) {
		client = new AsyncHttpClient(context);
		client.setTimeout(20*1000);
		return client;
	}

	/**
	 * Creates a client only when none exists. A client made here gets no timeout from this class,
	 * while one left by getInstance keeps its 20 seconds.
	 */
	public static AsyncHttpClient getInstances(Context context) {
		if(client==null){			
			client = new AsyncHttpClient(context);
		}
		return client;
	}
	/**
	 * Replaces the shared client with a new one without setting a timeout.
	 */
	public static AsyncHttpClient getInstancesInsert(Context context) {
		client = new AsyncHttpClient(context);
		return client;
	}

	/**
	 * Runs the login check first and then sends a GET. The same request goes out whether the check
	 * reports "1" or not, so the check's effect is the session refresh it may trigger beforehand.
	 */
	public static void gets(final Context context, final String urlString,
			final RequestParams params, final AsyncHttpResponseHandler res) {
		getLoginMessage(context, new SessionCallBack() {
			
			@Override
			public void callBack(String loginState) {
				if (loginState.equals("1")) {
					getInstance(context).get( urlString, params, res);
				} else {
					getInstance(context).get( urlString, params, res);
				}
			}
		});
	}
	public static void get(final Context context, final String urlString,
			final RequestParams params, final AsyncHttpResponseHandler res) {
		getLoginMessage(context, new SessionCallBack() {
			
			@Override
			public void callBack(String loginState) {
				if (loginState.equals("1")) {
					getInstance(context).get( urlString, params, res);
				} else {
					getInstance(context).get( urlString, params, res);
				}
			}
		});
	}  

	/**
	 * Sends a GET after the login check and returns nothing, unlike the factory method of the same
	 * name above.
	 */
	public static void getInstancesInsert(final Context context, final String urlString,
			final RequestParams params, final AsyncHttpResponseHandler res) {
		getLoginMessage(context, new SessionCallBack() {
			
			@Override
			public void callBack(String loginState) {
				if (loginState.equals("1")) {
					getInstance(context).get( urlString, params, res);
				} else {
					getInstance(context).get( urlString, params, res);
				}
			}
		});
	}

	public static void get(final Context context, final String urlString,
			final JsonHttpResponseHandler res) {
		getLoginMessage(context, new SessionCallBack() {
			
			@Override
			public void callBack(String loginState) {
				if (loginState.equals("1")) {
					getInstance(context).get( urlString, res);
				} else {
					getInstance(context).get( urlString, res);
				}
			}
		});
	}

	/**
	 * This overload sends a POST after the login check, with params as the body.
	 */
	public static void get(final Context context,final String urlString,final RequestParams params,
			final JsonHttpResponseHandler response) {
		getLoginMessage(context, new SessionCallBack() {
			
			@Override
			public void callBack(String loginState) {
				if (loginState.equals("1")) {
					getInstance(context).post( urlString, params, response);
				} else {
					getInstance(context).post( urlString, params, response);
				}
			}
		});
	}

	/**
	 * Posts at once with a newly created client and skips the login check.
	 */
	public static void postInstancesInsert(final Context context,final String urlString,final RequestParams params,
			final AsyncHttpResponseHandler res) {
		getInstancesInsert(context).post( urlString, params, res);
	}

	/**
	 * Posts at once with the existing client, if one is set, and skips the login check.
	 */
	public static void posts(final Context context,final String urlString,final RequestParams params,
			final AsyncHttpResponseHandler res) {
		getInstances(context).post( urlString, params, res);
	}

	public static void get(final Context context, final String urlString,
			final AsyncHttpResponseHandler res) {
		getLoginMessage(context, new SessionCallBack() {
			
			@Override
			public void callBack(String loginState) {
				if (loginState.equals("1")) {
					getInstance(context).post( urlString, res);
				} else {
					getInstance(context).post( urlString, res);
				}
			}
		});
	}

	public static void post(final Context context,final String urlString,final RequestParams params,
			final AsyncHttpResponseHandler res) {
		getLoginMessage(context, new SessionCallBack() {
			
			@Override
			public void callBack(String loginState) {
				if (loginState.equals("1")) {
					getInstance(context).post( urlString, params, res);
				} else {
					getInstance(context).post( urlString, params, res);
				}
			}
		});
		
	}

	/**
	 * count picks the method. Count 2, 3 or 7 sends a POST and any other value sends a GET: count
	 * 3 posts the params, while count 5 sends them with a GET. Either way the request goes out
	 * only after the login check.
	 */
	public static void post(final Context context, final String urlString,
			final RequestParams params, final AsyncHttpResponseHandler res, int count) {
		if (count == 2 || count == 3 || count == 7) {
			getLoginMessage(context, new SessionCallBack() {
				
				@Override
				public void callBack(String loginState) {
					if (loginState.equals("1")) {
						getInstance(context).post( urlString, params, res);
					} else {
						getInstance(context).post( urlString, params, res);
					}
				}
			});
		}  else {
			getLoginMessage(context, new SessionCallBack() {
				
				@Override
				public void callBack(String loginState) {
					if (loginState.equals("1")) {
						getInstance(context).get( urlString, params, res);
					} else {
						getInstance(context).get( urlString, params, res);
					}
				}
			});
		}
	}

	/**
	 * Fetches through the binary handler after the login check and ignores the reported state.
	 */
	public static void get(final Context context, final String uString,
			final BinaryHttpResponseHandler bHandler) {
		getLoginMessage(context,new SessionCallBack() {
			
			@Override
			public void callBack(String loginState) {
				getInstance(context).get( uString, bHandler);
			}
		});
		
	}

	public static AsyncHttpClient getClient(Context context) {
		return getInstance(context);
	}
	
	/**
	 * The callback gets "1" when a member session exists or was restored and "0" when there is
	 * none. If the response body is null, no callback fires. In the re-login case the callback
	 * runs on the background thread started below.
	 */
	public static void getLoginMessage(final Context context,final SessionCallBack shareListener){
		getInstance(context).get(context, "https://www.store-api.example/maishop/index.php?act=apps&op=member&app_name=android",new RequestParams(), new AsyncHttpResponseHandler() {
			 
			@Override
			public void onSuccess(String content) {
				if (content != null) {
				   // The member_id test is a plain substring check. The JSON is parsed only after
				   // it passes, and a parse failure still reports "1".
				   if(content.contains("member_id")){
					   System.out.println("jjxxzzssshasseesion");
					   try {
						   JSONObject jsonObject = new JSONObject(content);
						   Tool.saveMessage(context, jsonObject, false);
						   shareListener.callBack("1");
					   }catch (JSONException e) {
						   e.printStackTrace();
						   shareListener.callBack("1");
					   }
				   }else{
					   if(context!=null){
						   System.out.println("jjxxzzssshasseesionflase");
						   // With neither a stored password nor a session_id there is nothing to
						   // retry with, so the state is reported as logged out at once.
						   if(Shareference.get(context, "password").equals("")&&Shareference.get(context, "session_id").equals("")){
							   shareListener.callBack("0");
						   }else{
							   // 会话失效时在后台线程重新登录
							   Thread thread=new Thread(new Runnable() {
								@Override
								public void run() {
									getSession(context, shareListener);
								}
							});
							   // getSession makes a blocking network call, so it runs on its own
							   // thread rather than in the response callback.
							   thread.start();
						   }
						
					   }
				   }
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// A failed member request is reported as logged out without any retry.
				shareListener.callBack("0");
			}
			
			@Override
			public void onFinish() {
				 
				super.onFinish();
				System.out.println("jjjxxxxxxxxzzzzzzzzzzzzz333");
			}
		});
		
	}

	/**
	 * Blocking re-login. It returns "0" once a 200 response has been parsed, even if that response
	 * did not count as success. It returns "1" when no user name or openid is stored, on a non-200
	 * status, or on any exception. The callback separately receives "1" only on success.
	 */
	public static String getSession(final Context context,final SessionCallBack shareListener){
		 System.out.println("jjjxxxxxcurtime>20");
    	 String uriAPI;
		 List<NameValuePair> params = new ArrayList<NameValuePair>();
		 // A stored type of "0" selects the password login form. Any other type, or a null
		 // context, uses the third-party login with openid and auth_type.
		 if(context!=null && Shareference.get(context, "type").equals("0")) {
				  System.out.println("jjxxxxzzzzzuser_name");
				  // 使用NameValuePair来保存要传递的Post参数
				  params.add(new BasicNameValuePair("form_submit", "ok"));
				  params.add(new BasicNameValuePair("password",  Shareference.get(context, "password")));
				  params.add(new BasicNameValuePair("user_name",  Shareference.get(context, "user_name")));
				  params.add(new BasicNameValuePair("app_name", "android"));
			      uriAPI = HttpClient.login;
		    }else{
		    	  System.out.println("jjxxxxzzzzzuser_nameopenid" + Shareference.get(context, "openid"));
					 if (context != null) {
						 // 使用NameValuePair来保存要传递的Post参数
						 params.add(new BasicNameValuePair("openid", Shareference.get(context, "openid")));
						 params.add(new BasicNameValuePair("auth_type", Shareference.get(context, "auth_type")));
					 }
			      uriAPI=HttpClient.otherLogin;
		    }
		 // This is checked after the form is built: with neither a user name nor an openid saved,
		 // no request is sent.
		 if (Shareference.get(context, "user_name").equals("")&&Shareference.get(context, "openid").equals("")) {
			 shareListener.callBack("0");
			return "1";
		}
	    // 创建HttpPost对象
		   HttpPost httpRequest = new HttpPost(uriAPI);
		   try {
			    // Form fields are URL-encoded as UTF-8, so non-ASCII user names and passwords are
			    // sent intact.
			    httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			    // 获取HttpClient对象
			    DefaultHttpClient httpClient = new DefaultHttpClient();
			    // execute blocks this thread until the response arrives. A fresh DefaultHttpClient
			    // is used, so its cookie store holds only cookies from this login.
			    HttpResponse httpResponse = httpClient.execute(httpRequest);
			 // 判断是否请求成功
			    if (httpResponse.getStatusLine().getStatusCode() == 200) {
			     // 获取返回的字符串
			    	String strResult = EntityUtils.toString(httpResponse.getEntity());
			    	boolean success = false;
				    JSONObject jsonObject = new JSONObject(strResult);
					System.out.println("jjxxzzssshasseesionjsonObject"+jsonObject);
					// Keys are tried in the order status, message, msg, and only the first one
					// present decides. A status containing "1" or a message containing "succ"
					// counts as success, so {"status":"1"} succeeds even if msg is also present.
					if (jsonObject.has("status")) {
						if (jsonObject.getString("status").contains("1")) {
							success = true;
						}
					} else if(jsonObject.has("message")){
						if (jsonObject.getString("message").contains("succ")) {
							success = true;
						}
					}else if (jsonObject.has("msg")) {
						// A msg containing 错误 wipes the stored account fields, so the next
						// getLoginMessage finds no password or session_id and reports "0" without
						// retrying.
						if (jsonObject.getString("msg").contains("错误")) {
							Shareference.save(context, "shop_name", "");
							Shareference.save(context, "user_name", "");
							Shareference.save(context, "password", "");
							Shareference.save(context, "member_mobile", "");
							Shareference.save(context, "description", "");
							Shareference.save(context, "grade_id", "");
							Shareference.save(context, "shop_id", "");
							Shareference.save(context, "openid", "");
							Shareference.save(context, "session_id", "");
						}
					}
					if(success){
						System.out.println("jjxxzzssshasseesionflaseupadtetrue");
						CookieStore mCookieStore = httpClient.getCookieStore();
						List<Cookie> cookies = mCookieStore.getCookies();
						for (int i = 0; i < cookies.size(); i++) {
							// Only the first PHPSESSID cookie is saved as session_id. If none is
							// present, the old session_id stays and "1" is still reported.
							if ("PHPSESSID".equals(cookies.get(i).getName())) {
								 String PHPSESSID = cookies.get(i).getValue();
								 System.out.println("jjxxsdfsdfPHPSESSIDthread");
								 Shareference.save(context, "session_id",PHPSESSID);
								break;
							}
						}
			 	     	shareListener.callBack("1");
					}else{
						shareListener.callBack("0");
						System.out.println("jjxxzzssshasseesionflaseupadtefalse");
					}
					return "0";
    			}else{
    			    shareListener.callBack("0");
			    	System.out.println("jjxxzzssshasseesionflaseupadtetrueflase1");
			        return "1";  
			    }
		   } catch (Exception e) {
			   e.printStackTrace();
			   shareListener.callBack("0");
				System.out.println("jjxxzzssshasseesionflaseupadtetrueflase2");
			   return "1";
		   }
	}
 }
