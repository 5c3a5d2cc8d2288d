// Stand-in for the Taobao ACCS / Agoo push SDK, an internal SDK that no registry serves. There is no push channel
// here: nothing arrives by itself; what the system (or a test) delivers is handed to the app's callbacks.
// An ACCS service: an intent with a "command" extra (data, bind, unbind, send_data, response) is dispatched to
// the matching callback.
package com.taobao.accs.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.Serializable;
import java.util.Map;

public abstract class TaoBaseService extends Service {

    public static class ExtraInfo implements Serializable {
        public int connType;
        public String fromHost;
        public String fromPackage;
        public Map<String, String> oriExtHeader;
    }

    public abstract void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo extraInfo);

    public abstract void onBind(String serviceId, int errorCode, ExtraInfo extraInfo);

    public abstract void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo);

    public abstract void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo extraInfo);

    public abstract void onResponse(String serviceId, String dataId, int errorCode, byte[] response, ExtraInfo extraInfo);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String serviceId = intent.getStringExtra("serviceId");
            String dataId = intent.getStringExtra("dataId");
            int errorCode = intent.getIntExtra("errorCode", 0);
            byte[] data = intent.getByteArrayExtra("data");
            ExtraInfo extraInfo = (ExtraInfo) intent.getSerializableExtra("extraInfo");
            String command = intent.getStringExtra("command");
            if ("data".equals(command)) {
                onData(serviceId, intent.getStringExtra("userId"), dataId, data, extraInfo);
            } else if ("bind".equals(command)) {
                onBind(serviceId, errorCode, extraInfo);
            } else if ("unbind".equals(command)) {
                onUnbind(serviceId, errorCode, extraInfo);
            } else if ("send_data".equals(command)) {
                onSendData(serviceId, dataId, errorCode, extraInfo);
            } else if ("response".equals(command)) {
                onResponse(serviceId, dataId, errorCode, data, extraInfo);
            }
        }
        return START_NOT_STICKY;
    }
}
