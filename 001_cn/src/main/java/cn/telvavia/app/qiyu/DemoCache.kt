/*
 * lateinit: reading context before it is assigned throws UninitializedPropertyAccessException.
 */
package cn.telvavia.app.qiyu

import android.content.Context

/** The application context, kept for the main process. */
object DemoCache {
    lateinit var context: Context
}
