/*
 * Room entity for table jinggenre, also mapped from JSON by Gson field names. The resource list
 * column is stored through JingGenreConverters, and the download state inherited from
 * BaseGenreModel is not persisted.
 */
package com.sl.whale.module.produce.jingband.model

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import android.arch.persistence.room.TypeConverters
import com.google.gson.annotations.SerializedName
import com.sl.whale.module.home.songchoose.db.persistence.JingGenreConverters

@Entity(tableName = "jinggenre")
@TypeConverters(JingGenreConverters::class)
class JingBandGenreModel : BaseGenreModel() {


    /**
     * Primary key; it defaults to 0 until set from JSON or the database.
     */
    @ColumnInfo(name = "genreId")
    @SerializedName("genreId")
    @PrimaryKey
    var genreId = 0

    @ColumnInfo(name = "genreName")
    @SerializedName("genreName")
    var genreName: String = ""

    /**
     * The JSON key and the column are both subinstList even though the property is genreResource.
     */
    @ColumnInfo(name = "subinstList")
    @SerializedName("subinstList")
    var genreResource: List<JingGenreResource>? = null

    @ColumnInfo(name = "bkgUrl")
    @SerializedName("bkgUrl")
    var bkgUrl: String = ""

    /**
     * Linear scan that returns the first resource whose genreSubinstId equals the argument. It
     * returns null when nothing matches or genreResource is null.
     */
    fun findResourceById(genreSubinstId: String): JingGenreResource? {
        genreResource?.forEach {
            if (genreSubinstId == it.genreSubinstId) {
                return it
            }
        }
        return null
    }

}
