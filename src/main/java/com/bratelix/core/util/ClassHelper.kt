/*
 * Walks from the object's class up the superclass chain and returns the first type argument of the
 * nearest parameterized superclass, throwing IllegalArgumentException if none is found.
 */
package com.bratelix.core.util

import java.lang.reflect.ParameterizedType

object ClassHelper {

    /**
     * 获取对象父类的第一个泛型参数，如 BaseVMActivity<LoginViewModel> -> LoginViewModel
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getClass(obj: Any): Class<T> {
        var clazz: Class<*>? = obj.javaClass
        while (clazz != null) {
            val type = clazz.genericSuperclass
            if (type is ParameterizedType) {
                // If that argument is itself parameterized or a type variable, it is not a Class
                // and the cast throws ClassCastException.
                return type.actualTypeArguments[0] as Class<T>
            }
            clazz = clazz.superclass
        }
        throw IllegalArgumentException("${obj.javaClass} has no generic superclass")
    }
}
