// Stand-in for the ZBar camera scanner: there is no camera, so the scanned text is handed in by the starting
// intent under SCANNED and returned with RESULT_OK under "url" (what callers read); without it, RESULT_CANCELED.
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    public static final String SCANNED = "scanned";

    private static final String RESULT = "url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getIntent().getStringExtra(SCANNED);
        if (text == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(RESULT, text));
        }
        finish();
    }
}
