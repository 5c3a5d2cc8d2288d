package com.sl.whale.data.net.mtop.request

import java.lang.reflect.GenericArrayType
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.lang.reflect.WildcardType

/**
 * Reads the types a Retrofit service method declares: the `T` of `Call<T>` and the raw class of a type.
 */
object CallTypeHelper {

    /** The body type of `Call<T>` (or of any single-parameter wrapper): its upper bound for `? extends T`. */
    @JvmStatic
    fun getResponseType(returnType: Type): Type {
        if (returnType !is ParameterizedType) {
            throw IllegalArgumentException("Call return type must be parameterized as Call<Foo> or Call<? extends Foo>")
        }
        val arg = returnType.actualTypeArguments[0]
        return if (arg is WildcardType) arg.upperBounds[0] else arg
    }

    object TypeResolver {
        /** The class behind a type: `List` for `List<String>`, `Object` for a type variable. */
        @JvmStatic
        fun getRawType(type: Type): Class<*> {
            return when (type) {
                is Class<*> -> type
                is ParameterizedType -> type.rawType as Class<*>
                is GenericArrayType -> java.lang.reflect.Array.newInstance(getRawType(type.genericComponentType), 0).javaClass
                is TypeVariable<*> -> Any::class.java
                is WildcardType -> getRawType(type.upperBounds[0])
                else -> throw IllegalArgumentException("Unexpected type $type")
            }
        }
    }
}
