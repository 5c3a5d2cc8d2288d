/*
 * Length filter that also shows a toast with the given message when text is inserted at the end of
 * a field already at maxLength.
 */
package com.sl.whale.common.view.filter;

import android.text.InputFilter;
import android.text.Spanned;

import com.selvanix.music.util.ToastUtil;

public class MaxLengthFilter extends InputFilter.LengthFilter {
    private int mMaxLength = Integer.MAX_VALUE;
    private String mMessage;

    public MaxLengthFilter(int maxLength, String message) {
        super(maxLength);
        this.mMaxLength = maxLength;
        mMessage = message;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // With max 10, ten characters and the cursor at the end give dstart = dend = 10, so the
        // toast shows and the superclass drops the input.
        if(dend>0 && dend==mMaxLength && dstart==dend){
            ToastUtil.showToast(mMessage);
        }
        return super.filter(source, start, end, dest, dstart, dend);
    }
}
