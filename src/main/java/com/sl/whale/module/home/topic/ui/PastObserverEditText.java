/*
 * Edit text that tells an optional observer whenever the paste item of its text context menu is
 * chosen, then lets the normal menu handling run. One observer is held at a time, and setting null
 * turns notification off.
 */
package com.sl.whale.module.home.topic.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class PastObserverEditText extends AppCompatEditText {

    public interface PasteObserver {
        void onPaste();
    }

    private PasteObserver mPasteObserver = null;

    public void setPasteObserver(PasteObserver pasteObserver) {
        mPasteObserver = pasteObserver;
    }


    public PastObserverEditText(Context context) {
        super(context);
    }

    public PastObserverEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PastObserverEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // The observer runs before super handles the item, so it is called while the text still
        // lacks the pasted content. The paste itself goes ahead whether or not an observer is set.
        if (id == android.R.id.paste) {
            if (mPasteObserver != null) {
                mPasteObserver.onPaste();
            }
        }
        return super.onTextContextMenuItem(id);
    }
}
