// Stand-in for the Tencent QQ open SDK (com.tencent.tauth / com.tencent.connect), which no registry here serves.
// The SDK's helper screen between the app and QQ; with no QQ app it finishes at once, cancelled.
package com.tencent.connect.common;

import android.app.Activity;
import android.os.Bundle;

public class AssistActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
