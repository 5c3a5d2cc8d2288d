/*
 * Shows one fragment, supplied by a subclass through getContainerFragment, inside a frame built in
 * code with a fixed id. onContentViewCreated places it there, first passing a copy of the intent's
 * extras as arguments unless the fragment already has some. A null fragment leaves the frame
 * empty.
 */
package com.selvanix.music.common.service.uiframework;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** A page that shows one fragment ({@link #getContainerFragment()}) with the intent's extras. */
public class XiamiUiContainerActivity extends XiamiUiBaseActivity {

    private static final int CONTAINER_ID = 0x7f0f1001;

    /** The fragment to show; null shows nothing. */
    public Fragment getContainerFragment() {
        return null;
    }

    @Override
    public View onContentViewInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(this);
        frame.setId(CONTAINER_ID);
        return frame;
    }

    @Override
    public void onContentViewCreated(View view) {
        super.onContentViewCreated(view);
        // A fragment already under this id, such as one the fragment manager restored after the
        // page was recreated, is kept as it is, so a second one is never stacked on top of it.
        if (getSupportFragmentManager().findFragmentById(CONTAINER_ID) != null) {
            return;
        }
        Fragment fragment = getContainerFragment();
        if (fragment == null) {
            return;
        }
        if (fragment.getArguments() == null && getIntent() != null && getIntent().getExtras() != null) {
            fragment.setArguments(new Bundle(getIntent().getExtras()));
        }
        getSupportFragmentManager().beginTransaction().replace(CONTAINER_ID, fragment).commitAllowingStateLoss();
    }
}
