package com.selvanix.music.uibase;

import android.support.v4.app.Fragment;

import com.selvanix.music.uibase.stack.back.BackHandler;

/** Base of the app's fragments. */
public class BaseFragment extends Fragment {

    /** Return true when the back press was consumed. */
    public boolean onBaseBackPressed(BackHandler backHandler) {
        return backHandler != null && backHandler.onBackPressed();
    }

    /** Tells the fragment it is no longer shown (a container hiding its page); pages act on it. */
    public void dispatchNewPause() {
    }
}
