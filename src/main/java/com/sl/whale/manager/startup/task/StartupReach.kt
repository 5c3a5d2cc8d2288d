package com.sl.whale.manager.startup.task

import android.util.Log

/**
 * Lets a startup task reach a part of the app by its class name, so the start path does not drag
 * every screen and service into its compile: the task still does its job once that part is in the
 * build, and says in the log when the part is not there.
 */
object StartupReach {
    private const val TAG = "StartupReach"

    /** The singleton of [className]: a Kotlin object, a companion's `instance`, or a static getter. */
    fun instance(className: String, getter: String = "getInstance"): Any? {
        val clazz = find(className) ?: return null
        runCatching { return clazz.getField("INSTANCE").get(null) }
        val companion = runCatching { clazz.getField("Companion").get(null) }.getOrNull()
        runCatching { return clazz.getField(getter).get(null) }
        for (name in listOf(getter, "get" + getter.replaceFirstChar { it.uppercaseChar() }, "getInstance", "getInstanceLazy", "getGetInstance")) {
            runCatching { return clazz.getMethod(name).invoke(null) }
            if (companion != null) runCatching { return companion.javaClass.getMethod(name).invoke(companion) }
        }
        return runCatching { clazz.getDeclaredConstructor().newInstance() }.getOrNull()
    }

    /** Calls a static (or object/companion) method of [className]. */
    fun callStatic(className: String, method: String, vararg args: Any?): Any? {
        val clazz = find(className) ?: return null
        method(clazz, method, args.size)?.takeIf { java.lang.reflect.Modifier.isStatic(it.modifiers) }
            ?.let { return invoke(it, null, method, args) }
        val holder = runCatching { clazz.getField("INSTANCE").get(null) }.getOrNull()
            ?: runCatching { clazz.getField("Companion").get(null) }.getOrNull()
        return call(holder, method, *args)
    }

    /** Calls [method] on [target] (a no-op when the target is missing). */
    fun call(target: Any?, method: String, vararg args: Any?): Any? {
        if (target == null) return null
        val m = method(target.javaClass, method, args.size)
        if (m == null) {
            Log.w(TAG, "${target.javaClass.name}.$method not found")
            return null
        }
        return invoke(m, target, method, args)
    }

    /** The constant [name] of the enum [className], or null when that class is not in the build. */
    fun enumValue(className: String, name: String): Any? =
        find(className)?.enumConstants?.firstOrNull { (it as Enum<*>).name == name }

    /** The startup task [className] made with its name, or a task that only logs that it is missing. */
    fun createTask(className: String, name: String): com.alibaba.android.alpha.Task =
        find(className)?.let { it.getConstructor(String::class.java).newInstance(name) as com.alibaba.android.alpha.Task }
            ?: object : com.alibaba.android.alpha.Task(name) {
                override fun a() {
                    Log.w(TAG, "$name: $className is not in this build")
                }
            }

    /** A new object of [className] made with its no-argument constructor. */
    fun create(className: String): Any? =
        find(className)?.let { runCatching { it.getDeclaredConstructor().newInstance() }.getOrNull() }

    private fun find(className: String): Class<*>? =
        try {
            Class.forName(className)
        } catch (e: ClassNotFoundException) {
            Log.w(TAG, "$className is not in this build; its start-up step is skipped")
            null
        }

    private fun method(clazz: Class<*>, name: String, arity: Int) =
        clazz.methods.firstOrNull { it.name == name && it.parameterTypes.size == arity }

    private fun invoke(m: java.lang.reflect.Method, target: Any?, name: String, args: Array<out Any?>): Any? =
        try {
            m.invoke(target, *args)
        } catch (e: java.lang.reflect.InvocationTargetException) {
            throw e.targetException ?: e
        }
}
