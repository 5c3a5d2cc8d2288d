package com.selvanix.music.uibase;

import android.support.v7.app.AppCompatActivity;

import com.selvanix.music.uibase.stack.back.BackHandler;

/** Base of the app's activities; a back press is first offered to {@link #onBaseBackPressed}. */
public class BaseActivity extends AppCompatActivity {

    /** Return true to consume the back press before fragments and the activity see it. */
    public boolean onBaseInterceptBackPressed(BackHandler backHandler) {
        return false;
    }

    /** Return true when the back press was consumed. */
    public boolean onBaseBackPressed(BackHandler backHandler) {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (onBaseInterceptBackPressed(null) || onBaseBackPressed(null)) {
            return;
        }
        super.onBackPressed();
    }
}
