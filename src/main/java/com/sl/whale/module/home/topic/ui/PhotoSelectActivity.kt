/*
 * A photo picker screen that shows device photos in a three-column grid and returns the chosen
 * file paths to the caller in the result intent, optionally after cropping. Launch parameters read
 * in onContentViewCreated configure the view model before the first album is requested and before
 * initListeners attaches the observers. The observers refresh the adapter and the done button from
 * the view model's LiveData. An overlay panel hosts PhotoFilterFragment, which switches albums.
 * Camera and crop results return through onActivityResult, which builds the final result.
 */
package com.sl.whale.module.home.topic.ui

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.home.topic.model.PhotoBean
import com.sl.whale.module.home.topic.viewholder.PhotoCameraViewHolder
import com.sl.whale.module.home.topic.viewholder.PhotoSelectViewHolder
import com.sl.whale.module.home.topic.viewmodel.PhotoSelectViewModel
import com.sl.whale.module.profile.util.AvatarPicker
import com.selvanix.music.uibase.stack.StackFragmentParam
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.LegoAdapter
import com.selvanix.music.uikit.lego.OnLegoViewHolderListener
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.DensityUtil
import com.selvanix.music.util.PicFectureUtil

import java.io.File

class PhotoSelectActivity : WhaleUiActivity() {


    companion object {

    }

    /**
     * Created lazily and scoped to this activity, so its first access happens in
     * onContentViewCreated, where the launch parameters are applied.
     */
    private val mPhotoSelectViewModel by lazy {
        ViewModelProviders.of(this).get(PhotoSelectViewModel::class.java)
    }

    private var titleView: TextView? = null
    private var completeView: TextView? = null
    /**
     * The done button's base label, kept so the count suffix is rebuilt from it each time rather
     * than appended to text that already has a suffix.
     */
    private var completeText: CharSequence? = null
    private var recyclerView: RecyclerView? = null

    private var filterPanelLayout: FrameLayout? = null

    private var filterFragment: PhotoFilterFragment? = null


    /**
     * Zero means no size was passed; cropAndReturn then falls back to a square the width of the
     * screen.
     */
    private var outputWidth = 0// 输出宽高
    private var outputHeight = 0
    /**
     * Set to true only when request code 200 returns OK, and copied into every result intent
     * afterwards.
     */
    private var isFromCamera = false// 是否是通过拍摄获取的相片
    private var adapter = LegoAdapter()
    //是否需要裁切
    private var needCrop = true

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(inflater, R.layout.whale_activity_photo_select, container);
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        // When keys are absent, the defaults are single selection, cropping on, camera tile shown
        // and GIFs excluded.
        mPhotoSelectViewModel.maxSelectCount = params.getInt("max_count", 1)
        needCrop = params.getBoolean("need_crop", true)
        outputWidth = params.getInt("outPut_width", 0)
        outputHeight = params.getInt("outPut_height", 0)
        mPhotoSelectViewModel.showCamera = params.getBoolean("need_camera", true)
        mPhotoSelectViewModel.allowGif = params.getBoolean("need_gif", false)

        recyclerView = view?.findViewById(R.id.photo_select_recycler_view)
        val rightDes = params.getString("right_des", ContextUtil.getContext().getString(R.string.solo_record_action_done))
        recyclerView?.layoutManager = NoPredictiveGridLayoutManager(this, 3)
        // The width left over after three 120dp columns is split into four gaps. For example, a
        // 1440px screen at density 3 gives (1440 - 360*3)/4 = 90px.
        val spaceWidth = (DensityUtil.getScreenWidth() - DensityUtil.dp2px(120f) * 3) / 4
        recyclerView?.addItemDecoration(GridSpacingItemDecoration(spaceWidth, 3, true))
        recyclerView?.adapter = adapter
        // Album id -1L is requested before the observers are attached in initListeners.
        mPhotoSelectViewModel.switchAlbum(-1L)


        titleView = view?.findViewById(R.id.text_title)
        titleView?.setText(R.string.whale_photo_all)
        completeView = view?.findViewById(R.id.text_complete)
        completeView?.setText(rightDes)
        // Read after rightDes is set, so the base label is the caller's text or the default done
        // string.
        completeText = completeView?.text
        // Stays disabled until selectedCount emits a value above zero.
        completeView?.isEnabled = false

        initListeners()
        initFilterFragment()
    }

    private fun initListeners() {
        // Each emitted list replaces the adapter data as a whole; null emissions are ignored.
        mPhotoSelectViewModel.photos.observe(this, Observer {
            it?.run {
                adapter.setData(this)
            }
        })
        mPhotoSelectViewModel.selectedCount.observe(this, Observer {
            it?.run {
                completeView?.isEnabled = this > 0
                // The count suffix appears only in multi-select mode. For example, the label
                // "Done" with 2 photos selected becomes "Done(2)".
                if (mPhotoSelectViewModel.maxSelectCount > 1) {
                    completeView?.setText("${completeText}($this)")
                }
            }
        })

        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && this@PhotoSelectActivity.recyclerView?.canScrollHorizontally(1) == false) {
                    mPhotoSelectViewModel.loadMore()
                }
            }
        })

        completeView?.setOnClickListener {

            val selectList = mPhotoSelectViewModel.photos.value

            // Crop mode uses a single path. The loop overwrites path, so the last selected photo
            // in list order wins, and nothing happens if none is selected.
            if (needCrop) {
                var path = ""
                selectList?.run {
                    this.forEach {
                        if (it is PhotoBean && it.isSelect) {
                            path = it.url ?: ""
                        }
                    }
                }
                if (!TextUtils.isEmpty(path)) {
                    cropAndReturn(File(path.replace("thumbnail://", "")))
                }
            } else {
                // All selected photos are returned in list order with the prefix stripped; a null
                // url becomes an empty string.
                val selPathList = ArrayList<String>()
                selectList?.run {
                    this.forEach {
                        if (it is PhotoBean && it.isSelect) {
                            selPathList.add((it.url?:"").replace("thumbnail://", ""))
                        }
                    }
                }
                setResultPaths(selPathList.toTypedArray())
                // The result is set first; onBackPressed finishes the activity only when the
                // filter panel is hidden.
                onBackPressed()
            }
        }
        findViewById<View>(R.id.back)?.setOnClickListener {
            onBackPressed()
        }

        findViewById<View>(R.id.title_layout)?.setOnClickListener {
            toggleFilterPanel()
        }

        adapter.setOnLegoViewHolderListener(PhotoViewHolderListener())
    }

    /**
     * Callbacks are attached once, when each holder is created. The camera tile starts a capture,
     * and a photo tile passes its item to the view model's toggleSelect.
     */
    private inner class PhotoViewHolderListener() : OnLegoViewHolderListener {

        override fun onCreate(iLegoViewHolder: ILegoViewHolder) {
            if (iLegoViewHolder is PhotoCameraViewHolder) {
                iLegoViewHolder.mCameraListener = {
                    PicFectureUtil.takePhoto(this@PhotoSelectActivity)
                }
            } else if (iLegoViewHolder is PhotoSelectViewHolder) {
                iLegoViewHolder.mPhotoSelectListener = {
                    it?.run {
                        mPhotoSelectViewModel.toggleSelect(this)
                    }
                }
            }
        }

    }

    /**
     * The panel's visibility decides the direction, and the fragment's show and hide calls are
     * kept in step with it.
     */
    private fun toggleFilterPanel() {
        if (filterPanelLayout?.visibility == View.VISIBLE) {
            filterFragment?.hide()
            filterPanelLayout?.visibility = View.GONE
        } else {
            filterFragment?.show()
            filterPanelLayout?.visibility = View.VISIBLE
        }

    }

    /**
     * The fragment is added once into the panel container. In its callback, a non-null bucket id
     * switches the album and closes the panel, and a non-null bucket name updates the title on its
     * own.
     */
    private fun initFilterFragment() {
        filterPanelLayout = findViewById(R.id.filter_panel_layout)
        filterPanelLayout?.setOnClickListener {
            toggleFilterPanel()
        }

        val checkpoint = StackFragmentParam()
        checkpoint.containerId = R.id.filter_panel_layout
        val fragment = PhotoFilterFragment()
        filterFragment = fragment
        fragment.mPhotoAlbumSelectListener = { bucketId, bucketName ->
            bucketId?.run {
                mPhotoSelectViewModel.switchAlbum(this)
                filterPanelLayout?.visibility = View.GONE
                filterFragment?.hide()
            }
            bucketName?.run {
                titleView?.text = this
            }
        }
        stackHelperOfActivity.addFragment(fragment, checkpoint)
    }

    override fun isApplySkinBg(): Boolean {
        return false
    }

    /**
     * Back first closes an open filter panel; otherwise it finishes the activity, keeping any
     * result set earlier.
     */
    override fun onBackPressed() {
        if (filterPanelLayout?.visibility == View.VISIBLE) {
            toggleFilterPanel()
        } else {
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
        updateStatusBarDark(true)
    }

    override fun initUiModel(): Int {
        // Returns 4, that is, bit 2 set, to the base class.
        return 1 shl 2
    }

    override fun onDestroy() {
        super.onDestroy()
        recyclerView?.clearOnScrollListeners()
    }

    private fun cropAndReturn(sourceFile: File?) {
        val screenWidth = DensityUtil.getScreenWidth()
        // Both dimensions must be positive to use the requested size; otherwise the crop is a
        // square, for example 1080x1080 on a 1080px-wide screen.
        if (outputWidth > 0 && outputHeight > 0) {
            AvatarPicker.cropPhoto(this, sourceFile, outputWidth, outputHeight, true)
        } else {
            AvatarPicker.cropPhoto(this, sourceFile, screenWidth, screenWidth)
        }
    }

    private fun setResultPaths(path: Array<String>) {
        val data = Intent()
        data.putExtra("path", path)
        data.putExtra("is_from_camera", isFromCamera)
        setResult(Activity.RESULT_OK, data)
    }

    /**
     * Wraps the single path in a one-element array, so the "path" extra has the same type as in
     * setResultPaths.
     */
    private fun setResultPath(path: String) {
        val data = Intent()
        data.putExtra("path", arrayOf(path))
        data.putExtra("is_from_camera", isFromCamera)
        setResult(Activity.RESULT_OK, data)
    }

    /**
     * Sent when the crop returns OK but AvatarPicker has no crop file.
     */
    private fun reportCropFailure() {
        val args = HashMap<String, String>()
        args["module"] = "图片裁剪失败"
        args["reason"] = "图片为空"
        UtTrackHelper.sendEvent("19999", "设置页_修改资料页", "", args, "")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results that are not OK are ignored entirely, so isFromCamera is unchanged, no result is
        // set and super is not called.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            // 拍照返回
            200 -> {
                isFromCamera = true
                // With cropping on, cropAndReturn is called with a null source. Without cropping,
                // the camera file's path is returned directly, and nothing happens if cameraFile
                // is null.
                if (needCrop) {
                    cropAndReturn(null)
                } else {
                    PicFectureUtil.cameraFile?.run {
                        setResultPath(this.absolutePath)
                        onBackPressed()
                    }
                }
            }
            // 裁切返回
            300 -> {
                // A null file reports the failure and leaves the picker open.
                val file = AvatarPicker.getCropFile()
                if (file != null) {
                    setResultPath(file.absolutePath)
                    onBackPressed()
                } else {
                    reportCropFailure()
                }
            }
        }
        // Reached only for OK results, because of the early return above.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Returning false makes RecyclerView skip the predictive layout pass when it animates item
     * changes in the grid.
     */
    class NoPredictiveGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {

        override fun supportsPredictiveItemAnimations(): Boolean {
            return false
        }

    }
}
