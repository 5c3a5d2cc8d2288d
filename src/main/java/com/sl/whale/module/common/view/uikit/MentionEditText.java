/*
 * Colors the names of @-mentioned users and makes each name behave as one unit. After every text
 * change, colorMentionString clears all foreground color spans and colors the first occurrence of
 * each name added through addMentionUser, rebuilding mRangeArrayList. Those ranges drive
 * onSelectionChanged, which moves a caret inside a name to its nearer edge or widens a selection
 * over it. They also drive the wrapped InputConnection: a backspace inside a name first selects
 * it, and the next backspace deletes it. A TextWatcher reports a typed trigger character to
 * OnMentionInputListener, and setText posts a move of the caret to the end.
 */
package com.sl.whale.module.common.view.uikit;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import com.sl.whale.module.feed.comment.model.CommentUserPO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * @Description : 支持@
 */
public class MentionEditText extends AppCompatEditText {

    public static final String DEFAULT_MENTION_TAG = "@";
    public static final String DEFAULT_MENTION_PATTERN = DEFAULT_MENTION_TAG +"[\\u4e00-\\u9fa5\\w\\-]+";
    /**
     * Rebuilt from scratch on every text change, in the order of mMentionUserList.
     */
    protected List<MentionRange> mRangeArrayList;
    /**
     * True from the backspace that selected a whole name until the next backspace or caret move
     * clears it.
     */
    private boolean mIsSelected;
    /**
     * The range most recently selected by a backspace. onSelectionChanged ignores a selection that
     * matches it exactly, so mIsSelected survives until the second backspace.
     */
    private MentionRange mLastSelectedRange;
    protected int mMentionTextColor;
    /**
     * Keys are trigger strings that the TextWatcher compares with the single character just typed.
     */
    private Map<String, Pattern> mPatternMap = new HashMap<>();
    private List<CommentUserPO> mMentionUserList = new ArrayList<>(5);
    private OnMentionInputListener mOnMentionInputListener;
    /**
     * One Runnable is reused, so each setText call posts the same instance again.
     */
    private Runnable mAction;

    public MentionEditText(Context context) {
        super(context);
        init();
    }

    public MentionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MentionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /* ********** overrides ********** */

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Wrapping the connection routes soft-keyboard deletions through the mention handling in
        // MentionInputConnection.
        return new MentionInputConnection(super.onCreateInputConnection(outAttrs), true, this);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if (mAction == null) {
            mAction = new Runnable() {
                @Override
                public void run() {
                    setSelection(getText().length());
                }
            };
        }
        // Posting makes the caret move run after the current setText call and its change callbacks
        // have returned.
        post(mAction);
    }

    /* ********** internal implementation ********** */

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {

        // Recolors on every change, including changes made by setText.
        colorMentionString();
    }


    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);  // 更改光标所在位置的监听器

        // 不需要对与最后选择的字符串完全匹配的文本区域执行任何操作
        if (mLastSelectedRange != null &&
                mLastSelectedRange.matchesExactly(selStart, selEnd)) {
            return;
        }

        MentionRange range = getRangeOfClosestMentionString(selStart, selEnd);
        // A caret right after a name clears the pending selection: for a name at [3,8), a caret at
        // 8 is contained and ends at 8.
        if (range != null && range.end == selEnd) {
            mIsSelected = false;
        }

        // overlaps ignores the edges, so only a caret strictly inside a name snaps. In [3,8), a
        // caret at 5 gives (5-3)-(8-5) = -1, so it moves to 3; a caret at 6 gives 1, so it moves
        // to 8.
        if ((range = getRangeOfNearbyMentionString(selStart, selEnd)) != null) {
            if (selStart == selEnd) {
                setSelection(range.snapToEdge(selStart));
            } else {
                // Extend selection to encompass the mention string
                // that intersects with the current selection
                if (selEnd < range.end) {
                    // Each setSelection call re-enters onSelectionChanged with the new bounds.
                    setSelection(selStart, range.end);
                }
                if (selStart > range.start) {
                    setSelection(range.start, selEnd);
                }
            }
        }
    }

    /* ********** APIs ********** */

    /**
     * 获取 @ 用户所在区间集合
     */
    public List<MentionRange> getRangeList() {
        // Returns the live list, which the next text change rebuilds.
        return mRangeArrayList;
    }

    public void addMentionUser(CommentUserPO data) {
        mMentionUserList.add(data);
    }

    public void removeMentionString(CommentUserPO data) {
        mMentionUserList.remove(data);
    }

    /**
     * Replaces every registered trigger, whereas addPattern adds or overwrites a single one.
     */
    public void setPattern(String symbol, String pattern) {
        mPatternMap.clear();
        addPattern(symbol, pattern);
    }

    public void addPattern(String symbol, String pattern) {
        mPatternMap.put(symbol, Pattern.compile(pattern));
    }

    public void setMentionTextColor(int color) {
        mMentionTextColor = color;
    }

    public void setOnMentionInputListener(OnMentionInputListener listener) {
        mOnMentionInputListener = listener;
    }

    /* ********** private methods ********** */

    protected void init() {
        mRangeArrayList = new ArrayList<>(5);
        // The defaults are the '@' trigger and red mention text.
        setPattern(DEFAULT_MENTION_TAG, DEFAULT_MENTION_PATTERN);
        mMentionTextColor = Color.RED;
        setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        addTextChangedListener(new MentionTextWatcher());
    }

    /**
     * 将已@用户的名字更改为特定颜色。
     */
    protected void colorMentionString() {
        // 重置选中状态
        mIsSelected = false;

        // The null check covers calls made before init has created the list.
        if (mRangeArrayList != null) {
            mRangeArrayList.clear();
        }

        Editable s = getText();
        if (s == null || TextUtils.isEmpty(s.toString())) {
            return;
        }

        // 改变前先删除之前的所有ForegroundColorSpan
        ForegroundColorSpan spansToRemove[] = s.getSpans(0, s.length(), ForegroundColorSpan.class);
        for (ForegroundColorSpan span : spansToRemove) {
            s.removeSpan(span);
        }

        String txt = s.toString();

        for (int i = 0; i < mMentionUserList.size(); i++) {
            CommentUserPO mentionUserPO = mMentionUserList.get(i);
            String name = mentionUserPO.name;
            // Only the first occurrence of a name is colored. An empty name gives start 0 and end
            // 0 and is skipped by the check below.
            int start = txt.indexOf(name);
            int end = start + name.length();
            if (start >= 0 && end > start) {
                s.setSpan(new ForegroundColorSpan(mMentionTextColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mRangeArrayList.add(new MentionRange(start, end, name, mentionUserPO.user_id));
            }
        }
    }

    /**
     * Returns the first range whose bounds include both selection ends, with inclusive edges, so a
     * caret exactly at a name's start or end counts as inside.
     */
    protected MentionRange getRangeOfClosestMentionString(int selStart, int selEnd) {
        if (mRangeArrayList != null) {
            for (MentionRange range : mRangeArrayList) {
                if (range.contains(selStart, selEnd)) {
                    return range;
                }
            }
        }
        return null;
    }

    private MentionRange getRangeOfNearbyMentionString(int selStart, int selEnd) {
        if (mRangeArrayList != null) {
            for (MentionRange range : mRangeArrayList) {
                if (range.overlaps(selStart, selEnd)) {
                    return range;
                }
            }
        }
        return null;
    }

    /* ********** classes/interfaces ********** */

    public class MentionRange {
        public int start, end;
        public String text;
        /**
         * Holds the mentioned user's id for names added here.
         */
        public long userId;

        MentionRange(int start, int end, String text, long userId) {
            this.start = start;
            this.end = end;
            this.text = text;
            this.userId = userId;
        }

        boolean overlaps(int targetStart, int targetEnd) {
            // Only points strictly inside the range count. For [3,8), (5,5) overlaps, while (3,3)
            // and (0,8) do not.
            return (targetStart > start && targetStart < end)
                    || targetEnd > start && targetEnd < end;
        }

        boolean contains(int targetStart, int targetEnd) {
            return (start <= targetStart) && (end >= targetEnd);
        }

        /**
         * Both orders of the two bounds are accepted.
         */
        boolean matchesExactly(int targetStart, int targetEnd) {
            return (start == targetStart && end == targetEnd)
                    || (start == targetEnd && end == targetStart);
        }

        int snapToEdge(int offset) {
            // Returns the nearer edge; an exact tie goes to end.
            return (offset - start) - (end - offset) < 0 ? start : end;
        }
    }

    private class MentionInputConnection extends InputConnectionWrapper {
        private EditText editText;

        MentionInputConnection(InputConnection target, boolean mutable, MentionEditText editText) {
            super(target, mutable);
            this.editText = editText;
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                int selStart = editText.getSelectionStart();
                int selEnd = editText.getSelectionEnd();
                // 没有MentionString，继续处理常规退格按钮
                MentionRange mentionRange = getRangeOfClosestMentionString(selStart, selEnd);
                if (mentionRange == null) {
                    mIsSelected = false;
                    return super.sendKeyEvent(event);
                }

                // 光标位于MentionString内时，第一次按删除键先选中整个MentionString
                if (!mIsSelected && selStart != mentionRange.start) {
                    mIsSelected = true;
                    mLastSelectedRange = mentionRange;
                    setSelection(mentionRange.start, mentionRange.end);
                    return true;
                } else {
                    mIsSelected = false;
                    return super.sendKeyEvent(event);
                }
            } else if (event.getAction() != KeyEvent.ACTION_DOWN) {
                // 非按下事件交给默认处理
                return super.sendKeyEvent(event);
            }

            // Key-down events other than DEL are consumed here and do not reach the wrapped
            // connection.
            return true;
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // 将单字符删除转为KEYCODE_DEL按键事件，交给sendKeyEvent处理
            if (beforeLength == 1 && afterLength == 0) {
                // The key-up event is sent only if the key-down returned true.
                boolean result = sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                return result;
            }

            // Multi-character and forward deletions bypass the mention handling.
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }

    protected class MentionTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only a one-character insertion is checked. The first matching key notifies the
            // listener and stops the loop, and keys longer than one character never match.
            if (count == 1 && !TextUtils.isEmpty(s)) {
                char input = s.toString().charAt(start);
                for (Map.Entry<String, Pattern> entry : mPatternMap.entrySet()) {
                    if (!entry.getKey().equals(String.valueOf(input))) {
                        continue;
                    }

                    if (mOnMentionInputListener != null) {
                        mOnMentionInputListener.onMentionCharacterInput(entry.getKey());
                        break;
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    public interface OnMentionInputListener {
        void onMentionCharacterInput(String tag);
    }
}
