/*
 * One level of play modes parsed from JSON, plus UI state set after parsing: selection flag, group
 * id and left/right side. The companion holds the allowed values, "1"/"0" for selection and 1/2
 * for side, as fields and as getter methods.
 */
package com.sl.whale.module.produce.jingband.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class JingEasyLevelModel(
    @SerializedName("level")
    val level : String,
    @SerializedName("onStage")
    var onStage : String,//是否在台上
    @SerializedName("playmodeList")
    val playmodeList : List<JingEasyInstPackModel>?
) : Serializable {

    companion object {
        val TYPE_LEFT = 1
        val TYPE_RIGHT = 2
        private var STAGE_SELECT = "1"
        private var STAGE_UN_SELECT = "0"
        /** Side of a level cell: the left column is TYPE_LEFT. */
        val LEFT = TYPE_LEFT
        /** isSelect values of a cell. */
        val SELECTED = STAGE_SELECT
        val STATE_UNSELECTED = STAGE_UN_SELECT

        fun getTypeLeft() : Int{
            return TYPE_LEFT
        }
        fun getTypeRight() : Int {
            return TYPE_RIGHT
        }
        fun getStageSelect() : String {
            return STAGE_SELECT
        }
        fun getStageUnSelect() : String {
            return STAGE_UN_SELECT
        }
    }

    /**
     * Properties declared in the body are left out of the data class's equals, hashCode, toString
     * and copy, so two levels that differ only in isSelect, groupId or type compare equal.
     */
    var isSelect : String = STAGE_UN_SELECT

    var groupId : String = ""

    var type : Int = TYPE_LEFT
}
