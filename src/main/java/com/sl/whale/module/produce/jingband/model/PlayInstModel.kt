/*
 * Describes a playable instrument that is stored as a Room row in the playinst table, keyed by
 * playInstId, and read from JSON by Gson. The LegoBean annotation binds it to
 * PlayInstModelViewHolder. The pattern list is stored through JingBandPatsConverters.
 */
package com.sl.whale.module.produce.jingband.model

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.Ignore
import android.arch.persistence.room.PrimaryKey
import android.arch.persistence.room.TypeConverters
import com.google.gson.annotations.SerializedName
import com.sl.whale.module.home.songchoose.db.persistence.JingBandPatsConverters
import com.sl.whale.module.produce.jingband.ui.viewholder.PlayInstModelViewHolder
import com.sl.whale.module.produce.jingbandv6.model.PlayInstPat
import com.selvanix.music.uikit.LegoBean
import java.io.Serializable

@Entity(tableName = "playinst")
@TypeConverters(JingBandPatsConverters::class)
@LegoBean(vhClass = PlayInstModelViewHolder::class)
class PlayInstModel() : Serializable {

    /**
     * Not persisted by Room, so rows read back start as false.
     */
    @Ignore
    var hasDownSuccess: Boolean = false

    @Ignore
    var isSelect: Boolean = false

    @ColumnInfo(name = "playInstPatList")
    var playInstPatList: List<PlayInstPat>? = null

    @SerializedName("playInstId")
    @ColumnInfo(name = "playInstId")
    @PrimaryKey
    var playInstId: String = ""

    @SerializedName("playInstIconUrl")
    @ColumnInfo(name = "playInstIconUrl")
    var playInstIconUrl: String = ""

    @SerializedName("playInstResource")
    @ColumnInfo(name = "playInstResource")
    var playInstResource: String = ""

    @SerializedName("playInstVersion")
    @ColumnInfo(name = "playInstVersion")
    var playInstVersion: String = ""

    @SerializedName("playInstName")
    @ColumnInfo(name = "playInstName")
    var playInstName: String = ""

    @SerializedName("playInstChordMapParsePath")
    @ColumnInfo(name = "playInstChordMapParsePath")
    var playInstChordMapParsePath: String = ""

    @ColumnInfo(name = "playInstSfzParsePath")
    var playInstSfzParsePath: String? = ""


    @ColumnInfo(name = "playInstSfz")
    var playInstSfz: String? = ""

    /**
     * Absent keys become empty strings, so a map without playInstId yields an empty primary key.
     */
    constructor(map: Map<String, String>) : this() {
        playInstIconUrl = map["playInstIconUrl"] ?: ""
        playInstResource = map["playInstResource"] ?: ""
        playInstVersion = map["playInstVersion"] ?: ""
        playInstName = map["playInstName"] ?: ""
        playInstChordMapParsePath = map["playInstChordMapParsePath"] ?: ""
        playInstId = map["playInstId"] ?: ""
    }

}
