package com.sl.whale.module.profile.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import com.yalantis.ucrop.UCrop
import java.io.File

/**
 * Picks a picture for an avatar (or a topic cover): from the gallery (result 100) or the camera
 * (result 200), then crops it (result 300). The caller's onActivityResult hands the picked file
 * back here; the crop is written to [getCropFile] (also [getTempFile], [getCaptureFile]).
 */
object AvatarPicker {

    const val REQUEST_PICK = 100
    const val REQUEST_CAPTURE = 200
    const val REQUEST_CROP = 300

    /** The photo the camera writes. */
    private var captureFile: File? = null

    /** The cropped picture. */
    private var cropFile: File? = null

    private fun dir(activity: Activity): File {
        val dir = File(activity.cacheDir, "avatar")
        dir.mkdirs()
        return dir
    }

    /** Opens the gallery to pick a picture (answer: REQUEST_PICK with the picture's uri). */
    fun pickImageFromGallery(activity: Activity?) {
        activity ?: return
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.type = "image/*"
        activity.startActivityForResult(intent, REQUEST_PICK)
    }

    /**
     * Lets the user choose an avatar: [source] 1 is the gallery, 2 the camera (null [file]: a new
     * capture file).
     */
    fun pickAvatar(activity: Activity?, file: File?, source: Int) {
        activity ?: return
        if (source == 2) {
            val target = file ?: File(dir(activity), "capture_${System.currentTimeMillis()}.jpg")
            captureFile = target
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(target))
            activity.startActivityForResult(intent, REQUEST_CAPTURE)
        } else {
            pickImageFromGallery(activity)
        }
    }

    /**
     * Crops [source] (null: the last camera capture) to [width] x [height]; the answer comes as
     * REQUEST_CROP and the picture is then in [getCropFile].
     */
    fun crop(activity: Activity?, source: File?, width: Int, height: Int) {
        cropPhoto(activity, source, width, height, false)
    }

    fun cropPhoto(activity: Activity?, source: File?, width: Int, height: Int, freeRatio: Boolean = false) {
        activity ?: return
        val input = source ?: captureFile ?: return
        val output = File(dir(activity), "crop_${System.currentTimeMillis()}.jpg")
        cropFile = output
        captureFile = output
        var ucrop = UCrop.of(Uri.fromFile(input), Uri.fromFile(output)).withMaxResultSize(width, height)
        if (!freeRatio && width > 0 && height > 0) {
            ucrop = ucrop.withAspectRatio(width.toFloat(), height.toFloat())
        }
        ucrop.start(activity, REQUEST_CROP)
    }

    /** As [cropPhoto]; [iconRes] is the crop screen's icon (not used by the crop library here). */
    @JvmOverloads
    fun getPhotoUri(activity: Activity?, source: File?, width: Int, height: Int, iconRes: Int = 0) {
        cropPhoto(activity, source, width, height, false)
    }

    fun getCaptureFile(): File? = captureFile

    fun getCropFile(): File? = cropFile

    fun getTempFile(): File? = cropFile
}
