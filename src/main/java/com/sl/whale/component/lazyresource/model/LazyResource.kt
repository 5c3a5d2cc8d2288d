/*
 * Holds one lazily loaded resource as a Room row in table lazyresource, with configuration and
 * resource data in one entity. Only id, name, version, md5, size, localpath and dirMD5Str are
 * stored; the @Ignore fields hold download and load state in memory only. The map constructor
 * fills the fields from a remote config entry and builds localPath from the lazy files directory
 * and the name. Equality and hashing both use id and name.
 */
package com.sl.whale.component.lazyresource.model

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.Ignore
import android.arch.persistence.room.PrimaryKey

import com.sl.whale.manager.WhaleFileManager

/**
 * 懒资源基础信息保存;
 * 配置和资源同一个实体;
 */
@Entity(tableName = "lazyresource")
class LazyResource {
    companion object {
        var FILE_TYPE_ZIP = "2"
        var FILE_TYPE_DEFAULT = "1"
    }

    @Ignore
    var isPrepare = false

    /**
     * 懒资源id
     * */
    @PrimaryKey
    @ColumnInfo(name = "id")
    var id = ""

    /**
     * 懒资源名
     * */
    @ColumnInfo(name = "name")
    var name = ""

    /**
     * 懒资源版本号
     * */
    @ColumnInfo(name = "version")
    var version = ""

    /**
     * 懒资源md5值
     * */
    @ColumnInfo(name = "md5")
    var md5 = ""

    /**
     * 懒资源Size大小
     * */
    @ColumnInfo(name = "size")
    var size = ""


    @ColumnInfo(name = "localpath")
    var localPath = ""

    @Ignore
    var cleanLocal: String? = ""

    @Ignore
    var resourceUrl: String? = ""

    @Ignore
    var fileType: String? = ""

    @Ignore
    var priority = ""

    @Ignore
    var loadErrorCode = ""

    @Ignore
    var loadErrorMessage = ""

    @Ignore
    var isLoadFinish = true

    @ColumnInfo(name = "dirMD5Str")
    var dirMD5Str: String = ""


    constructor() {
    }

    // The arguments are accepted but not stored; all fields keep their defaults.
    constructor(id: String, name: String, version: String, md5: String, size: Long, downLoadPath: String) {
    }


    /**
     * A missing key becomes an empty string, and the md5 comes from the resourceMd5 key. For the
     * name "a", localPath becomes the lazy directory followed by "/a".
     */
    constructor(map: Map<String, String>) {
        this.id = map["id"] ?: ""
        this.name = map["name"] ?: ""
        this.version = map["version"] ?: ""
        this.md5 = map["resourceMd5"] ?: ""
        this.cleanLocal = map["cleanLocal"] ?: ""
        this.fileType = map["fileType"] ?: ""
        this.size = map["size"] ?: ""
        this.resourceUrl = map["resourceUrl"] ?: ""
        this.priority = map["priority"] ?: ""
        localPath = "${WhaleFileManager.getFilesDictionaryLazy()}/${this.name}"

    }


    /**
     * parseBoolean gives true only for "true" in any letter case, so null or any other text gives
     * false.
     */
    fun isCleanLocal(): Boolean {
        return try {
            java.lang.Boolean.parseBoolean(this.cleanLocal)
        } catch (ignore: Throwable) {
            false
        }
    }

    /**
     * A resource counts as usable as soon as its name is non-empty, whatever the other fields
     * hold.
     */
    fun isSourceOK(): Boolean {
        return name.isNotEmpty()
    }

    /**
     * 判断资源是否可以更新
     * */
    fun checkUpdate(target: LazyResource): Boolean {
        return true
    }


    override fun equals(other: Any?): Boolean {
        return if (other !== this) {
            other is LazyResource && other.id == id && other.name == name
        } else {
            true
        }
    }


    /**
     * Hashing the joined id and name matches equals, because objects that are equal share both
     * fields.
     */
    override fun hashCode(): Int {
        return (id + name).hashCode()
    }

}
