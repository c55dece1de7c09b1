package com.valdevik.ymail.seller.http;

import java.util.List;

import android.content.Context;

import com.valdevik.ymail.seller.tools.Shareference;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;

/**
 * loopj's client. Built with a Context, it sends the saved session (Shareference "session_id")
 * as the PHPSESSID cookie to every host, and saves the PHPSESSID that a server sets.
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

	public AsyncHttpClient() {
		super();
	}

	public AsyncHttpClient(final Context context) {
		super();
		String session = Shareference.get(context, "session_id");
		if (!session.equals("")) {
			addHeader("Cookie", "PHPSESSID=" + session);
		}
		setCookieStore(new BasicCookieStore() {
			@Override
			public synchronized void addCookie(Cookie cookie) {
				super.addCookie(cookie);
				if ("PHPSESSID".equals(cookie.getName())) {
					Shareference.save(context, "session_id", cookie.getValue());
				}
			}
		});
	}
}
