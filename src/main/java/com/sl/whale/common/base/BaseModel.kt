package com.sl.whale.common.base

import java.io.Serializable

/**
 * 基础model接口
 */
interface BaseModel : Serializable {
}
