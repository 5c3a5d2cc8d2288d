/*
 * Turns comment text into styled text for display and input. Bracketed emotion names such as
 * "[笑脸]" become inline images loaded from the assets path "emotions/<id>.png", and a reply tag of
 * the form "[回复@...]" or "[Reply@...]" becomes a drawn tag box. Two static maps, filled once in
 * the static initialiser, translate between numeric ids and names. createEmotionSpan turns an
 * asset path into an image span scaled to a 15dp text line. buildEmotionSpannable applies both
 * kinds of styling to a whole string, while insertEmotion goes the other way, writing the
 * bracketed name for an asset path into an EditText at the cursor.
 */
package com.selvanix.music.util.emotion;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Display;
import android.view.WindowManager;
import android.widget.EditText;

import com.selvanix.music.util.DensityUtil;
import com.selvanix.music.util.logtrack.LogTrack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmotionManager {
    /**
     * Maps each id to its display name, used when an asset path must be written back as bracketed
     * text.
     */
    private static final Map<Integer, String> emotionNames;
    /**
     * Maps each name to its id, used when parsing bracketed text; it holds one alias more than the
     * inverse map, so both "戴墨镜笑" and "带墨镜笑" resolve to 409, while 409 always writes back as
     * "戴墨镜笑".
     */
    private static final Map<String, Integer> emotionIds;
    //只匹配[回复@...]或者[Reply@...]的回复标签
    private static final Pattern replyTagPattern = Pattern.compile("\\[(回复|Reply)@.*?\\]");
    /**
     * Non-greedy, so "[a][b]" yields two matches with groups "a" and "b" rather than one match
     * spanning both.
     */
    private static final Pattern bracketPattern = Pattern.compile("\\[(.*?)\\]");

    static {
        emotionNames =  new HashMap<Integer, String>();
        emotionIds = new HashMap<String, Integer>();
        emotionNames.put(400, "笑脸");
        emotionNames.put(401, "咧嘴");
        emotionNames.put(402, "笑着哭");
        emotionNames.put(403, "流汗");
        emotionNames.put(404, "天使");
        emotionNames.put(405, "挤眼睛");
        emotionNames.put(406, "笑");
        emotionNames.put(407, "吐舌头");
        emotionNames.put(408, "色笑");
        emotionNames.put(409, "戴墨镜笑");
        emotionNames.put(410, "一字笑");
        emotionNames.put(411, "流汗郁闷");
        emotionNames.put(412, "不高兴");
        emotionNames.put(413, "鬼脸");
        emotionNames.put(414, "亲亲");
        emotionNames.put(415, "大小眼");
        emotionNames.put(416, "郁闷");
        emotionNames.put(417, "愤怒");
        emotionNames.put(418, "非常生气");
        emotionNames.put(419, "哭");
        emotionNames.put(420, "大张嘴");
        emotionNames.put(421, "瞪眼");
        emotionNames.put(422, "睡觉");
        emotionNames.put(423, "眼睛叉叉");
        emotionNames.put(424, "无嘴");
        emotionNames.put(425, "戴口罩");
        emotionNames.put(426, "手势ok");
        emotionNames.put(427, "手势好");
        emotionNames.put(428, "手势坏");
        emotionNames.put(429, "手势鼓掌");
        emotionNames.put(430, "手势停止");
        emotionNames.put(431, "手势yes");
        emotionNames.put(432, "手势拳头");
        emotionNames.put(433, "手势食指");
        emotionNames.put(434, "手势双手举手");
        emotionNames.put(435, "手势合十");
        emotionNames.put(436, "脚印");
        emotionNames.put(437, "红心");
        emotionNames.put(438, "红心碎裂");
        emotionNames.put(439, "红心闪烁");
        emotionNames.put(440, "转圈圈");
        emotionNames.put(441, "水滴");
        emotionNames.put(442, "旗子");
        emotionNames.put(443, "一百分");
        emotionNames.put(444, "太阳");
        emotionNames.put(445, "咖啡杯");
        emotionNames.put(446, "雪人");
        emotionNames.put(447, "嘴唇");
        emotionNames.put(448, "啤酒");
        emotionNames.put(449, "色子");
        emotionNames.put(450, "花瓣");
        emotionNames.put(451, "中国国旗");
        emotionNames.put(452, "五角星");
        emotionNames.put(453, "闹钟");
        emotionNames.put(454, "烟头");
        emotionNames.put(455, "自行车");
        emotionNames.put(456, "马桶");
        emotionNames.put(457, "萨克斯");
        emotionNames.put(458, "吉他");
        emotionNames.put(459, "小号");
        emotionNames.put(460, "小提琴");
        emotionNames.put(461, "键盘");
        emotionNames.put(462, "五线谱");
        emotionNames.put(463, "直升飞机");
        emotionNames.put(464, "篮球");
        emotionNames.put(465, "足球");
        emotionNames.put(466, "蘑菇");
        emotionNames.put(467, "西瓜");
        emotionNames.put(468, "香蕉");
        emotionNames.put(469, "苹果");
        emotionNames.put(470, "汉堡");
        emotionNames.put(471, "薯条");
        emotionNames.put(472, "甜甜圈");
        emotionNames.put(473, "棒棒糖");
        emotionNames.put(474, "叹号");
        emotionNames.put(475, "双叹号");
        emotionNames.put(476, "叹号问好");
        emotionNames.put(477, "汉字祝");
        emotionNames.put(478, "汉字秘");
        emotionNames.put(479, "汉字禁");
        emotionNames.put(480, "禁止");
        emotionNames.put(481, "18禁");
        emotionNames.put(482, "文字cool");
        emotionNames.put(483, "文字up");

        emotionIds.put("笑脸", 400);
        emotionIds.put("咧嘴", 401);
        emotionIds.put("笑着哭", 402);
        emotionIds.put("流汗", 403);
        emotionIds.put("天使", 404);
        emotionIds.put("挤眼睛", 405);
        emotionIds.put("笑", 406);
        emotionIds.put("吐舌头", 407);
        emotionIds.put("色笑", 408);
        emotionIds.put("戴墨镜笑", 409);
        emotionIds.put("带墨镜笑", 409);
        emotionIds.put("一字笑", 410);
        emotionIds.put("流汗郁闷", 411);
        emotionIds.put("不高兴", 412);
        emotionIds.put("鬼脸", 413);
        emotionIds.put("亲亲", 414);
        emotionIds.put("大小眼", 415);
        emotionIds.put("郁闷", 416);
        emotionIds.put("愤怒", 417);
        emotionIds.put("非常生气", 418);
        emotionIds.put("哭", 419);
        emotionIds.put("大张嘴", 420);
        emotionIds.put("瞪眼", 421);
        emotionIds.put("睡觉", 422);
        emotionIds.put("眼睛叉叉", 423);
        emotionIds.put("无嘴", 424);
        emotionIds.put("戴口罩", 425);
        emotionIds.put("手势ok", 426);
        emotionIds.put("手势好", 427);
        emotionIds.put("手势坏", 428);
        emotionIds.put("手势鼓掌", 429);
        emotionIds.put("手势停止", 430);
        emotionIds.put("手势yes", 431);
        emotionIds.put("手势拳头", 432);
        emotionIds.put("手势食指", 433);
        emotionIds.put("手势双手举手", 434);
        emotionIds.put("手势合十", 435);
        emotionIds.put("脚印", 436);
        emotionIds.put("红心", 437);
        emotionIds.put("红心碎裂", 438);
        emotionIds.put("红心闪烁", 439);
        emotionIds.put("转圈圈", 440);
        emotionIds.put("水滴", 441);
        emotionIds.put("旗子", 442);
        emotionIds.put("一百分", 443);
        emotionIds.put("太阳", 444);
        emotionIds.put("咖啡杯", 445);
        emotionIds.put("雪人", 446);
        emotionIds.put("嘴唇", 447);
        emotionIds.put("啤酒", 448);
        emotionIds.put("色子", 449);
        emotionIds.put("花瓣", 450);
        emotionIds.put("中国国旗", 451);
        emotionIds.put("五角星", 452);
        emotionIds.put("闹钟", 453);
        emotionIds.put("烟头", 454);
        emotionIds.put("自行车", 455);
        emotionIds.put("马桶", 456);
        emotionIds.put("萨克斯", 457);
        emotionIds.put("吉他", 458);
        emotionIds.put("小号", 459);
        emotionIds.put("小提琴", 460);
        emotionIds.put("键盘", 461);
        emotionIds.put("五线谱", 462);
        emotionIds.put("直升飞机", 463);
        emotionIds.put("篮球", 464);
        emotionIds.put("足球", 465);
        emotionIds.put("蘑菇", 466);
        emotionIds.put("西瓜", 467);
        emotionIds.put("香蕉", 468);
        emotionIds.put("苹果", 469);
        emotionIds.put("汉堡", 470);
        emotionIds.put("薯条", 471);
        emotionIds.put("甜甜圈", 472);
        emotionIds.put("棒棒糖", 473);
        emotionIds.put("叹号", 474);
        emotionIds.put("双叹号", 475);
        emotionIds.put("叹号问好", 476);
        emotionIds.put("汉字祝", 477);
        emotionIds.put("汉字秘", 478);
        emotionIds.put("汉字禁", 479);
        emotionIds.put("禁止", 480);
        emotionIds.put("18禁", 481);
        emotionIds.put("文字cool", 482);
        emotionIds.put("文字up", 483);
    }

    /**
     * Null input is treated as empty. The reply tag is styled first; then every bracketed group
     * whose inner text is a known emotion name gets an image span over the whole bracketed range,
     * brackets included. For example "[笑脸]" maps to 400 and loads "emotions/400.png".
     */
    public static SpannableString buildEmotionSpannable(Context context, String orignText) {
        if (orignText == null) {
            orignText = "";
        }
        String _orignText = orignText;

        SpannableString spannable_string = new SpannableString(_orignText);

        //先解析回复挂标签
        Matcher mMatcher = replyTagPattern.matcher(spannable_string);
        while (mMatcher.find()) {
            //同时去掉中括号，把标签舔干净
            spannable_string.setSpan(new BracketTagSpan(context), mMatcher.start(), mMatcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The break limits tag styling to the first reply tag in the text.
            break;
        }

        // This pass also matches the reply tag, but its inner text contains "@" and no emotion
        // name does, so the lookup returns -1 and the tag is skipped.
        Matcher matcher = bracketPattern.matcher(spannable_string);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            int faceId = emotionIdOf(matcher.group(1));
            if (faceId == -1) {
                continue;
            }
            ImageSpan span = createEmotionSpan(context,
                    new StringBuilder("emotions").append(File.separator).append(faceId).append(".png").toString());
            // A null span means the asset could not be loaded or scaled; the bracketed text is
            // then left as plain text.
            if (span != null) {
                spannable_string.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable_string;
    }

    /**
     * Inserts the bracketed name for the given asset path at the selection start and covers
     * exactly those inserted characters with an image span built from the same path. A path that
     * does not match "emotions/<digits>.png" yields empty text, and an unknown id yields "[Not
     * Found]".
     */
    public static void insertEmotion(EditText editText, String filepath) {
        if (editText == null) {
            return;
        }
        Editable editable = editText.getText();
        final String selectedEmotion = toEmotionText(filepath);
        int start = editText.getSelectionStart();
        // The end offset comes from the inserted text's length, so the span covers only the new
        // characters and none of the existing text.
        int end = start + selectedEmotion.length();
        editable.insert(start, selectedEmotion);
        final ImageSpan span = createEmotionSpan(editText.getContext(), filepath);
        if (span != null) {
            // Exceptions from setSpan are logged rather than thrown, leaving the inserted text in
            // place without an image.
            try {
            editable.setSpan(span, start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                LogTrack.log(e.getMessage());
            }
        }
    }

    /**
     * Uses find rather than matches, so the pattern may appear anywhere in the path; a path ending
     * in "emotions/412.png" gives "[不高兴]". The separator comes from File.separator, which is "/"
     * on Android.
     */
    private static String toEmotionText(String filepath) {
        final Pattern pattern = Pattern.compile("emotions" + File.separator + "([0-9]+)\\.png");
        final Matcher matcher = pattern.matcher(filepath);
        if (matcher.find()) {
            return new StringBuilder("[").append(emotionNameOf(Integer.parseInt(matcher.group(1)))).append("]").toString();
        } else {
            return "";
        }
    }

    /**
     * Loads an asset and scales it uniformly so its height equals the ascent-to-descent height of
     * a 15dp font, then wraps it in a drawable span sized to the scaled bitmap. For instance, a
     * 96px-tall image with a 48px text height gets scale 0.5 and becomes 48px tall, with its width
     * halved as well. Any exception during loading or scaling, including a missing asset, is
     * printed and produces null.
     */
    private static ImageSpan createEmotionSpan(Context context, String bitmapPath) {
        Bitmap bitmap = null;
        AssetManager am = context.getAssets();
        try {
            Paint paint = new Paint();
            paint.setTextSize(DensityUtil.dpToPx(15F));

            Bitmap pic = BitmapFactory.decodeStream(am.open(bitmapPath), null, null);
            Matrix matrix = new Matrix();
            float scale = (float) (paint.getFontMetrics().descent - paint.getFontMetrics().ascent) / (float) (pic.getHeight());
            matrix.postScale(scale, scale); // 长和宽放大缩小的比例
             bitmap = Bitmap.createBitmap(pic, 0, 0,
             pic.getWidth(), pic.getHeight(), matrix, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            LogTrack.log("get bitmap null");
            return null;
        }
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        // ImageSpan lays out using the drawable's bounds, so they are set to the scaled bitmap's
        // size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        ImageSpan span = new DrawableEmotionSpan(drawable, 0);
        return span;
    }

    /**
     * 去掉回复标签的前缀
     */
    public static String stripReplyPrefix(String content) {
        // Returns everything after the end of the first reply tag, wherever that tag sits, so any
        // text before the tag is dropped too. For example "[Reply@abc]hi" gives "hi". Null or
        // empty input gives an empty string, and text without a tag is returned unchanged.
        String result = content;
        if (TextUtils.isEmpty(content)) {
            result = "";
        } else {
            //去掉回复
            Matcher mMatcher = replyTagPattern.matcher(content);
            while (mMatcher.find()) {
                int beginIndex = mMatcher.end();
                int endIndex = content.length();
                String buffer = content.substring(beginIndex, endIndex);
                result = buffer;
                break;
            }
        }
        return result;
    }

    /**
     * 是否包含回复标签
     */
    public static boolean containsReplyTag(String content) {
        // True if a reply tag appears anywhere in the text, not only at its start.
        Matcher mMatcher = replyTagPattern.matcher(content);
        return mMatcher.find();
    }

    /**
     * Unknown ids, and ids whose name is empty, produce the literal "Not Found".
     */
    private static String emotionNameOf(int emotionId) {
        String emotionName = emotionNames.get(emotionId);
        if (TextUtils.isEmpty(emotionName)) {
            return "Not Found";
        } else {
            return emotionName;
        }
    }

    /**
     * -1 signals an unknown name; buildEmotionSpannable skips such groups.
     */
    private static int emotionIdOf(String emotionName) {
        Integer emotionId = emotionIds.get(emotionName);
        if (emotionId == null) {
            return -1;
        } else {
            return emotionId;
        }
    }

    /**
     * Splits the default display width into seven equal cells after taking off 18dp of margin on
     * each side and six 20dp gaps between cells. If 18dp is 54px and 20dp is 60px on a 1080px
     * screen, (1080 − 108 − 360) / 7 gives 87, with integer division dropping the remainder.
     */
    public static int getItemWidth(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = (display.getWidth() - DensityUtil.dpToPx(18.f) * 2 - DensityUtil.dpToPx(20.f) * 6) / 7;
        return width;
    }
}
