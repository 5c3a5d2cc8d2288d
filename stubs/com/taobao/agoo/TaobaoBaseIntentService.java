// Stand-in for the Taobao ACCS / Agoo push SDK, an internal SDK that no registry serves. There is no push channel
// here: nothing arrives by itself; what the system (or a test) delivers is handed to the app's callbacks.
// The Agoo push service: an intent with a "command" extra (message, registration, unregistered, error) is
// dispatched to the matching callback, on the service's worker thread.
package com.taobao.agoo;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class TaobaoBaseIntentService extends IntentService {

    public TaobaoBaseIntentService() {
        super("TaobaoBaseIntentService");
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;
        String command = intent.getStringExtra("command");
        if ("message".equals(command)) {
            onMessage(this, intent);
        } else if ("registration".equals(command)) {
            onRegistered(this, intent.getStringExtra("registration_id"));
        } else if ("unregistered".equals(command)) {
            onUnregistered(this, intent.getStringExtra("registration_id"));
        } else if ("error".equals(command)) {
            onError(this, intent.getStringExtra("error"));
        }
    }
}
