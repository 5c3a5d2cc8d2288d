package com.sl.whale.module.whalegroup.chat.widget.emotion

import android.annotation.SuppressLint
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sl.whale.R
import com.sl.whale.manager.WhaleFileManager
import com.selvanix.music.util.CollectionUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.HashMap

/**
 * desc： 表情panel
 */
class XEmotionLayout : ConstraintLayout {

    /**
     * Each constructor runs init after the property initializers, so the counts, the recent list
     * and the file path are already set when the layout is inflated.
     */
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init(context)
    }

    constructor(context: Context, attributeSet: AttributeSet, def: Int) : super(context, attributeSet, def) {
        init(context)
    }

    /**
     * The 84 emotions map one to one onto the labels in emotionArray and onto file indices 400 to
     * 483.
     */
    private val mEmotionTotalCount = 84                                 // 表情总数
    /**
     * A single page holds every emotion, so initEmotionFiles builds one list of mPagerEmotionCount
     * cells.
     */
    private val mPagerEmotionCount = mEmotionTotalCount
    private val mEmotionFileBeginIndex = 400                            // 表情文件开始index
    private val mEmotionFileEndIndex = 483                              // 表情文件结束index
    /**
     * Placeholder entry for unfilled cells, passed to both adapters.
     */
    private val mEmotionEmpty = "emotion_empty"
    private val emotionArray = arrayOf("笑脸", "咧嘴", "笑着哭", "流汗", "天使", "挤眼睛", "笑", "吐舌头", "色笑",
            "戴墨镜笑", "一字笑", "流汗郁闷", "不高兴", "鬼脸", "亲亲", "大小眼", "郁闷", "愤怒", "非常生气",
            "哭", "大张嘴", "瞪眼", "睡觉", "眼睛叉叉", "无嘴", "戴口罩", "手势ok", "手势好", "手势坏",
            "手势鼓掌", "手势停止", "手势yes", "手势拳头", "手势食指", "手势双手举手", "手势合十", "脚印",
            "红心", "红心碎裂", "红心闪烁", "转圈圈", "水滴", "旗子", "一百分", "太阳", "咖啡杯", "雪人",
            "嘴唇", "啤酒", "色子", "花瓣", "中国国旗", "五角星", "闹钟", "烟头", "自行车", "马桶",
            "萨克斯", "吉他", "小号", "小提琴", "键盘", "五线谱", "直升飞机", "篮球", "足球", "蘑菇",
            "西瓜", "香蕉", "苹果", "汉堡", "薯条", "甜甜圈", "棒棒糖", "谈好", "双叹号", "叹号问好",
            "汉字祝", "汉字秘", "汉字禁", "禁止", "18禁", "文字cool", "文字up")

    private var mDelete: View? = null
    private var mEditText: EditText? = null             // 输入框
    private var mEmotionPanel: ViewGroup? = null

    private var mEmotionGridView: GridView? = null      // 表情

    private var mRecentEmotionText : TextView? = null
    private var mRecentEmotionGridView: GridView? = null        // 最近表情
    private var mRecentEmotionAdapter: XEmotionAdapter? = null  // 最近adapter
    /**
     * Holds the single page under key 0, built by initEmotionFiles and read once in init.
     */
    private var mSources: MutableMap<Int, MutableList<Any>>? = null   // 表情数据

    /**
     * Column count for both grids, and also the maximum length of the recent list.
     */
    private val mPerRowCount = 8

    /**
     * Recent picks, most recent first, kept in memory here and saved as a JSON string array at
     * mFilePath.
     */
    private var mRecentList = ArrayList<String>()
    var mOnEmotionClickListener: OnEmotionClickListener? = null

    private val mFilePath: String = WhaleFileManager.cacheDirectory.path +
            File.separator + "whaleGroupRecentEmotion"
    private val mGson: Gson = Gson()

    /**
     * Shared by the main grid and the recent grid, so a pick from either moves that emotion to the
     * front of the recent list.
     */
    private val mListener = object : AdapterView.OnItemClickListener {
        override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
            val item: Any = parent.adapter.getItem(position)
            // Only String items are recorded and reported to mOnEmotionClickListener.
            if (item is String) {
                // Removing an existing copy first keeps each emotion at most once, e.g. picking
                // the third recent one moves it to index 0.
                if (mRecentList.contains(item)) {
                    mRecentList.remove(item)
                }
                // add to top
                mRecentList.add(0, item)

                // remove not show data
                if (mRecentList.size > mPerRowCount) {
                    // The copy is needed because subList is a view of its source list, and
                    // clearing mRecentList while reading a view of it would fail; e.g. with 9
                    // entries, the first 8 are kept.
                    val temp = ArrayList<String>()
                    temp.addAll(mRecentList)
                    val subList = temp.subList(0, mPerRowCount)
                    mRecentList.clear()
                    mRecentList.addAll(subList)
                }

                // The recent grid is not refreshed here; handleRecentEmotion pushes the new list
                // the next time the panel is made VISIBLE.
                mOnEmotionClickListener?.onEmotionSelect(item)
            }

        }
    }

    private fun initEmotionFiles() {
        mSources = HashMap()
        val files = ArrayList<Any>()

        for (i in mEmotionFileBeginIndex until mEmotionFileBeginIndex + mPagerEmotionCount) {
            // Since 400 + 84 - 1 = 483, every index passes this test and no placeholder is added
            // unless the counts change.
            if (i <= mEmotionFileEndIndex) {
                // With i = 400 this gives "emotions" + separator + "400.png"; %03d pads smaller
                // indices to three digits.
                files.add(String.format("emotions%s%03d.png", File.separator, i))
            } else {
                files.add(mEmotionEmpty)
            }
        }

        // An extra placeholder is appended only when the count fills whole rows; with 84 cells and
        // 8 columns (84 % 8 = 4), none is added.
        if (files.size % mPerRowCount == 0) {
            files.add(mEmotionEmpty)
        }

        mSources?.put(0, files)
    }

    fun init(context: Context) {
        inflate(context, R.layout.whale_xemotion_panel_layout, this)
        initEmotionFiles()
        mDelete = findViewById<View>(R.id.delete)
        mEmotionPanel = findViewById(R.id.emotions_panel)
        mEditText = findViewById(R.id.whaleGroupChatInputEdit)

        mEmotionGridView = findViewById(R.id.emotion)
        mEmotionGridView?.numColumns = mPerRowCount

        // 最近表情
        mRecentEmotionText = findViewById(R.id.recentEmotionText)
        mRecentEmotionGridView = findViewById(R.id.recentEmotion)
        mRecentEmotionGridView?.numColumns = mPerRowCount
        // The adapter starts with a copy of the still-empty list; the async load and
        // handleRecentEmotion replace its data later.
        mRecentEmotionAdapter = XEmotionAdapter(context,
                mRecentList.toArray().toList(), null, mEmotionEmpty, mPerRowCount)
        mRecentEmotionGridView?.adapter = mRecentEmotionAdapter

        // 表情
        mEmotionGridView?.apply {
            val temp: MutableList<Any> = mSources?.get(0) ?: ArrayList<Any>()
            adapter = XEmotionAdapter(context, temp, emotionArray, mEmotionEmpty, mPerRowCount) }

        // 获取最近表情
        getRecentEmotion()

        mEmotionGridView?.onItemClickListener = mListener
        mRecentEmotionGridView?.onItemClickListener = mListener

        mDelete?.setOnClickListener({
            mOnEmotionClickListener?.onRemove()
        })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The recent list is written on every detach, so picks made while the panel was attached
        // persist to the next load.
        saveRecentEmotion()
    }

    override fun setVisibility(visibility: Int) {
        if (visibility == View.VISIBLE) {
            // Refreshing before super.setVisibility updates the recent section before the panel
            // becomes visible.
            handleRecentEmotion()
        }

        super.setVisibility(visibility)
    }

    /**
     * desc： 异步读取最近表情列表
     */
    @SuppressLint("CheckResult")
    private fun getRecentEmotion() {
        // Reading and parsing run on the io scheduler, and the result is delivered on the main
        // thread, where mRecentList and the adapter are changed.
        Observable.create<ArrayList<String>> {
            val file = File(mFilePath)
            val jsonStr = WhaleFileManager.getInstance().readFile(file)
            try {
                val emotionList: ArrayList<String> = mGson.fromJson(jsonStr,
                        object : TypeToken<ArrayList<String>>() {}.type)
                it.onNext(emotionList)
            } catch (e: Exception) {
                // Any parse failure yields an empty recent list instead of an error, and
                // onComplete always follows.
                it.onNext(ArrayList<String>())
            } finally {
                it.onComplete()
            }
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // 刷新最近表情数据
                    mRecentList.clear()
                    mRecentList.addAll(it)
                    // This refreshes the adapter data only; the recent grid and its title stay
                    // hidden or shown until handleRecentEmotion runs.
                    mRecentEmotionAdapter?.updateData(mRecentList, null)
                    mRecentEmotionAdapter?.notifyDataSetChanged()
                }
    }

    /**
     * desc： 保存最近表情到文件
     */
    private fun saveRecentEmotion() {
        val file = File(mFilePath)
        // The JSON written here is the ArrayList<String> format that getRecentEmotion parses back.
        WhaleFileManager.getInstance().writeFileAsync(file, mGson.toJson(mRecentList))
    }

    /**
     * desc： 处理最近表情是否显示
     */
    private fun handleRecentEmotion() {
        // With no recent picks, both the grid and its title are hidden, leaving only the main
        // grid.
        if (CollectionUtil.isEmpty(mRecentList)) {
            mRecentEmotionGridView?.visibility = View.GONE
            mRecentEmotionText?.visibility = View.GONE
        } else {
            mRecentEmotionGridView?.visibility = View.VISIBLE
            mRecentEmotionText?.visibility = View.VISIBLE
            mRecentEmotionAdapter?.updateData(mRecentList, null)
            mRecentEmotionAdapter?.notifyDataSetChanged()
        }


    }


    /**
     * onRemove is fired by the delete view, and onEmotionSelect receives the clicked item's string
     * from either grid.
     */
    interface OnEmotionClickListener {
        // 删除
        fun onRemove()

        // 表情点击
        fun onEmotionSelect(path: String)
    }

}
