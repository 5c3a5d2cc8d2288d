/*
 * Describes one gallery image and works out its format from the MIME type, and that format in turn
 * decides whether the image counts as supported. Equality and hashing depend only on id and path.
 * Instances cross component boundaries through Parcel, so the Parcel constructor must read fields
 * in exactly the order writeToParcel writes them, and CREATOR sends unparceling to that
 * constructor.
 */
package com.sl.whale.component.media.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.sl.whale.component.media.constants.GalleryImageType
import com.sl.whale.component.media.constants.GalleryMediaType
import com.sl.whale.component.media.duration.DurationFormatter

data class GalleryImageMedia(
    override var id: String,
    var displayName: String? = "",
    override var path: String,
    var thumbnailPath: String,
    var size: Long,
    var width: Int,
    var height: Int,
    var mimeType: String,
    var orientation: Int,
    override val mediaType: GalleryMediaType = GalleryMediaType.Image,
    override var isSelected: Boolean = false
) : BaseGalleryMedia {

    /**
     * Reads fields in the order writeToParcel writes them. mediaType is never parceled and is
     * always restored as Image, and isSelected comes back from one byte where any nonzero value
     * means true.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readLong(),
            source.readInt(),
            source.readInt(),
            source.readString(),
            source.readInt(),
            GalleryMediaType.Image,
            source.readByte() != 0.toByte()
    )

    val imageType: GalleryImageType
        get() {
            // An empty MIME type gives OTHER. Matching is exact and case-sensitive, so "image/PNG"
            // falls to the else branch. Any other type containing "bmp", such as "image/x-ms-bmp",
            // becomes BMP, and one like "image/webp" becomes OTHER.
            return if (!TextUtils.isEmpty(this.mimeType)) {
                when (this.mimeType) {
                    "image/gif" -> GalleryImageType.GIF
                    "image/png" -> GalleryImageType.PNG
                    "image/jpg" -> GalleryImageType.JPG
                    "image/jpeg" -> GalleryImageType.JPG
                    else -> if (this.mimeType.contains("bmp")) GalleryImageType.BMP else GalleryImageType.OTHER
                }
            } else {
                GalleryImageType.OTHER
            }
        }

    /**
     * Constant value that does not depend on any of this image's fields.
     */
    override val durationText: String
        get() = DurationFormatter.formatClock(4000)

    /** Unsupported when the aspect ratio exceeds 2.3 or the image is a GIF or of unknown type. */
    val isSupportType: Boolean
        get() {
        val imageType = imageType
        // A width or height that is zero or negative skips the ratio test. Example: a 2400x1000
        // PNG gives 2.4 > 2.3, so it is unsupported; a 2000x1000 PNG gives 2.0 and passes. PNG,
        // JPG and BMP all pass the type test.
        return ((width <= 0 || height <= 0 || (width.toFloat() / height <= 2.3f && height.toFloat() / width <= 2.3f))
                && imageType != GalleryImageType.GIF && imageType != GalleryImageType.OTHER)
    }

    override fun equals(other: Any?): Boolean {
        return if (other is GalleryImageMedia) {
            // Only id and path count, so two instances that differ in size, selection or any other
            // field still compare equal. hashCode uses the same two fields to stay consistent.
            other.id == id && other.path == path
        } else {
            // Any other type falls back to Any's identity check, which is false here.
            super.equals(other)
        }
    }

    override fun hashCode(): Int {
        var result = 17
        result = 31 * result + id.hashCode()
        result = 31 * result + path.hashCode()
        return result
    }

    /**
     * This field order is the wire format, so adding or reordering a field needs the same change
     * in the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(displayName)
        writeString(path)
        writeString(thumbnailPath)
        writeLong(size)
        writeInt(width)
        writeInt(height)
        writeString(mimeType)
        writeInt(orientation)
        writeByte(if (isSelected) 1.toByte() else 0.toByte())
    }

    override fun describeContents() = 0

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<GalleryImageMedia> = GalleryImageMediaCreator()
    }

    class GalleryImageMediaCreator : Parcelable.Creator<GalleryImageMedia> {
        override fun createFromParcel(parcel: Parcel): GalleryImageMedia {
            return GalleryImageMedia(parcel)
        }

        override fun newArray(size: Int): Array<GalleryImageMedia?> {
            return arrayOfNulls(size)
        }
    }
}
