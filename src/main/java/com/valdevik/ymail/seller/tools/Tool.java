package com.valdevik.ymail.seller.tools;

import android.content.Context;

import com.valdevik.ymail.seller.app.YmailApplication;
import com.valdevik.ymail.seller.model.result.Session;

import org.codehaus.jackson.type.TypeReference;
import org.json.JSONObject;

/**
 * Small shared helpers.
 */
public class Tool {

	/**
	 * Keeps the signed-in member of the server's member check: the Session of the app, and the
	 * member's phone in Shareference. The flag is kept from its caller's form: no caller sets it.
	 */
	public static void saveMessage(Context context, JSONObject member, boolean flag) {
		Session session = ObjectMappers.getInstance(context, member.toString(), new TypeReference<Session>() {});
		((YmailApplication) context.getApplicationContext()).setSession(session);
		Shareference.save(context, "member_mobile", member.optString("member_mobile"));
	}
}
