/*
 * Runs the request library against the server stub. Each test sets up a worker thread with a
 * request id, form data, a url and the shared callback, starts it through PelbeNex, then runs the
 * main looper until the callback has filled answer or failure.
 */
package com.pelbenex.web.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;

import com.valdevik.ymail.seller.StubTest;

/** J7: the request library fetches, parses and calls back on the main looper. */
public class PelbeNexTest extends StubTest {
    /**
     * Written by the callback and read by the waitFor conditions.
     */
    private Object answer;
    private Throwable failure;
    private int code;

    private final AsyncCallback callback = new AsyncCallback() {
        public void doCallBack(int c, Object respone) {
            code = c;
            answer = respone;
        }

        public void exceptionCallBack(Throwable throwable) {
            failure = throwable;
        }
    };

    /**
     * Parses the reply into a Map, or returns null when the text is not valid JSON.
     */
    private static class LoginThread extends ABaseThread {
        @Override
        public Object parseJson(ObjectMapper objectMapper, String content) {
            try {
                return objectMapper.readValue(content, Map.class);
            } catch (Exception e) {
                return null;
            }
        }
    }

    @Test
    public void fetchesAndParses() {
        Map<String, String> data = new HashMap<String, String>();
        data.put("form_submit", "ok");
        data.put("user_name", "seller1");
        data.put("password", "wrong");
        LoginThread thread = new LoginThread();
        // The id 7 must come back as the code in doCallBack, which shows the id travels with the
        // request.
        thread.setWebData(7, data, "http://www.store-api.example/maishop/index.php?act=login", callback);
        PelbeNex.getInstance().start(thread);
        waitFor(() -> answer != null || failure != null);
        assertEquals(7, code);
        // The stub refuses the wrong password with this text in msg.
        assertEquals("密码错误", ((Map<?, ?>) answer).get("msg"));
    }

    @Test
    public void failuresReachTheExceptionCallback() {
        // The base thread, sent to the member check, must end in a ProcessStopException carrying
        // code 4050007.
        ABaseThread plain = new ABaseThread();
        plain.setWebData(1, new HashMap<String, String>(), "http://www.store-api.example/maishop/index.php?act=apps&op=member", callback);
        PelbeNex.getInstance().start(plain);
        waitFor(() -> failure != null);
        assertEquals(Constant.ERRORCODE_4050007, ((ProcessStopException) failure).getCode());

        // Cleared so the next wait does not pass on the earlier failure.
        failure = null;
        LoginThread unknown = new LoginThread();
        unknown.setWebData(1, new HashMap<String, String>(), "http://www.store-api.example/maishop/index.php?act=nothing", callback);
        PelbeNex.getInstance().start(unknown);
        waitFor(() -> failure != null);
        // An unknown act must end in code 4050011, with no answer delivered.
        assertEquals(Constant.ERRORCODE_4050011, ((ProcessStopException) failure).getCode());
        assertTrue(answer == null);
    }
}
