/*
 * Describes one gallery video, with a stored support flag and a duration shown as clock text.
 * Equality and hashing depend only on id and path. Instances travel through Parcel, so
 * writeToParcel and the Parcel constructor must keep the same field order, including the cover Uri
 * nested as a Parcelable. CREATOR sends unparceling to that constructor.
 */
package com.sl.whale.component.media.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.sl.whale.component.media.constants.GalleryMediaType
import com.sl.whale.component.media.duration.DurationFormatter

data class GalleryVideoMedia(
        override var id: String,
        var title: String,
        var duration: Long,
        override var path: String,
        var coverUri: Uri,
        var height: Int,
        var width: Int,
        var size: Long,
        var rotation: Int,
        override val mediaType: GalleryMediaType = GalleryMediaType.Video,
        override var isSelected: Boolean,
        var isSupport: Boolean
) : BaseGalleryMedia {

    /**
     * mediaType is not parceled and is always restored as Video. Both booleans are single bytes,
     * and any nonzero byte reads as true.
     */
    constructor(source: Parcel) : this(
            source.readString(),// id
            source.readString(),// title
            source.readLong(),// duration
            source.readString(),// path
            source.readParcelable<Uri>(Uri::class.java.classLoader),// cover uri
            source.readInt(),// height
            source.readInt(),// width
            source.readLong(),// size
            source.readInt(),// rotation
            GalleryMediaType.Video,
            source.readByte() != 0.toByte(),// isSelected
            source.readByte() != 0.toByte() // isSupport
    )

    override val durationText: String
        get() {
            // If the formatter throws NumberFormatException for this duration, the text falls back
            // to "0:00" instead of propagating the error.
            return try {
                DurationFormatter.formatClock(duration)
            } catch (e: NumberFormatException) {
                "0:00"
            }
        }

    override fun equals(other: Any?): Boolean {
        return if (other is GalleryVideoMedia) {
            // Only id and path count; title, duration, selection and support flags are ignored,
            // matching hashCode.
            other.id == id && other.path == path
        } else {
            // A non-video argument falls back to Any's identity check, which is false here.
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
     * This field order is the wire format and must mirror the Parcel constructor exactly.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(title)
        writeLong(duration)
        writeString(path)
        // The outer flags are passed down so the nested Uri is written under the same conditions.
        writeParcelable(coverUri, flags)
        writeInt(height)
        writeInt(width)
        writeLong(size)
        writeInt(rotation)
        writeByte(if (isSelected) 1.toByte() else 0.toByte())
        writeByte(if (isSupport) 1.toByte() else 0.toByte())
    }

    override fun describeContents() = 0

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<GalleryVideoMedia> = GalleryVideoMediaCreator()
    }

    class GalleryVideoMediaCreator : Parcelable.Creator<GalleryVideoMedia> {
        override fun createFromParcel(parcel: Parcel): GalleryVideoMedia {
            return GalleryVideoMedia(parcel)
        }

        override fun newArray(size: Int): Array<GalleryVideoMedia?> {
            return arrayOfNulls(size)
        }
    }
}
