/*
 * Adds a single leading '#' topic to the @-mention editor it extends. A lone typed space or '@'
 * starts a pass: matcher4Topic rescans the whole text for '#' tokens and notes the one at the
 * insertion point. newTopic then rewrites the text so that one chosen topic, capped at 21
 * characters, comes first followed by a space, and reports that topic without its '#'.
 * colorMentionString colors topicStr and stores its range in mTopicRange, and the next scan keeps
 * that range as mOldTopic.
 */
package com.sl.whale.module.common.view.uikit;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.sl.whale.R;
import com.sl.whale.common.util.ResourceUtils;
import com.selvanix.music.util.logtrack.LogTrack;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description : 支持话题
 */
public class MentionAreaText extends com.sl.whale.module.common.view.uikit.MentionEditText {
    /**
     * Holds every '#' token from the last scan in text order; newTopic reorders the list so that
     * index 0 is the topic to keep.
     */
    protected List<MentionRange> mTopicRangeList;
    public String topicStr = "";
    private int topicColor = ResourceUtils.INSTANCE.getColor2(R.color.whale_publish_mention_color);
    public static final String DEFAULT_POUND_TAG = "#";
    /**
     * Matches '#' followed by CJK ideographs, word characters or hyphens, so a space or '@' ends
     * the token: "#lo-fi rock" yields "#lo-fi".
     */
    public static final String DEFAULT_POUND_PATTERN = DEFAULT_POUND_TAG +"[\\u4e00-\\u9fa5\\w\\-]+";

    private MentionRange mOldTopic = null;
    private MentionRange mTopicRange = null;


    public MentionAreaText(Context context) {
        super(context);
    }

    public MentionAreaText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MentionAreaText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
        // The parent constructor calls init before this class's field initializers run, so the
        // list is created here, and topicStr can still be null at that point.
        mTopicRangeList = new ArrayList<>(5);
        setSingleLine(false);
        setMaxLines(3);
        setHorizontallyScrolling(false);
    }

    @Override
    protected void onTextChanged(CharSequence s, int start, int lengthBefore, int lengthAfter) {
        // Returning here skips the parent's recoloring for this keystroke. The setText call inside
        // newTopic raises a fresh change that passes through this method again.
        if (lengthAfter == 1 && !TextUtils.isEmpty(s)) {
            char input = s.charAt(start);
            if (input == ' ' || input == '@') {
                matcher4Topic(s.toString(), start);
                newTopic(s.toString());
                return;
            }
        }
        super.onTextChanged(s, start, lengthBefore, lengthAfter);

    }

    /**
     * index is the inserted character's position. contains is inclusive, so a space typed right
     * after "#abc" at index 4 still selects the token [0,4).
     */
    private void matcher4Topic(String txt, int index) {
        mOldTopic = mTopicRange;
        mTopicRange = null;

        mTopicRangeList.clear();
        Pattern pattern = Pattern.compile(DEFAULT_POUND_PATTERN);
        Matcher matcher = pattern.matcher(txt);
        while (matcher.find()) {
            String text = matcher.group();
            MentionRange range = new MentionRange(matcher.start(), matcher.end(), text, -1);
            if (range.contains(index, index)) {
                mTopicRange = range;
                // 插入的话题
                LogTrack.log("MentionAreaText", "sel " + mTopicRange.text);
            }
            mTopicRangeList.add(range);
        }
    }

    /**
     * Keeps at most 21 characters including the '#'; null or empty input gives "".
     */
    private String verifyTopic(String topic) {
        if (TextUtils.isEmpty(topic)) {
            return "";
        }
        if (topic.length() > 21) {
            return topic.substring(0, 21);
        }
        return topic;
    }


    protected void newTopic(String editStr) {
        List<MentionRange> topicList = mTopicRangeList;
        MentionRange sel = mTopicRange;

        if (topicList.isEmpty()) {
            // 删除所有topicStr
            topicStr = "";
            if (mListener != null) {
                mListener.onTopicChange(topicStr);
            }
        } else {
            LogTrack.log("MentionAreaText", "mOldTopic=" + (mOldTopic == null ? "NULL" : mOldTopic.text));
            MentionRange top = topicList.get(0);

            boolean chang = false;

            if (mOldTopic != null) {
                // chang means the previous leading topic, which is stored with its trailing space,
                // equals the first token plus a space, and the text still starts with that token.
                chang = mOldTopic.text.equals(top.text + " ") && editStr.startsWith(top.text);
            }

            if (topicList.size() > 1) {

                // Example, assuming mOldTopic is "#a ": typing a space at the end of "#a hi #b"
                // selects "#b" and drops "#a". The rewrite below then gives "#b hi  " with
                // topicStr "#b ".
                if (chang && sel != top) {
                    // 或者删除了一条话题
                    editStr = editStr.replace(top.text, "");
                }

                if (sel == null) {
                    // 或者是输入了话题的最后一个字 选最后一个
                    sel = topicList.get(topicList.size() - 1);
                }

                topicList.remove(sel);
                if (chang) {
                    topicList.set(0, sel);
                } else {
                    topicList.add(0, sel);
                }
            }

            top = topicList.get(0);
            String topic = verifyTopic(top.text);
            // String.replace removes every occurrence, so a topic typed twice ends up only once,
            // at the front.
            editStr = editStr.replace(topic, "");

            topicStr = topic + " ";
            if (editStr.startsWith(" ")) {
                setText(topic + editStr);
                setSelection((topic + editStr).length());
            } else {
                setText(topic + " " + editStr);
                try {
                    setSelection((topic + " " + editStr).length());
                } catch (Exception e) {
                    // 忽略选区越界
                }
            }

            if (mListener != null) {
                // The pattern guarantees '#' plus at least one character, so substring(1) cannot
                // fail.
                mListener.onTopicChange(topic.substring(1));
            }
            LogTrack.log("MentionAreaText", "topicStr " + topicStr);
        }
    }

    @Override
    protected void colorMentionString() {
        // The parent strips every ForegroundColorSpan first, so the topic color has to be
        // reapplied after it.
        super.colorMentionString();

        if (topicStr != null && topicStr.startsWith(DEFAULT_POUND_TAG)) {
            Editable s = getText();
            if (s != null && !TextUtils.isEmpty(s.toString())) {
                String txt = s.toString();

                // Only the first occurrence is colored. The range keeps the trailing space, which
                // is the form that chang compares against on the next scan.
                int start = txt.indexOf(topicStr);
                int end = start + topicStr.length();
                if (start >= 0 && end > start) {
                    s.setSpan(new ForegroundColorSpan(topicColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    mTopicRange = new MentionRange(start, end, topicStr, -1);
                }
            }
        }

    }

    @Override
    protected MentionRange getRangeOfClosestMentionString(int selStart, int selEnd) {
        return super.getRangeOfClosestMentionString(selStart, selEnd);
    }

    private TopicChangeListener mListener;

    public void setListener(TopicChangeListener listener) {
        mListener = listener;
    }

    public interface TopicChangeListener {
        // topic 不带#
        void onTopicChange(String topic);
    }
}
