/*
 * Shows a swipeable, non-looping gallery of PicData pages read from the launch params. Each page
 * is wrapped in a Page and fed to an InfiniteIndicator. PicPageBinder decides per page whether to
 * show the thumbnail or the original, and tapping a page closes the screen. onPageSelected keeps
 * currentPosition up to date, and the save button uses it to pick the current page. After SD-card
 * permission is granted, it saves that page's chosen URL into the public Pictures/whale folder,
 * downloading the bitmap only when the target file does not exist yet, and then asks the media
 * scanner to index it.
 */
package com.sl.whale.module.pic

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.lightsky.infiniteindicator.ImageLoader
import cn.lightsky.infiniteindicator.IndicatorConfiguration
import cn.lightsky.infiniteindicator.InfiniteIndicator
import cn.lightsky.infiniteindicator.OnPageClickListener
import cn.lightsky.infiniteindicator.Page
import cn.lightsky.infiniteindicator.recycle.ViewBinder
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.drawable.ProgressBarDrawable
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.dpToPx
import com.selvanix.basic.rtenviroment.AppEnvironment
import com.selvanix.flow.async.AsyncFlow
import com.selvanix.music.image.BitmapSaver
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.view.zoomable.ZoomableDraweeView
import com.selvanix.music.util.NetworkUtil2
import com.selvanix.music.util.ProcessUtil
import com.selvanix.music.util.ToastUtil
import java.io.File

/**
 * description: 图片预览
 */
class PicPreviewActivity : WhaleUiActivity(), ViewPager.OnPageChangeListener {
    private var indicator: InfiniteIndicator? = null
    /**
     * Index of the page the save button acts on; only onPageSelected changes it.
     */
    private var currentPosition: Int = 0
    /**
     * One Page per PicData, in list order; page res holds the PicData itself.
     */
    private val pages: ArrayList<Page> = arrayListOf()
    /**
     * The single see-origin view shared by every page PicPageBinder binds, so its visibility
     * reflects the most recently bound page.
     */
    private var seeOriginView: TextView? = null

    companion object {
        /**
         * Default value for PicPreviewData.type.
         */
        fun getDefaultType(): Int {
            return 1
        }

        /**
         * Extra key shared by PicNavigator, which writes the model, and onContentViewCreated,
         * which reads it.
         */
        fun getPicDataKey(): String {
            return "pic_data"
        }
    }

    override fun onContentViewInit(layoutInflater: LayoutInflater?, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(layoutInflater, R.layout.whale_activity_pic_preview, parent)
    }

    override fun onContentViewCreated(contentView: View?) {
        super.onContentViewCreated(contentView)

        // If the extra is missing or of another type, this yields null, leaving pages empty and
        // the start page at 0.
        val picDataModel: PicPreviewData? = params.getSerializable(getPicDataKey()) as? PicPreviewData

        picDataModel?.picList?.let {
            for (pic: PicData in it) {
                pages.add(Page("", pic))
            }
        }

        indicator = contentView?.findViewById(R.id.layout_gallery)
        seeOriginView = contentView?.findViewById(R.id.see_origin)

        // Disables looping and auto-scroll, so page positions match indexes in pages.
        val configuration: IndicatorConfiguration = IndicatorConfiguration.Builder()
                .imageLoader(PicImageLoader())
                .isAutoScroll(false)
                .viewBinder(PicPageBinder(seeOriginView))
                .isLoop(false)
                .onPageChangeListener(this)
                .onPageClickListener(object : OnPageClickListener {
                    // Single tap on any page closes the preview.
                    override fun onPageClick(position: Int, page: Page?) {
                        onBackPressed()
                    }
                })
                .build()

        indicator?.init(configuration)
        indicator?.notifyDataChange(pages)

        indicator?.setCurrentItem(picDataModel?.currentPage ?: 0)

        contentView?.findViewById<View>(R.id.save)?.setOnClickListener {
            // Guards against an empty gallery: with pages empty, a currentPosition of 0 fails the
            // bound check and nothing happens.
            if (currentPosition < pages.size && currentPosition >= 0) {
                PicPermissionHelper.requestSdcardPermission {
                    // Reads currentPosition after permission is granted, so it uses the page shown
                    // at that moment.
                    pages[currentPosition].res.let {
                        if (it is PicData) {
                            // useOrigin picks the URL: PicNavigator.openPicList sets it, and so do
                            // the binder's see-origin click and its cache-hit branch.
                            saveImage(if (it.useOrigin) it.origin else it.thumb)
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates Pictures/whale on first use; the mkdirs result is not checked.
     */
    private fun getSaveDirectory(): File {
        val saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        val fileDir = File(saveDir.absolutePath + "/whale")
        if (!fileDir.exists()) {
            fileDir.mkdirs()
        }
        return fileDir
    }

    private fun getFileNameHash(url: String): String {
        // Splits on "/" and drops trailing empty segments, so "a/b/c.jpg/" ends with "c.jpg". The
        // file name is that segment's hashCode, which means two URLs ending in the same segment
        // share one file.
        val list: Array<String> = url.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        return list[list.size - 1].hashCode().toString()
    }

    private fun saveBitmapToFile(url: String, bitmap: Bitmap) {
        val dir = getSaveDirectory()
        val saveFile = File(dir, getFileNameHash(url) + ".jpg")
        BitmapSaver.saveBitmap(bitmap, saveFile.absolutePath)
        // Tells the media scanner about the new file so the gallery shows it.
        val contentUri = Uri.parse("file://" + saveFile.absolutePath)
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri)
        AppEnvironment.appContext.sendBroadcast(intent)
        // Can run on a background thread, so the toast is posted to the main handler.
        ProcessUtil.mainHandler.post { ToastUtil.showToast(R.string.save_pic_success) }
    }

    private fun saveImage(url: String?) {
        // Null or empty URLs are ignored with no toast.
        if (!TextUtils.isEmpty(url)) {

            val dir = getSaveDirectory()
            val saveFile = File(dir, getFileNameHash(url!!) + ".jpg")

            // An existing file counts as already saved: it reports success and rescans without
            // downloading again.
            if (saveFile.exists()) {
                ToastUtil.showToast(R.string.save_pic_success)
                // 通知图库更新
                val contentUri = Uri.parse("file://" + saveFile.absolutePath)
                val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri)
                AppEnvironment.appContext.sendBroadcast(intent)
            } else {
                ImageLoaderFacade.fetchDataSource(url, null, object : com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber() {
                    override fun onNewResultImpl(bitmap: Bitmap?) {
                        // The bitmap is written on AsyncFlow when delivered on the main thread,
                        // and directly on the current thread otherwise, so disk work stays off the
                        // main thread. A null bitmap produces no toast at all.
                        if (ProcessUtil.isMainThread()) {
                            AsyncFlow.execute(Runnable {
                                if (bitmap != null) {
                                    saveBitmapToFile(url, bitmap)
                                }
                            })
                        } else {
                            if (bitmap != null) {
                                saveBitmapToFile(url, bitmap)
                            }
                        }
                    }

                    override fun onFailureImpl(dataSource: DataSource<CloseableReference<com.facebook.imagepipeline.image.CloseableImage>>) {
                        // Failure callbacks may come off the main thread, so the toast is posted.
                        ProcessUtil.mainHandler.post { ToastUtil.showToast(R.string.save_pic_failed) }
                    }
                })
            }
        }
    }

    override fun isApplySkinBg(): Boolean {
        return false
    }

    override fun initUiModel(): Int {
        return 4
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        // Keeps the save target in sync with the visible page.
        currentPosition = position
    }

    /**
     * Builds or recycles each page view and chooses between thumb and origin for it.
     */
    class PicPageBinder(val seeOriginView: View?) : ViewBinder {

        override fun bindView(context: Context, position: Int, data: Page, loader: ImageLoader?, listener: OnPageClickListener?, convertView: View?, holder: ViewGroup): View {
            var view: View
            val viewHolder: ViewHolder
            // Recycled views carry their ViewHolder in tag, set when the view is first inflated.
            if (convertView != null) {
                view = convertView
                viewHolder = view.tag as ViewHolder
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.whale_layout_preview_page, null)
                viewHolder = ViewHolder(view)
                view.tag = viewHolder
            }

            // Re-set on every bind so the tap reports this position and data rather than those of
            // an earlier page the view showed.
            viewHolder.sliderImage?.setTapListener(object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
                    listener?.onPageClick(position, data)
                    return true
                }
            })

            // Page res must be a PicData, as onContentViewCreated always supplies; any other type
            // makes this cast throw.
            val pic: PicData = (data.res as PicData)
            val thumb: String = pic.thumb
            val origin: String = pic.origin

            // The thumb path is taken when origin is not disk-cached and either a thumb exists or
            // origin is empty. With thumb empty and origin non-empty, for example, it falls to the
            // else branch and loads origin directly.
            if (!ImageLoaderFacade.isInDiskCache(origin) && (thumb.isNotEmpty() || origin.isEmpty())) {
                if (thumb.isNotEmpty()) {
                    seeOriginView?.visibility = View.VISIBLE
                    // Switches to the original only when the network is up. It adds a progress bar
                    // in the brand color, marks useOrigin so save picks origin, hides the button,
                    // and reloads into the same view.
                    seeOriginView?.setOnClickListener {
                        if (!NetworkUtil2.isNetworkAvailable()) {
                            ToastUtil.showToast(R.string.none_network)
                        } else {
                            val hierarchy = viewHolder.sliderImage?.hierarchy
                            if (hierarchy != null) {
                                val def = ProgressBarDrawable()
                                def.setColor(ResourceUtils.getColor2(R.color.whale_brand_color))
                                def.setBarWidth(1.dpToPx())
                                hierarchy.setProgressBarImage(def)
                            }
                            pic.useOrigin = true
                            seeOriginView?.visibility = View.INVISIBLE
                            loader?.load(context, viewHolder.sliderImage, origin)
                        }
                    }
                }
                // Also runs when both URLs are empty, passing an empty string to the loader.
                loader?.load(context, viewHolder.sliderImage, thumb)
            } else {
                // The original is loaded directly, so the button is hidden and save uses origin.
                seeOriginView?.visibility = View.INVISIBLE
                pic.useOrigin = true
                loader?.load(context, viewHolder.sliderImage, origin)
            }

            return view
        }
    }

    /**
     * Caches the page's zoomable image view so recycled views skip findViewById.
     */
    private class ViewHolder(view: View) {
        val sliderImage: ZoomableDraweeView?

        init {
            sliderImage = view.findViewById(R.id.slider_image)
        }
    }
}
