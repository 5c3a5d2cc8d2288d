// Stand-in for the Taobao ACCS / Agoo push SDK, an internal SDK that no registry serves. There is no push channel
// here: nothing arrives by itself; what the system (or a test) delivers is handed to the app's callbacks.
// The screen a clicked vendor notification opens: its intent (extras "id" and "body") goes to onMessage.
package com.taobao.agoo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class BaseNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onMessage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onMessage(intent);
    }

    /** Called with the notification's intent; subclasses read "id" and "body". */
    public void onMessage(Intent intent) {
    }
}
