package com.valdevik.ymail.seller.tools;

import android.content.Context;

import com.valdevik.ymail.seller.app.YmailApplication;
import com.valdevik.ymail.seller.model.result.Session;

import java.text.SimpleDateFormat;
import java.util.Calendar;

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

	/**
	 * Moves a month by delta months. ms is a time in the month (milliseconds, as text). Returns
	 * [0] the first moment of the target month in milliseconds, [1] the label of the month after
	 * it, [2] the label of the month before it, [3] the label of the target month.
	 */
	public static String[] getMonthTime(String ms, int delta) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(Long.parseLong(ms));
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.add(Calendar.MONTH, delta);
		long month = calendar.getTimeInMillis();
		String center = new SimpleDateFormat("yyyy年MM月").format(calendar.getTime());
		calendar.add(Calendar.MONTH, 1);
		String right = new SimpleDateFormat("MM月").format(calendar.getTime());
		calendar.add(Calendar.MONTH, -2);
		String left = new SimpleDateFormat("MM月").format(calendar.getTime());
		return new String[] { String.valueOf(month), right, left, center };
	}
}
