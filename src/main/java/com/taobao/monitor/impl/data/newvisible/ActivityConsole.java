package com.taobao.monitor.impl.data.newvisible;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

/**
 * An on-screen text line over one activity that shows the latest APM message.
 */
public class ActivityConsole implements IConsole {
    private final TextView textView;

    public ActivityConsole(Activity activity) {
        textView = new TextView(activity);
        textView.setTextColor(Color.RED);
        textView.setTextSize(12);
        textView.setBackgroundColor(0x80FFFFFF);
    }

    public TextView textView() {
        return textView;
    }

    @Override
    public void showInfo(String value) {
        textView.setText(value);
    }
}
