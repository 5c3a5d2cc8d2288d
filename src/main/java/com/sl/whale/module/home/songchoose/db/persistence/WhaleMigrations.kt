/*
 * Defines the Room schema migrations for the local song and draft database. Each one is a
 * Migration object whose start and end versions tell Room which step to run. Versions 1 to 5 jump
 * straight to 6 by rebuilding the draft table through execSQLUpgradeDraftTable, which copies only
 * the columns known for that start version. Later steps mostly add columns with ALTER TABLE, or
 * rebuild orderedsong by creating a new table, copying rows, dropping the old table and renaming
 * the new one. The single downgrade step, from 19 to 18, drops the seven tables that the upgrade
 * steps build or alter and keeps no data. Two private helpers and two shared SQL constants are
 * reused by several steps, and every rebuild must copy its rows before the old table is dropped.
 */
package com.sl.whale.module.home.songchoose.db.persistence

import android.arch.persistence.db.SupportSQLiteDatabase
import android.arch.persistence.room.migration.Migration
import com.sl.whale.component.usertrack.UtTrackHelper
import com.selvanix.music.util.logtrack.LogTrack

/**
 * 降级时删除所有表
 */
val MIGRATION_DOWNGRADE: Migration = object : Migration(19, 18) {
    // Runs when the stored version is 19 and version 18 is expected. It only drops tables: none is
    // recreated and no row is kept, so all data in these seven tables is lost. IF EXISTS keeps
    // each statement from failing when a table was never created.
    override fun migrate(database: SupportSQLiteDatabase) {
        database.run {
            execSQL("DROP TABLE IF EXISTS `draft`")
            execSQL("DROP TABLE IF EXISTS `lazyresource`")
            execSQL("DROP TABLE IF EXISTS `jinggenre`")
            execSQL("DROP TABLE IF EXISTS `easygenre`")
            execSQL("DROP TABLE IF EXISTS `playinst`")
            execSQL("DROP TABLE IF EXISTS `jingpad`")
            execSQL("DROP TABLE IF EXISTS `orderedsong`")
        }
    }
}

/**
 * 迁移新建draft表，搬运已存在的草稿
 */
val MIGRATION_1_6: Migration = object : Migration(1, 6) {
    // Passing 1 makes the shared helper copy only the 22 base draft columns into the rebuilt
    // table.
    override fun migrate(database: SupportSQLiteDatabase) {
        execSQLUpgradeDraftTable(1, database)
    }

}
/**
 * 迁移新建draft表，搬运已存在的草稿
 */
val MIGRATION_2_6: Migration = object : Migration(2, 6) {
    // Same rebuild as from version 1, because the helper handles 1 and 2 in one branch, including
    // the try/catch around the copy.
    override fun migrate(database: SupportSQLiteDatabase) {
        execSQLUpgradeDraftTable(2, database)
    }

}
/**
 * 迁移新建draft表，搬运已存在的草稿
 */
val MIGRATION_3_6: Migration = object : Migration(3, 6) {
    // Version 3 copies the same 22 columns as 1 and 2, but with no try/catch, so a failed copy
    // throws out of migrate.
    override fun migrate(database: SupportSQLiteDatabase) {
        execSQLUpgradeDraftTable(3, database)
    }
}
/**
 * 迁移新建draft表，搬运已存在的草稿
 */
val MIGRATION_4_6: Migration = object : Migration(4, 6) {
    // Version 4 also copies refer, trace_id and bucket, making 25 columns in all.
    override fun migrate(database: SupportSQLiteDatabase) {
        execSQLUpgradeDraftTable(4, database)
    }
}

/**
 * 迁移新建draft表，搬运已存在的草稿
 */
val MIGRATION_5_6: Migration = object : Migration(5, 6) {
    // Version 5 also copies bgId, vocalGain and bgMoviePath, which is 28 of the 31 columns of
    // draft_new; the other three take their defaults.
    override fun migrate(database: SupportSQLiteDatabase) {
        execSQLUpgradeDraftTable(5, database)
    }
}

/**
 * Rebuilds orderedsong with 13 extra columns, then adds uuid to draft through upgradeDraft.
 */
val MIGRATION_6_7 = object : Migration(6, 7) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // The new table has the 7 old columns plus 13 new ones. Each new column is NOT NULL with a
        // default, so copied rows get '' for text, 0 for numbers and -1 for material_version.
        database.execSQL("CREATE TABLE IF NOT EXISTS `orderedsong_new` (`id` INTEGER NOT NULL, `cover_url` TEXT NOT NULL, " +
                "`title` TEXT NOT NULL, `artist` TEXT NOT NULL, `video_count` INTEGER NOT NULL, " +
                "`beautify_flag` INTEGER NOT NULL, `time` INTEGER NOT NULL, " +
                "`url_raw_accompany` TEXT NOT NULL DEFAULT '', `urlOrigin` TEXT NOT NULL DEFAULT '', " +
                "`urlLyricTrc` TEXT NOT NULL DEFAULT '', `urlBgMovie` TEXT NOT NULL DEFAULT '', " +
                "`lyricStartTime` INTEGER NOT NULL DEFAULT 0, `lyricEndTime` INTEGER NOT NULL DEFAULT 0, " +
                "`lyricStartLine` INTEGER NOT NULL DEFAULT 0, `duration` INTEGER NOT NULL DEFAULT 0, " +
                "`hotStartTime` INTEGER NOT NULL DEFAULT 0, `hotEndTime` INTEGER NOT NULL DEFAULT 0, " +
                "`uploaderName` TEXT NOT NULL DEFAULT '', `bkgID` INTEGER NOT NULL DEFAULT 0, " +
                "`material_version` INTEGER NOT NULL DEFAULT -1, PRIMARY KEY(`id`))")
        // Copies only the 7 columns the old table has. For example, an old row keeps its id, title
        // and time, and gets url_raw_accompany '' and material_version -1. This copy must run
        // before the drop on the next line, or the rows are gone.
        database.execSQL("INSERT INTO `orderedsong_new` (`id`, `cover_url`, `title`, `artist`, `video_count`, `beautify_flag`, `time`)" +
                "SELECT `id`, `cover_url`, `title`, `artist`, `video_count`, `beautify_flag`, `time` FROM `orderedsong`")
        // The drop followed by the rename leaves the rebuilt table under the name orderedsong. The
        // rename would fail while the old table still held that name.
        database.execSQL(SQL_DROP_ORDERED_SONG)
        database.execSQL(SQL_RENAME_ORDERED_SONG)
        // Passing 6 makes upgradeDraft add the uuid column. Drafts rebuilt by the 1 to 6 steps
        // arrive here without it, because draft_new has no uuid column.
        upgradeDraft(6, database)
    }
}

val MIGRATION_7_8 = object : Migration(7, 8) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Passing 7 adds vocalWavePath; any other number would make upgradeDraft do nothing.
        upgradeDraft(7, database)
    }

}

val MIGRATION_8_9 = object : Migration(8, 9) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // SQLite accepts ADD without the COLUMN keyword. A NOT NULL column added to a table that
        // may hold rows needs a non-null default, so every existing row gets '' here.
        database.execSQL("ALTER TABLE `orderedsong` ADD `midi_json` TEXT NOT NULL DEFAULT ''")
        database.execSQL("ALTER TABLE `orderedsong` ADD `asr_graph` TEXT NOT NULL DEFAULT ''")
        database.execSQL("ALTER TABLE `draft` ADD `autoTuneInfo` TEXT NOT NULL DEFAULT ''")
    }
}

/** rebuild orderedsong table, keeping only the columns still in use */
val MIGRATION_9_10 = object : Migration(9, 10) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Keeps 17 of the 22 columns orderedsong has at version 9. It leaves out video_count,
        // url_raw_accompany, urlOrigin, urlLyricTrc and urlBgMovie, so the values in those columns
        // are discarded.
        database.execSQL("CREATE TABLE IF NOT EXISTS `orderedsong_new` (`id` INTEGER NOT NULL, `cover_url` TEXT NOT NULL, " +
                "`title` TEXT NOT NULL, `artist` TEXT NOT NULL, `beautify_flag` INTEGER NOT NULL, " +
                "`time` INTEGER NOT NULL, `lyricStartTime` INTEGER NOT NULL DEFAULT 0, " +
                "`lyricEndTime` INTEGER NOT NULL DEFAULT 0, `lyricStartLine` INTEGER NOT NULL DEFAULT 0, " +
                "`duration` INTEGER NOT NULL DEFAULT 0, `hotStartTime` INTEGER NOT NULL DEFAULT 0, " +
                "`hotEndTime` INTEGER NOT NULL DEFAULT 0, `uploaderName` TEXT NOT NULL DEFAULT '', " +
                "`bkgID` INTEGER NOT NULL DEFAULT 0, `material_version` INTEGER NOT NULL DEFAULT -1, " +
                "`midi_json` TEXT NOT NULL DEFAULT '', `asr_graph` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`id`))")
        // Both column lists name the same 17 columns in the same order, so each value lands in its
        // own column. This insert must run before the drop below.
        database.execSQL("insert into `orderedsong_new` " +
                "(`id`, `cover_url`, `title`, `artist`, `beautify_flag`, `time`, " +
                "`lyricStartTime`, `lyricEndTime`, " +
                "`lyricStartLine`, `duration`, `hotStartTime`, `hotEndTime`, `uploaderName`, " +
                "`bkgID`, `material_version`, `midi_json`, `asr_graph`)" +
                "select `id`, `cover_url`, `title`, `artist`, `beautify_flag`, `time`, " +
                "`lyricStartTime`, `lyricEndTime`, " +
                "`lyricStartLine`, `duration`, `hotStartTime`, `hotEndTime`, `uploaderName`, " +
                "`bkgID`, `material_version`, `midi_json`, `asr_graph` from `orderedsong`")
        // Same drop-then-rename pair as in the 6 to 7 step, in the same order.
        database.execSQL(SQL_DROP_ORDERED_SONG)
        database.execSQL(SQL_RENAME_ORDERED_SONG)
    }
}

/**
 * Shared by the 6 to 7 and 9 to 10 rebuilds. IF EXISTS keeps the drop from failing when
 * orderedsong is missing.
 */
@Suppress("ObjectPropertyName")
private const val SQL_DROP_ORDERED_SONG = "DROP TABLE IF EXISTS `orderedsong`"

/**
 * Must run only after SQL_DROP_ORDERED_SONG, since the rename fails while a table named
 * orderedsong still exists.
 */
@Suppress("ObjectPropertyName")
private const val SQL_RENAME_ORDERED_SONG = "ALTER TABLE `orderedsong_new` RENAME TO `orderedsong`"

/**
 * Adds eight columns to draft and one to orderedsong. Each is NOT NULL with a default, which
 * SQLite requires for ADD COLUMN on a table that may already hold rows. Existing drafts therefore
 * read as not repair-available, with offset 0 and empty paths.
 */
val MIGRATION_10_11 = object : Migration(10, 11) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // add draft repair params
        database.execSQL("ALTER TABLE `draft` ADD COLUMN `repairAvailable` INTEGER NOT NULL DEFAULT 0")

        database.execSQL("ALTER TABLE `draft` ADD COLUMN `repairComplete` INTEGER NOT NULL DEFAULT 0")

        database.execSQL("ALTER TABLE `draft` ADD COLUMN `useRepair` INTEGER NOT NULL DEFAULT 0")

        // Existing drafts get 1 here, not 0, unlike every other numeric column added in this step.
        database.execSQL("ALTER TABLE `draft` ADD COLUMN `mChannels` INTEGER NOT NULL DEFAULT 1")

        database.execSQL("ALTER TABLE `draft` ADD COLUMN `repairOffset` INTEGER NOT NULL DEFAULT 0")

        database.execSQL("ALTER TABLE `draft` ADD COLUMN `repairAudioPcmPath` TEXT NOT NULL DEFAULT ''")

        database.execSQL("ALTER TABLE `draft` ADD COLUMN `midiPath` TEXT NOT NULL DEFAULT ''")

        database.execSQL("ALTER TABLE `draft` ADD COLUMN `asrModelTemp` TEXT NOT NULL DEFAULT ''")

        // Existing songs get 0 in this flag.
        database.execSQL("ALTER TABLE `orderedsong` ADD COLUMN `autoTuneOneAvailable` INTEGER NOT NULL DEFAULT 0")
    }
}

val MIGRATION_11_12 = object : Migration(11, 12) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Existing drafts get an empty path.
        database.execSQL("ALTER TABLE `draft` ADD COLUMN `stuckPointFilePath` TEXT NOT NULL DEFAULT ''")
    }
}

/** create table lazyresource */
val MIGRATION_12_13 = object : Migration(12, 13) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // A plain create with no copy step. IF NOT EXISTS leaves any existing table of that name
        // as it is. All six columns are TEXT, including size.
        database.execSQL("CREATE TABLE IF NOT EXISTS `lazyresource` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `version` TEXT NOT NULL, " +
                "`md5` TEXT NOT NULL, `localpath` TEXT NOT NULL, `size` TEXT NOT NULL, PRIMARY KEY(`id`))")
    }
}

/** lazyresource add dirMD5 field */
val MIGRATION_13_14 = object : Migration(13, 14) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Existing rows get ''.
        database.execSQL("ALTER TABLE `lazyresource` ADD COLUMN `dirMD5Str` TEXT NOT NULL DEFAULT ''")
    }
}

/**
 * Adds two orderedsong columns and creates jinggenre, easygenre and playinst, which start empty.
 * In jinggenre and easygenre, only subinstList and genreDetail may be NULL. playinst is keyed by a
 * TEXT id.
 */
val MIGRATION_14_15 = object : Migration(14, 15) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // orderedSong-table add column isWhaleBandAvailable，genreList
        database.execSQL("ALTER TABLE `orderedsong` ADD COLUMN `isWhaleBandAvailable` INTEGER NOT NULL DEFAULT 0")
        // Unlike the other added columns, genreList is nullable. Old rows still get '' from the
        // default, while later inserts may store NULL.
        database.execSQL("ALTER TABLE `orderedsong` ADD COLUMN `genreList` TEXT DEFAULT ''")

        // create table jinggenre
        database.execSQL("CREATE TABLE IF NOT EXISTS `jinggenre` (`genreId` INTEGER PRIMARY KEY NOT NULL, " +
                "`bkgUrl` TEXT NOT NULL DEFAULT '',`genreName` TEXT NOT NULL DEFAULT '',`subinstList` TEXT)")

        // create table easygenre
        database.execSQL("CREATE TABLE IF NOT EXISTS `easygenre` (`genreId` INTEGER PRIMARY KEY NOT NULL," +
                "`horizontalBkgUrl` TEXT NOT NULL DEFAULT '', `bkgUrl` TEXT NOT NULL DEFAULT '', " +
                "`bkgPath` TEXT NOT NULL DEFAULT '',`genreName` TEXT NOT NULL DEFAULT '',`genreDetail` TEXT)")

        // create table playinst
        database.execSQL("CREATE TABLE IF NOT EXISTS `playinst` (`playInstId` TEXT PRIMARY KEY NOT NULL, " +
                "`playInstVersion` TEXT NOT NULL DEFAULT '',`playInstIconUrl` TEXT NOT NULL DEFAULT '', " +
                "`playInstResource` TEXT NOT NULL DEFAULT '',`playInstName` TEXT NOT NULL DEFAULT ''," +
                "`playInstChordMapParsePath` TEXT NOT NULL DEFAULT '')")

    }
}

/**
 * Existing songs get '' in both new columns.
 */
val MIGRATION_15_16 = object : Migration(15, 16) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // add columns: whaleBandLyricTrc，whaleBandSongResource
        database.execSQL("ALTER TABLE `orderedsong` ADD COLUMN `whaleBandLyricTrc` TEXT NOT NULL DEFAULT ''")
        database.execSQL("ALTER TABLE `orderedsong` ADD COLUMN `whaleBandSongResource` TEXT NOT NULL DEFAULT ''")
    }
}

/**
 * Adds 18 draft columns, one orderedsong column and the jingpad table. Every added column is NOT
 * NULL with a default, so each existing draft reads as not publishing and not private, with '' in
 * text columns and 0 in most numbers.
 */
val MIGRATION_16_17 = object : Migration(16, 17) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // 修改draft-table add columns

        database.execSQL("ALTER TABLE `draft` ADD COLUMN `isPublishing` INTEGER NOT NULL DEFAULT 0")

        // gallery information
        database.execSQL("ALTER TABLE `draft` ADD COLUMN `gallerySelectMediaList` TEXT NOT NULL DEFAULT ''")

        // band info
        database.execSQL("ALTER TABLE `draft` ADD COLUMN `isRhythmMVMode` INTEGER NOT NULL DEFAULT 0")

        database.execSQL("ALTER TABLE `draft` ADD COLUMN `userVideoName` TEXT NOT NULL DEFAULT ''")

        // publish Information
        database.execSQL("ALTER TABLE `draft` ADD COLUMN `publishDesc` TEXT NOT NULL DEFAULT ''")

        database.execSQL("ALTER TABLE `draft` ADD COLUMN `isPrivate` INTEGER NOT NULL DEFAULT 0")

        database.execSQL("ALTER TABLE `draft` ADD COLUMN `isOpenDuet` INTEGER NOT NULL DEFAULT 0")

        database.execSQL("ALTER TABLE `draft` ADD COLUMN `topic` TEXT NOT NULL DEFAULT ''")

        database.execSQL("ALTER TABLE `draft` ADD COLUMN `atUserExtra` TEXT NOT NULL DEFAULT ''")

        // whale band information
        database.execSQL("ALTER TABLE `draft` ADD COLUMN `bandBoardPlayPcmPath` TEXT NOT NULL DEFAULT ''")

        database.execSQL("ALTER TABLE `draft` ADD COLUMN `bandBoardFilePath` TEXT NOT NULL DEFAULT ''")

        database.execSQL("ALTER TABLE `draft` ADD COLUMN `mJingBandBackgroundUrl` TEXT NOT NULL DEFAULT ''")

        // In SQLite a FLOAT column gets REAL affinity. This volume and the next both start at 1
        // for existing drafts, the only non-zero numeric defaults in this step.
        database.execSQL("ALTER TABLE `draft` ADD COLUMN `mJingBandChordVolume` FLOAT NOT NULL DEFAULT 1")

        database.execSQL("ALTER TABLE `draft` ADD COLUMN `mJingBandAccompanyVolume` FLOAT NOT NULL DEFAULT 1")

        database.execSQL("ALTER TABLE `draft` ADD COLUMN `genreId` INTEGER NOT NULL DEFAULT 0")

        database.execSQL("ALTER TABLE `draft` ADD COLUMN `playInstId` TEXT NOT NULL DEFAULT ''")

        database.execSQL("ALTER TABLE `draft` ADD COLUMN `mJingBandV5LyricEndTime` INTEGER NOT NULL DEFAULT 0")

        database.execSQL("ALTER TABLE `draft` ADD COLUMN `mJingBandLyricInfo` TEXT NOT NULL DEFAULT ''")

        // orderedSong-table add column whaleBandGuideUrl
        database.execSQL("ALTER TABLE `orderedsong` ADD COLUMN `whaleBandGuideUrl` TEXT NOT NULL DEFAULT ''")

        // create table jingpad
        database.execSQL("CREATE TABLE IF NOT EXISTS `jingpad` (`padId` INTEGER PRIMARY KEY NOT NULL, " +
                "`padResourceVersion` TEXT NOT NULL DEFAULT '',`padResourceUrl` TEXT NOT NULL DEFAULT '')")

    }
}

/**
 * Adds one draft column and three playinst columns. The playinst columns are nullable with '' as
 * the default, so old rows read '' while later writes may store NULL.
 */
val MIGRATION_17_18 = object : Migration(17, 18) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // 修改draft-table add column jingBandLyricPath
        database.execSQL("ALTER TABLE `draft` ADD COLUMN `jingBandLyricPath` TEXT NOT NULL DEFAULT ''")

        // playinst-table add columns playInstSfzParsePath, playInstSfz, playInstPatList
        database.execSQL("ALTER TABLE `playinst` ADD COLUMN `playInstSfzParsePath` TEXT DEFAULT ''")
        database.execSQL("ALTER TABLE `playinst` ADD COLUMN `playInstSfz` TEXT DEFAULT ''")
        database.execSQL("ALTER TABLE `playinst` ADD COLUMN `playInstPatList` TEXT DEFAULT ''")
    }
}

/**
 * Adds one draft column chosen by the start version of the calling step: 6 adds uuid and 7 adds
 * vocalWavePath. It is called only by MIGRATION_6_7 and MIGRATION_7_8, which pass 6 and 7.
 */
private fun upgradeDraft(version: Int, database: SupportSQLiteDatabase) {
    // Any other version matches the empty else branch, changes nothing and raises no error.
    when (version) {
        6 -> database.execSQL("ALTER TABLE `draft` ADD COLUMN `uuid` TEXT NOT NULL DEFAULT ''")
        // In SQLite, ADD without COLUMN is the same statement as ADD COLUMN.
        7 -> database.execSQL("ALTER TABLE `draft` ADD `vocalWavePath` TEXT NOT NULL DEFAULT ''")
        else -> {
        }
    }
}

/**
 * Rebuilds draft to the version 6 layout for a database at version 1 to 5. It creates draft_new,
 * copies the column set chosen by the version, then drops draft and renames draft_new. Columns
 * left out of the copy take the defaults given in the CREATE statement.
 */
private fun execSQLUpgradeDraftTable(version: Int, database: SupportSQLiteDatabase) {
    // draft_new has 31 columns. The first 22 are NOT NULL with no default, so every copy below
    // must fill them; the last nine have defaults and may be left out. Because of IF NOT EXISTS, a
    // draft_new that already exists is reused as it is, with any rows it holds.
    database.execSQL(
            "CREATE TABLE IF NOT EXISTS `draft_new` (`id` INTEGER NOT NULL, `songId` INTEGER NOT NULL, " +
                    "`songCover` TEXT NOT NULL, `songName` TEXT NOT NULL, `mHeadSet` INTEGER NOT NULL, " +
                    "`mSingMode` INTEGER NOT NULL,  `mPureVoiceTime` INTEGER NOT NULL, " +
                    "`mPureVoiceBeginTime` INTEGER NOT NULL, `mPureVoiceEndTime` INTEGER NOT NULL, " +
                    "`mMergedFilePath` TEXT NOT NULL, `mAccompanyPath` TEXT NOT NULL, " +
                    "`mOriginPath` TEXT NOT NULL, `mLyricPath` TEXT NOT NULL, " +
                    "`mAccompanyPcmPath` TEXT NOT NULL, `mVocalPcmPath` TEXT NOT NULL, " +
                    "`mVocalEncodePath` TEXT NOT NULL, `mRecorderSampleRate` INTEGER NOT NULL, " +
                    "`effectType` INTEGER NOT NULL, `accompanyVolume` REAL NOT NULL, " +
                    "`vocalVolume` REAL NOT NULL, `vocalOffset` INTEGER NOT NULL, " +
                    "`time` INTEGER NOT NULL, `refer` TEXT NOT NULL DEFAULT '', `trace_id` TEXT NOT NULL DEFAULT '', " +
                    "`bucket` TEXT NOT NULL DEFAULT '', `bgId` INTEGER NOT NULL DEFAULT 0, " +
                    "`vocalGain` FLOAT NOT NULL DEFAULT 1.0, `bgMoviePath` TEXT NOT NULL DEFAULT '', " +
                    "`recordMode` TEXT NOT NULL DEFAULT '', `duetPitchLevel` INTEGER NOT NULL DEFAULT 0, " +
                    "`materialObjPath` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`id`))")


    // A version outside 1 to 5 matches no branch. Nothing is copied, and the drop below leaves an
    // empty draft table.
    when (version) {

        // Versions 1 and 2 share the 22-column copy. For example, a version 2 draft keeps its 22
        // values and gets refer '', bgId 0, vocalGain 1.0 and duetPitchLevel 0.
        1, 2 -> {
            // A failure here is caught and reported, and the step goes on. The drop below still
            // runs, so the old drafts are not carried over and draft starts empty.
            try {
                database.execSQL("INSERT INTO `draft_new` (" +
                        "`id`," +
                        "`songId`," +
                        "`songCover`," +
                        "`songName`," +
                        "`mHeadSet`," +
                        "`mSingMode`," +
                        "`mPureVoiceTime`," +
                        "`mPureVoiceBeginTime`," +
                        "`mPureVoiceEndTime`," +
                        "`mMergedFilePath`," +
                        "`mAccompanyPath`," +
                        "`mOriginPath`," +
                        "`mLyricPath`," +
                        "`mAccompanyPcmPath`," +
                        "`mVocalPcmPath`," +
                        "`mVocalEncodePath`," +
                        "`mRecorderSampleRate`," +
                        "`effectType`," +
                        "`accompanyVolume`," +
                        "`vocalVolume`," +
                        "`vocalOffset`," +
                        "`time`)" +
                        "SELECT " +
                        "`id`," +
                        "`songId`," +
                        "`songCover`," +
                        "`songName`," +
                        "`mHeadSet`," +
                        "`mSingMode`," +
                        "`mPureVoiceTime`," +
                        "`mPureVoiceBeginTime`," +
                        "`mPureVoiceEndTime`," +
                        "`mMergedFilePath`," +
                        "`mAccompanyPath`," +
                        "`mOriginPath`," +
                        "`mLyricPath`," +
                        "`mAccompanyPcmPath`," +
                        "`mVocalPcmPath`," +
                        "`mVocalEncodePath`," +
                        "`mRecorderSampleRate`," +
                        "`effectType`," +
                        "`accompanyVolume`," +
                        "`vocalVolume`," +
                        "`vocalOffset`," +
                        "`time`" +
                        " FROM `draft`")
            } catch (throwable: Throwable) {
                // The event label is built from the version, for example "1To6 Error" for version
                // 1. The same text and the throwable also go to LogTrack.error.
                UtTrackHelper.sendEvent("19999", "SQLUpgrade", "${version}To6 Error", null, "")
                LogTrack.error("SQLUpgrade ${version}To6 Error", throwable)
            }
        }
        // Copies the same 22 columns as versions 1 and 2, but any SQL error is not caught and
        // leaves migrate with an exception.
        3 -> {
            database.execSQL("INSERT INTO `draft_new` (" +
                    "`id`," +
                    "`songId`," +
                    "`songCover`," +
                    "`songName`," +
                    "`mHeadSet`," +
                    "`mSingMode`," +
                    "`mPureVoiceTime`," +
                    "`mPureVoiceBeginTime`," +
                    "`mPureVoiceEndTime`," +
                    "`mMergedFilePath`," +
                    "`mAccompanyPath`," +
                    "`mOriginPath`," +
                    "`mLyricPath`," +
                    "`mAccompanyPcmPath`," +
                    "`mVocalPcmPath`," +
                    "`mVocalEncodePath`," +
                    "`mRecorderSampleRate`," +
                    "`effectType`," +
                    "`accompanyVolume`," +
                    "`vocalVolume`," +
                    "`vocalOffset`," +
                    "`time`)" +
                    "SELECT " +
                    "`id`," +
                    "`songId`," +
                    "`songCover`," +
                    "`songName`," +
                    "`mHeadSet`," +
                    "`mSingMode`," +
                    "`mPureVoiceTime`," +
                    "`mPureVoiceBeginTime`," +
                    "`mPureVoiceEndTime`," +
                    "`mMergedFilePath`," +
                    "`mAccompanyPath`," +
                    "`mOriginPath`," +
                    "`mLyricPath`," +
                    "`mAccompanyPcmPath`," +
                    "`mVocalPcmPath`," +
                    "`mVocalEncodePath`," +
                    "`mRecorderSampleRate`," +
                    "`effectType`," +
                    "`accompanyVolume`," +
                    "`vocalVolume`," +
                    "`vocalOffset`," +
                    "`time`" +
                    " FROM `draft`")
        }
        // Also copies refer, trace_id and bucket, 25 columns in all. bgId, vocalGain, bgMoviePath,
        // recordMode, duetPitchLevel and materialObjPath get 0, 1.0, '', '', 0 and ''.
        4 -> {
            database.execSQL("INSERT INTO `draft_new` (" +
                    "`id`," +
                    "`songId`," +
                    "`songCover`," +
                    "`songName`," +
                    "`mHeadSet`," +
                    "`mSingMode`," +
                    "`mPureVoiceTime`," +
                    "`mPureVoiceBeginTime`," +
                    "`mPureVoiceEndTime`," +
                    "`mMergedFilePath`," +
                    "`mAccompanyPath`," +
                    "`mOriginPath`," +
                    "`mLyricPath`," +
                    "`mAccompanyPcmPath`," +
                    "`mVocalPcmPath`," +
                    "`mVocalEncodePath`," +
                    "`mRecorderSampleRate`," +
                    "`effectType`," +
                    "`accompanyVolume`," +
                    "`vocalVolume`," +
                    "`vocalOffset`," +
                    "`time`," +
                    "`refer`," +
                    "`trace_id`," +
                    "`bucket`)" +
                    "SELECT " +
                    "`id`," +
                    "`songId`," +
                    "`songCover`," +
                    "`songName`," +
                    "`mHeadSet`," +
                    "`mSingMode`," +
                    "`mPureVoiceTime`," +
                    "`mPureVoiceBeginTime`," +
                    "`mPureVoiceEndTime`," +
                    "`mMergedFilePath`," +
                    "`mAccompanyPath`," +
                    "`mOriginPath`," +
                    "`mLyricPath`," +
                    "`mAccompanyPcmPath`," +
                    "`mVocalPcmPath`," +
                    "`mVocalEncodePath`," +
                    "`mRecorderSampleRate`," +
                    "`effectType`," +
                    "`accompanyVolume`," +
                    "`vocalVolume`," +
                    "`vocalOffset`," +
                    "`time`, " +
                    "`refer`, " +
                    "`trace_id`, " +
                    "`bucket`" +
                    " FROM `draft`")
        }
        // Copies 28 columns. Only recordMode, duetPitchLevel and materialObjPath take their
        // defaults: '', 0 and ''.
        5 -> {
            database.execSQL("INSERT INTO `draft_new` (" +
                    "`id`," +
                    "`songId`," +
                    "`songCover`," +
                    "`songName`," +
                    "`mHeadSet`," +
                    "`mSingMode`," +
                    "`mPureVoiceTime`," +
                    "`mPureVoiceBeginTime`," +
                    "`mPureVoiceEndTime`," +
                    "`mMergedFilePath`," +
                    "`mAccompanyPath`," +
                    "`mOriginPath`," +
                    "`mLyricPath`," +
                    "`mAccompanyPcmPath`," +
                    "`mVocalPcmPath`," +
                    "`mVocalEncodePath`," +
                    "`mRecorderSampleRate`," +
                    "`effectType`," +
                    "`accompanyVolume`," +
                    "`vocalVolume`," +
                    "`vocalOffset`," +
                    "`time`," +
                    "`refer`," +
                    "`trace_id`," +
                    "`bucket`," +
                    "`bgId`, " +
                    "`vocalGain`, " +
                    "`bgMoviePath`)" +
                    "SELECT " +
                    "`id`," +
                    "`songId`," +
                    "`songCover`," +
                    "`songName`," +
                    "`mHeadSet`," +
                    "`mSingMode`," +
                    "`mPureVoiceTime`," +
                    "`mPureVoiceBeginTime`," +
                    "`mPureVoiceEndTime`," +
                    "`mMergedFilePath`," +
                    "`mAccompanyPath`," +
                    "`mOriginPath`," +
                    "`mLyricPath`," +
                    "`mAccompanyPcmPath`," +
                    "`mVocalPcmPath`," +
                    "`mVocalEncodePath`," +
                    "`mRecorderSampleRate`," +
                    "`effectType`," +
                    "`accompanyVolume`," +
                    "`vocalVolume`," +
                    "`vocalOffset`," +
                    "`time`, " +
                    "`refer`, " +
                    "`trace_id`, " +
                    "`bucket`, " +
                    "`bgId`, " +
                    "`vocalGain`, " +
                    "`bgMoviePath`" +
                    " FROM `draft`")
        }
    }
    // Must come after the copy, since dropping first would lose the rows. The rename then puts the
    // rebuilt table back under the name draft, which the later steps in this file alter by that
    // name.
    database.execSQL("DROP TABLE IF EXISTS `draft`")
    database.execSQL("ALTER TABLE `draft_new` RENAME TO `draft`")
}
