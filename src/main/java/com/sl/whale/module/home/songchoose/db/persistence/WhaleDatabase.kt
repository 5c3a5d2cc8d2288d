/*
 * Room database for ordered songs, drafts, lazy resources and the genre, easy-genre,
 * play-instrument and pad tables, opened once for the whole process. getInstance builds the
 * database on its first call through buildDatabase, which registers the schema migrations. Callers
 * then reach each table through the abstract DAO getters, which Room implements.
 */
package com.sl.whale.module.home.songchoose.db.persistence

import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.content.Context
import com.sl.whale.component.lazyresource.cache.LazyResourceDao
import com.sl.whale.component.lazyresource.model.LazyResource
import com.sl.whale.module.produce.jingband.model.JingBandGenreModel
import com.sl.whale.module.produce.jingband.model.JingEasyGenreModel
import com.sl.whale.module.produce.jingband.model.PlayInstModel
import com.sl.whale.module.produce.jingbandv5.model.JingbandPadModel

@Database(
    entities =
    [WhaleOrderedSong::class, WhaleDraft::class,
        LazyResource::class,
        JingBandGenreModel::class,
        JingEasyGenreModel::class,
        PlayInstModel::class,
        JingbandPadModel::class
    ],
    exportSchema = false, version = WhaleDatabase.DatabaseVersion
)
abstract class WhaleDatabase : RoomDatabase() {
    abstract fun orderedSongDao(): WhaleOrderedSongDao
    abstract fun whaleDraftDao(): WhaleDraftDao
    abstract fun lazyResourceDao(): LazyResourceDao
    abstract fun jingGenreDao(): WhaleJindGenreDao
    abstract fun jingPadDao(): WhaleJindPadDao
    abstract fun jingEasyGenreDao(): WhaleJindEasyGenreDao
    abstract fun jingPlayInstDao(): WhaleJingPlayInstDao


    companion object {
        @Volatile
        private var sINSTANCE: WhaleDatabase? = null
        /**
         * If the entities list or an entity's fields change, this number has to go up and a
         * migration from the old number has to be added below, or Room throws when it opens an
         * existing file.
         */
        const val DatabaseVersion = 18

        fun getInstance(context: Context): WhaleDatabase {
            if (sINSTANCE == null) {
                synchronized(this) {
                    if (sINSTANCE == null) {
                        sINSTANCE = buildDatabase(context)
                    }
                }
            }
            return sINSTANCE!!
        }

        private fun buildDatabase(
            context: Context
        ): WhaleDatabase {
            val roomBuilder = Room.databaseBuilder(
                context.applicationContext,
                WhaleDatabase::class.java, "jingming.db"
            )
            return roomBuilder
                .addMigrations(
                    MIGRATION_17_18,
                    MIGRATION_16_17,
                    MIGRATION_15_16,
                    MIGRATION_14_15,
                    MIGRATION_13_14,
                    MIGRATION_12_13,
                    MIGRATION_11_12,
                    MIGRATION_10_11,
                    MIGRATION_9_10,
                    MIGRATION_8_9,
                    MIGRATION_7_8,
                    MIGRATION_6_7,
                    MIGRATION_5_6,
                    MIGRATION_4_6,
                    MIGRATION_3_6,
                    MIGRATION_2_6,
                    MIGRATION_1_6
                )
                .addMigrations(
                    MIGRATION_DOWNGRADE
                )
                .build()
        }

    }
}
