// Stand-in for the Alipay SDK's PayTask: a billing stand-in that always answers unpaid (resultStatus 6001,
// user cancelled) in Alipay's "resultStatus={..};memo={..};result={..}" form, and finds no Alipay account.
// Only tests may change `answer`; main code must never set it.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public static final String UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";

    /** The answer pay() gives. Tests only. */
    public static String answer = UNPAID;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return answer;
    }

    public boolean checkAccountIfExist() {
        return false;
    }
}
