/*
 * Turns a numeric barrage skin id into asset paths under anim/: an animation data.json, an images
 * folder and an optional pendant folder. Which images folder is picked also depends on whether the
 * barrage belongs to the current user and whether only its sender can see it. getSkinImagesPath
 * reads those two facts from a VoiceBarrageHorizontalSkin and passes them to getImagesPath.
 * isCustomSkin reuses getImagesPath to classify ids, getSkinType reads the stored skin choice from
 * WhaleSharePreference, and listPendantFiles builds on getPendantPath to list pendant files from
 * the app assets. The object keeps no state of its own.
 */
package com.sl.whale.module.feed.barrage.ui.skin

import com.sl.whale.module.feed.barrage.ui.VoiceBarrageHorizontalSkin
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.util.ContextUtil
import java.io.IOException

/*
 * 皮肤资源
 */
object BarrageSkinResolver {

    /**
     * 飘屏皮肤 data.json 文件路径
     */
    fun getDataJsonPath(id: Int) = when (id) {
        // Each listed id maps to the folder with its own number. Ids outside the table fall to the
        // else branch and get the 1001 data.
        998 -> "anim/whale_barrage_skin/998/data.json"

        // Three ids share one data.json, so 999 and 1000 use the 1001 animation data even where
        // getImagesPath picks a different images folder for them.
        999, 1000, 1001 -> "anim/whale_barrage_skin/1001/data.json"

        1002 -> "anim/whale_barrage_skin/1002/data.json"

        1003 -> "anim/whale_barrage_skin/1003/data.json"

        1004 -> "anim/whale_barrage_skin/1004/data.json"

        1005 -> "anim/whale_barrage_skin/1005/data.json"

        1006 -> "anim/whale_barrage_skin/1006/data.json"

        1007 -> "anim/whale_barrage_skin/1007/data.json"

        1008 -> "anim/whale_barrage_skin/1008/data.json"

        1009 -> "anim/whale_barrage_skin/1009/data.json"

        1010 -> "anim/whale_barrage_skin/1010/data.json"

        1011 -> "anim/whale_barrage_skin/1011/data.json"

        1012 -> "anim/whale_barrage_skin/1012/data.json"

        1013 -> "anim/whale_barrage_skin/1013/data.json"

        1014 -> "anim/whale_barrage_skin/1014/data.json"

        1015 -> "anim/whale_barrage_skin/1015/data.json"

        1016 -> "anim/whale_barrage_skin/1016/data.json"

        1017 -> "anim/whale_barrage_skin/1017/data.json"

        1018 -> "anim/whale_barrage_skin/1018/data.json"

        1019 -> "anim/whale_barrage_skin/1019/data.json"

        1020 -> "anim/whale_barrage_skin/1020/data.json"

        1021 -> "anim/whale_barrage_skin/1021/data.json"

        1022 -> "anim/whale_barrage_skin/1022/data.json"

        1023 -> "anim/whale_barrage_skin/1023/data.json"

        1024 -> "anim/whale_barrage_skin/1024/data.json"

        1025 -> "anim/whale_barrage_skin/1025/data.json"

        1026 -> "anim/whale_barrage_skin/1026/data.json"

        1027 -> "anim/whale_barrage_skin/1027/data.json"

        1028 -> "anim/whale_barrage_skin/1028/data.json"

        1029 -> "anim/whale_barrage_skin/1029/data.json"

        1030 -> "anim/whale_barrage_skin/1030/data.json"

        1031 -> "anim/whale_barrage_skin/1031/data.json"

        1032 -> "anim/whale_barrage_skin/1032/data.json"

        1033 -> "anim/whale_barrage_skin/1033/data.json"

        1034 -> "anim/whale_barrage_skin/1034/data.json"

        1035 -> "anim/whale_barrage_skin/1035/data.json"

        1036 -> "anim/whale_barrage_skin/1036/data.json"

        1037 -> "anim/whale_barrage_skin/1037/data.json"

        1038 -> "anim/whale_barrage_skin/1038/data.json"

        else -> "anim/whale_barrage_skin/1001/data.json"
    }


    /**
     * 飘屏皮肤的图片 文件夹 路径
     */
    fun getImagesDirPath(id: Int) = when (id) {
        // This table must stay in step with getDataJsonPath. An id mapped to one folder there and
        // another here would pair the animation data of one skin with the images of another.
        998 -> "anim/whale_barrage_skin/998/images"

        // Here 999 and 1000 read images from the 1001 folder. getImagesPath instead sends 1000 to
        // the 1000 or 999 folder, depending on the caller.
        999, 1000, 1001 -> "anim/whale_barrage_skin/1001/images"

        1002 -> "anim/whale_barrage_skin/1002/images"

        1003 -> "anim/whale_barrage_skin/1003/images"

        1004 -> "anim/whale_barrage_skin/1004/images"

        1005 -> "anim/whale_barrage_skin/1005/images"

        1006 -> "anim/whale_barrage_skin/1006/images"

        1007 -> "anim/whale_barrage_skin/1007/images"

        1008 -> "anim/whale_barrage_skin/1008/images"

        1009 -> "anim/whale_barrage_skin/1009/images"

        1010 -> "anim/whale_barrage_skin/1010/images"

        1011 -> "anim/whale_barrage_skin/1011/images"

        1012 -> "anim/whale_barrage_skin/1012/images"

        1013 -> "anim/whale_barrage_skin/1013/images"

        1014 -> "anim/whale_barrage_skin/1014/images"

        1015 -> "anim/whale_barrage_skin/1015/images"

        1016 -> "anim/whale_barrage_skin/1016/images"

        1017 -> "anim/whale_barrage_skin/1017/images"

        1018 -> "anim/whale_barrage_skin/1018/images"

        1019 -> "anim/whale_barrage_skin/1019/images"

        1020 -> "anim/whale_barrage_skin/1020/images"

        1021 -> "anim/whale_barrage_skin/1021/images"

        1022 -> "anim/whale_barrage_skin/1022/images"

        1023 -> "anim/whale_barrage_skin/1023/images"

        1024 -> "anim/whale_barrage_skin/1024/images"

        1025 -> "anim/whale_barrage_skin/1025/images"

        1026 -> "anim/whale_barrage_skin/1026/images"

        1027 -> "anim/whale_barrage_skin/1027/images"

        1028 -> "anim/whale_barrage_skin/1028/images"

        1029 -> "anim/whale_barrage_skin/1029/images"

        1030 -> "anim/whale_barrage_skin/1030/images"

        1031 -> "anim/whale_barrage_skin/1031/images"

        1032 -> "anim/whale_barrage_skin/1032/images"

        1033 -> "anim/whale_barrage_skin/1033/images"

        1034 -> "anim/whale_barrage_skin/1034/images"

        1035 -> "anim/whale_barrage_skin/1035/images"

        1036 -> "anim/whale_barrage_skin/1036/images"

        1037 -> "anim/whale_barrage_skin/1037/images"

        1038 -> "anim/whale_barrage_skin/1038/images"

        else -> "anim/whale_barrage_skin/1001/images"
    }


    /**
     * 是否使用自定义皮肤
     */
    fun isCustomSkin(skinId: Int) = getImagesPath(false, skinId) != "anim/whale_barrage_skin/999/images"


    /**
     * 飘屏皮肤 文件夹 路径
     *
     * @param isSelf      是否是自己的飘屏
     * @param skinId      皮肤id
     * @param isOnlySelfVisible  是否仅自己可见
     */
    fun getImagesPath(isSelf: Boolean, skinId: Int, isOnlySelfVisible: Boolean? = false): String {
        // The only-self-visible flag overrides every skin id and isSelf, so such a barrage always
        // gets the 999 folder. getSkinImagesPath passes the flag through as it is, so a missing
        // barrage arrives as null, and null is handled like false.
        if (isOnlySelfVisible == true) {
            return "anim/whale_barrage_skin/999/images"
        }
        // isCustomSkin calls this with isSelf = false and compares the result with the 999 folder.
        // For example, 1000 or an unlisted id such as 5 yields 999 and counts as not custom, while
        // 1001 yields its own folder and counts as custom.
        return when (skinId) {
            // For 1000 the result depends on ownership: the sender's own barrage gets the 1000
            // images, and everyone else's gets 999.
            1000 -> if (isSelf) "anim/whale_barrage_skin/1000/images" else "anim/whale_barrage_skin/999/images"

            // From 1001 through 1038, isSelf is ignored and each id maps to its own folder.
            1001 -> "anim/whale_barrage_skin/1001/images"

            1002 -> "anim/whale_barrage_skin/1002/images"

            1003 -> "anim/whale_barrage_skin/1003/images"

            1004 -> "anim/whale_barrage_skin/1004/images"

            1005 -> "anim/whale_barrage_skin/1005/images"

            1006 -> "anim/whale_barrage_skin/1006/images"

            1007 -> "anim/whale_barrage_skin/1007/images"

            1008 -> "anim/whale_barrage_skin/1008/images"

            1009 -> "anim/whale_barrage_skin/1009/images"

            1010 -> "anim/whale_barrage_skin/1010/images"

            1011 -> "anim/whale_barrage_skin/1011/images"

            1012 -> "anim/whale_barrage_skin/1012/images"

            1013 -> "anim/whale_barrage_skin/1013/images"

            1014 -> "anim/whale_barrage_skin/1014/images"

            1015 -> "anim/whale_barrage_skin/1015/images"

            1016 -> "anim/whale_barrage_skin/1016/images"

            1017 -> "anim/whale_barrage_skin/1017/images"

            1018 -> "anim/whale_barrage_skin/1018/images"

            1019 -> "anim/whale_barrage_skin/1019/images"

            1020 -> "anim/whale_barrage_skin/1020/images"

            1021 -> "anim/whale_barrage_skin/1021/images"

            1022 -> "anim/whale_barrage_skin/1022/images"

            1023 -> "anim/whale_barrage_skin/1023/images"

            1024 -> "anim/whale_barrage_skin/1024/images"

            1025 -> "anim/whale_barrage_skin/1025/images"

            1026 -> "anim/whale_barrage_skin/1026/images"

            1027 -> "anim/whale_barrage_skin/1027/images"

            1028 -> "anim/whale_barrage_skin/1028/images"

            1029 -> "anim/whale_barrage_skin/1029/images"

            1030 -> "anim/whale_barrage_skin/1030/images"

            1031 -> "anim/whale_barrage_skin/1031/images"

            1032 -> "anim/whale_barrage_skin/1032/images"

            1033 -> "anim/whale_barrage_skin/1033/images"

            1034 -> "anim/whale_barrage_skin/1034/images"

            1035 -> "anim/whale_barrage_skin/1035/images"

            1036 -> "anim/whale_barrage_skin/1036/images"

            1037 -> "anim/whale_barrage_skin/1037/images"

            // Any id not listed, including 998 and 999, falls to the branch below, which gives
            // 1000 to the sender and 999 to others. For those two ids the result therefore differs
            // from getImagesDirPath, which returns the 998 and 1001 folders.
            1038 -> "anim/whale_barrage_skin/1038/images"

            else -> if (isSelf) "anim/whale_barrage_skin/1000/images" else "anim/whale_barrage_skin/999/images"
        }
    }

    /**
     * 飘屏皮肤图片文件夹路径，区分是否为当前用户自己的飘屏
     */
    fun getSkinImagesPath(voiceBarrageSkin: VoiceBarrageHorizontalSkin) = getImagesPath(
        voiceBarrageSkin.mVoiceBarrage?.mUser?.user_id?.let { it.toString() == UserManager.getInstance().getUserId() }
            ?: false, voiceBarrageSkin.id, voiceBarrageSkin.mVoiceBarrage?.isOnlySelfVisible()
    )

    /**
     * 选择的皮肤类型
     * 未设置时按旧皮肤配置开关决定：开=2，关=1
     */
    fun getSkinType() = WhaleSharePreference.getInstance().getIntForWhale(
        "KEY_USE_BARRAGE_SKIN",
        0
    ).let { skinType ->
        if (skinType != 0) {
            // A stored non-zero value counts as an explicit choice and is returned unchanged,
            // whatever number it holds.
            skinType
        } else if (WhaleSharePreference.getInstance().getBooleanForWhale(
                "KEY_USE_OLD_BARRAGE_SKIN_CONFIG",
                false
            )
        ) {
            // A stored 0 means no choice was saved, so the old-config flag decides, and true gives
            // 2.
            2
        } else {
            // A false or missing flag gives 1, so this function never returns 0.
            1
        }
    }


    /**
     * 飘屏背饰图片 文件夹 路径
     *
     * @param skinId      皮肤id
     */
    fun getPendantPath(skinId: Int) = when (skinId) {
        // Pendant paths point straight at the skin folder, with no images subfolder. Ids 998 to
        // 1000 and all unlisted ids get an empty string, which listPendantFiles reads as "no
        // pendant".
        1001 -> "anim/whale_skin_pendant/1001"

        1002 -> "anim/whale_skin_pendant/1002"

        1003 -> "anim/whale_skin_pendant/1003"

        1004 -> "anim/whale_skin_pendant/1004"

        1005 -> "anim/whale_skin_pendant/1005"

        1006 -> "anim/whale_skin_pendant/1006"

        1007 -> "anim/whale_skin_pendant/1007"

        1008 -> "anim/whale_skin_pendant/1008"

        1009 -> "anim/whale_skin_pendant/1009"

        1010 -> "anim/whale_skin_pendant/1010"

        1011 -> "anim/whale_skin_pendant/1011"

        1012 -> "anim/whale_skin_pendant/1012"

        1013 -> "anim/whale_skin_pendant/1013"

        1014 -> "anim/whale_skin_pendant/1014"

        1015 -> "anim/whale_skin_pendant/1015"

        1016 -> "anim/whale_skin_pendant/1016"

        1017 -> "anim/whale_skin_pendant/1017"

        1018 -> "anim/whale_skin_pendant/1018"

        1019 -> "anim/whale_skin_pendant/1019"

        1020 -> "anim/whale_skin_pendant/1020"

        1021 -> "anim/whale_skin_pendant/1021"

        1022 -> "anim/whale_skin_pendant/1022"

        1023 -> "anim/whale_skin_pendant/1023"

        1024 -> "anim/whale_skin_pendant/1024"

        1025 -> "anim/whale_skin_pendant/1025"

        // 1026 and 1027 reuse the 1001 pendant folder rather than folders of their own.
        1026 -> "anim/whale_skin_pendant/1001"

        1027 -> "anim/whale_skin_pendant/1001"

        1028 -> "anim/whale_skin_pendant/1028"

        1029 -> "anim/whale_skin_pendant/1029"

        1030 -> "anim/whale_skin_pendant/1030"

        1031 -> "anim/whale_skin_pendant/1031"

        1032 -> "anim/whale_skin_pendant/1032"

        1033 -> "anim/whale_skin_pendant/1033"

        1034 -> "anim/whale_skin_pendant/1034"

        1035 -> "anim/whale_skin_pendant/1035"

        1036 -> "anim/whale_skin_pendant/1036"

        1037 -> "anim/whale_skin_pendant/1037"

        1038 -> "anim/whale_skin_pendant/1038"

        else -> ""
    }


    /**
     * 飘屏背饰图片文件列表
     */
    @Throws(IOException::class)
    fun listPendantFiles(skinId: Int): ArrayList<String> {
        // A new list is built on every call, so callers can modify the result without affecting
        // later calls.
        val list = ArrayList<String>()
        val path = getPendantPath(skinId)
        // An empty path means the skin has no pendant. The asset lookup is skipped and the empty
        // list is returned.
        if (path.isEmpty()) return list
        // AssetManager.list returns bare file names, so each name is prefixed with the folder to
        // form a full asset path. A null context or a null listing leaves the list empty, while an
        // asset read error propagates as the declared IOException.
        ContextUtil.getContext()?.assets?.list(path)?.forEach { list.add("$path/$it") }
        // 按文件名长度排序
        if (list.size > 1) list.sortBy { it.length }
        // Callers get full asset paths in length order; the list is empty when the skin has no
        // pendant or no files were found.
        return list
    }
}
