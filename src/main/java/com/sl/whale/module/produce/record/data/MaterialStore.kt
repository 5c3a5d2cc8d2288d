/*
 * Holds a material as one JSON string: makeMaterialV1ToJson writes it with Gson and
 * makeJsonToMaterialV1 reads it back. makeMaterialToMaterialV1 turns a deprecated MaterialDetail
 * into a MaterialDetailV1 so it can be stored the same way.
 */
package com.sl.whale.module.produce.record.data

import com.google.gson.Gson
import java.io.Serializable

class MaterialStore : Serializable {
    var materialJson = ""
    fun makeMaterialV1ToJson(material: MaterialDetailV1) {
        val gson = Gson()
        materialJson = gson.toJson(material)
    }

    //旧数据转化
    fun makeMaterialToMaterialV1(material: MaterialDetail): MaterialDetailV1 {
        val materialV1 = MaterialDetailV1()

        materialV1.id = material.id
        materialV1.audioUrl = material.audioUrl
        materialV1.userId = material.userId
        materialV1.userName = material.userName
        materialV1.durationInTimeMillis = material.durationInTimeMillis
        materialV1.avatar = material.avatar
        // The same list instance is assigned, so both objects share it.
        materialV1.duetPart = material.duetPart

        materialV1.myVocalActiveArray = material.myVocalActiveArray
        // The old id doubles as the origin duet id: "123" becomes 123, and an empty id gives 0.
        materialV1.originDuetVideoId = if (material.id.isNotEmpty()) material.id.toLong() else 0

        material.participateUserInfo.forEach {
            val tmpInfo = ParticipateUserInfoV1()
            tmpInfo.userId = it.userId
            tmpInfo.headFile = it.headFile
            tmpInfo.userName = it.name
            // 新接口加的字段 data class ParticipateUserInfo里没有，只能用默认值作为兜底
            materialV1.participateUserInfo.add(tmpInfo)
        }

        return materialV1
    }

    fun makeJsonToMaterialV1(): MaterialDetailV1 {
        return try {
            val gson = Gson()
            gson.fromJson(materialJson, MaterialDetailV1::class.java)
        } catch (e: Exception) {
            // Any parse exception yields a fresh default MaterialDetailV1 instead of propagating.
            MaterialDetailV1()
        }
    }
}
