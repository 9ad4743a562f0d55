/*
 * Renames the current process through a reflectively called hidden static method, reads a
 * Process's pid from its private field, and kills a pid along with the child pids that
 * VMOSProcessUtil reports for it. Rename failures are only printed, while getPid passes reflection
 * errors on to its caller.
 */
package com.galtator.system_api_service.utils

import com.galtator.system_api_service.ktx.logd

object ProcessUtils {
    fun setProcessName(processName: String) {
        try {
            logd("set processName $processName");
            val process: Class<*> = android.os.Process::class.java
            val setArgV0 = process.getMethod("setArgV0", String::class.java)
            // The receiver is null because setArgV0 is static.
            setArgV0.invoke(null, processName)
        } catch (e: Exception) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the private "pid" field of the given process via reflection; returns -1 when no process is given.
     */
    @Throws(IllegalAccessException::class, NoSuchFieldException::class)
    fun getPid(process: Process?): Int {
        if (process != null) {
            val javaClass = process.javaClass
            // If the runtime class has no "pid" field, NoSuchFieldException reaches the caller.
            val declaredField = javaClass?.getDeclaredField("pid")
            declaredField?.run {
                isAccessible = true
                return getInt(process)
            }
        }
        return -1
    }


    /**
     * 根据进程id杀死该进程及其所有子进程
     */

    fun killProcessIncludeChildByPid(pid: Int) {
        // A pid of -1, which getPid returns for a null process, is skipped.
        if (pid != -1) {
            // Children are listed before the parent is killed, while it is still their parent.
            val allChildPidByParent = VMOSProcessUtil.getAllChildPidByParent(pid);
            println("allChildPidByParent ${allChildPidByParent.joinToString { it.toString() }}")
            android.os.Process.killProcess(pid)
            allChildPidByParent.forEach {
                android.os.Process.killProcess(it)
            }
        }
    }

}
