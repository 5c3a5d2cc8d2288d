/*
 * Room entity for the "jingpad" table that also serves as a Gson model. It stores a pad resource's
 * URL and version, keyed by `padId`.
 */
package com.sl.whale.module.produce.jingbandv5.model

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.Ignore
import android.arch.persistence.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Entity(tableName = "jingpad")
class JingbandPadModel : Serializable {

    /**
     * The download flag is excluded from the Room table, so it resets to false on every load.
     */
    @Ignore
    var hasDownSuccess: Boolean = false

    /**
     * `padId` defaults to 1, so a model saved without setting it uses key 1.
     */
    @ColumnInfo(name = "padId")
    @PrimaryKey
    var padId: Int = 1

    @ColumnInfo(name = "padResourceUrl")
    @SerializedName("padResourceUrl")
    var padResourceUrl: String = ""

    @ColumnInfo(name = "padResourceVersion")
    @SerializedName("padResourceVersion")
    var padResourceVersion: String = ""
}
