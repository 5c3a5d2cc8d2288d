/*
 * Gathers helpers used around sharing: channel and version tagging, date and number parsing, and
 * writing bitmaps as JPEG files in a "whale" folder under the public Pictures directory.
 * saveShareBitmap rewrites one fixed file, recreated empty before each write. saveBitmapToGallery
 * writes a named file, lowers JPEG quality until the result fits maxImageSizeKb, and then asks the
 * media scanner to index it. The package checks scan the installed package list for fixed names,
 * and getContentHeight measures the current activity's content view, with a fallback.
 */
package com.sl.whale.common.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.util.DisplayMetrics
import android.view.ViewGroup
import android.view.WindowManager
import com.selvanix.basic.rtenviroment.AppRuntime
import com.selvanix.music.uibase.manager.AppManager
import com.selvanix.music.util.logtrack.LogTrack
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat

/**
 * 分享相关工具
 */
object ShareUtil {

    /** The object itself, for callers that reach it as `ShareUtil.instance`. */
    val instance: ShareUtil
        get() = this

    /**
     * Upper limit in kilobytes for compressBitmapToFile, compared against the byte count divided
     * by 1024 with integer division.
     */
    private var maxImageSizeKb = 1966 //2M

    /**
     * 获取渠道版本标签
     * @return 渠道标记@whale_android_版本号
     */
    public fun getChannelVersionTag(): String {
        return "${AppRuntime.applicationEnvironment.getChannelName()}@whale_android_${AppRuntime.applicationEnvironment.getVersionName()}"
    }

    /**
     * 渠道有效性检测
     * @return 渠道不是debug或undefined时有效
     */
    public fun isValidChannel(): Boolean {
        val channel = AppRuntime.applicationEnvironment.getChannelName()
        val invalidChannels = setOf("debug", "undefined")

        // Null, empty, "debug" and "undefined" are invalid, and the match is case-sensitive, so
        // "Debug" passes.
        return (!channel.isNullOrEmpty() && !invalidChannels.contains(channel))
    }

    //把指定日期转换成时间戳（秒）
    public fun parseDateTimeToSeconds(timeStr: String): Long {
        val format = "yyyy-MM-dd HH:mm:ss"
        try {
            val sdf = SimpleDateFormat(format)
            val date = sdf.parse(timeStr)
            // Parsed in the device's default time zone, so "1970-01-01 00:00:00" gives 0 only
            // under UTC, and text that cannot be parsed also returns 0.
            return date.getTime() / 1000 //返回秒
        } catch (e: Exception) {
            e.printStackTrace()
            return 0
        }

    }

    fun getShareImagePath(): String {
        return "${getWhalePictureDir()}/whale_share.jpg"
    }

    fun getWhalePictureDir(): String {
        // The folder is created on demand, so every caller of the share path also makes sure it
        // exists.
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        val newDir = File("${dir.absolutePath}/whale")

        if (!newDir.exists()) {
            newDir.mkdirs()
        }

        return newDir.path
    }

    fun prepareShareImagePath(): String {
        val newFileStr = getShareImagePath()
        // Every call uses the same share path, so each prepare wipes the previous share image.
        recreateFile(newFileStr)

        return newFileStr
    }

    private fun recreateFile(filePath: String) {
        val file = File(filePath)
        if (file.exists()) {
            file.delete()
        }

        try {
            // An IOException here is only logged, and the caller still receives the path.
            file.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    fun saveShareBitmap(bmp: Bitmap): String {
        try {
            val imagePath = prepareShareImagePath()
            val fileImagePath = File(imagePath)

            val baos = ByteArrayOutputStream()
            // Compresses at quality 100 with no size limit, unlike compressBitmapToFile.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            val out = FileOutputStream(fileImagePath)
            out.write(baos.toByteArray())
            out.flush()
            out.close()
            return imagePath
        } catch (oom: OutOfMemoryError) {
            oom.printStackTrace()
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }

        // An empty string means failure, including running out of memory during compression.
        return ""
    }

    @Throws(IOException::class)
    fun compressBitmapToFile(bmp: Bitmap, outFile: String) {
        try {
            val baos = ByteArrayOutputStream()
            var quality = 100

            bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos)

            // Each pass lowers quality by 10 and recompresses from scratch. For example, 5000 KB
            // at 100, then 2500 KB at 90, then 1800 KB at 80 stops at 80, since 1800 is not above
            // 1966. At quality 0 the loop stops and writes whatever size results.
            while (baos.toByteArray().size / 1024 > maxImageSizeKb && quality > 0) {
                baos.reset()
                quality -= 10
                bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos)
            }

            // An IOException from opening or writing the file reaches the caller, as declared, and
            // only OutOfMemoryError is caught.
            val out = FileOutputStream(outFile)
            out.write(baos.toByteArray())
            out.flush()
            out.close()
        } catch (oom: OutOfMemoryError) {
            oom.printStackTrace()
        }

    }

    @Throws(IOException::class)
    fun saveBitmapToGallery(bitmap: Bitmap, child: String): String {
        val dir = getWhalePictureDir()

        val file = File(dir, child)
        val imagePath = file.absolutePath

        compressBitmapToFile(bitmap, imagePath)

        // The file URI points the media scanner broadcast at the new file so gallery apps can list
        // it.
        val imageUri = Uri.parse("file://$imagePath")
        AppRuntime.context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri))

        return imagePath
    }

    fun isQqInstalled(context: Context): Boolean {
        // Returns true on the first exact package name match, and a null list or no match gives
        // false.
        val pinfo = context.getPackageManager().getInstalledPackages(0)

        if (pinfo != null) {
            for (i in pinfo.indices) {
                val pn = pinfo[i].packageName
                if (pn == "com.tencent.mobileqq") {
                    return true
                }
            }
        }

        return false
    }

    fun isWeChatInstalled(context: Context): Boolean {
        // Same scan as isQqInstalled, with a different package name.
        val pinfo = context.getPackageManager().getInstalledPackages(0)

        if (pinfo != null) {
            for (i in pinfo.indices) {
                val pn = pinfo[i].packageName
                if (pn == "com.tencent.mm") {
                    return true
                }
            }
        }

        return false
    }

    fun getRealScreenWidth(context: Context): Int {
        val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).getDefaultDisplay()
        val realMetrics = DisplayMetrics()
        // getRealMetrics reports the full display width, including areas that getMetrics may leave
        // out.
        display.getRealMetrics(realMetrics)

        return realMetrics.widthPixels
    }

    /*
     * 获取内容高度
     */
    fun getContentHeight(context: Context): Int {
        var height = 0
        AppManager.getInstance().getCurrentActivity()?.run {
            val childView = (window.decorView as? ViewGroup)?.let {
                if (it.childCount > 0) it.getChildAt(0) else null
            }
            childView?.let {
                // Also logs the content view's top padding, which does not change the returned
                // height.
                LogTrack.info("ykvideo", "内容高度:${it.measuredHeight} p:${it.paddingTop}")
                height = it.measuredHeight }
        }
        // A missing activity, a missing child or a child not yet measured all leave 0, so
        // ScreenUtil2 supplies the height.
        if (height == 0) {
            height = ScreenUtil2.getScreenHeight(context)
        }
        return height
    }

    fun parseIntOrZero(str: String?): Int {
        var i = 0

        if (str != null) {
            try {
                // toInt throws for text such as "12a" or "3000000000", which is beyond Int, and
                // the result stays 0.
                i = str.toInt()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }

        return i
    }

    fun parseLongOrZero(str: String?): Long {
        var l: Long = 0

        if (str != null) {
            try {
                // Same as parseIntOrZero but with the Long range, so "3000000000" parses while
                // "1.5" gives 0.
                l = str.toLong()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }

        return l
    }
}
