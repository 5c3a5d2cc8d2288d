/*
 * Gallery selection settings made Parcelable so they can be written to and rebuilt from an Android
 * Parcel. The Parcel constructor and writeToParcel must handle the six fields in the same order
 * and types, and CREATOR is what Android calls to rebuild instances.
 */
package com.sl.whale.component.media.model

import android.os.Parcel
import android.os.Parcelable

data class SelectGalleryParams(
    val selectDuration: Int,
    val selectList: ArrayList<BaseGalleryMedia>? = null,
    val maxSelectVideoCount: Int = 1,
    val maxSelectStuckPointCount: Int = -1,
    val isSupportStuckPoint: Boolean = false,
    val trackMap: HashMap<String, String>? = hashMapOf()
) : Parcelable {


    /**
     * Reads fields in declaration order. The safe casts check only the container class, not the
     * element types.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readArrayList(BaseGalleryMedia::class.java.classLoader) as? ArrayList<BaseGalleryMedia>,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readHashMap(SelectGalleryParams::class.java.classLoader) as? HashMap<String, String>
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(selectDuration)
        parcel.writeList(selectList)
        parcel.writeInt(maxSelectVideoCount)
        parcel.writeInt(maxSelectStuckPointCount)
        // The Boolean is stored as one byte (1 or 0), and the reader treats any nonzero byte as
        // true.
        parcel.writeByte(if (isSupportStuckPoint) 1 else 0)
        parcel.writeMap(trackMap)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SelectGalleryParams> {
        override fun createFromParcel(parcel: Parcel): SelectGalleryParams {
            return SelectGalleryParams(parcel)
        }

        override fun newArray(size: Int): Array<SelectGalleryParams?> {
            return arrayOfNulls(size)
        }
    }
}
