/*
 * Closing delegates to the wrapped Closeable when one was given; with the default null, close does
 * nothing.
 */
package com.galtator.system_api_client

import java.io.Closeable

/** A connection to the VMOS helper service that activation can start over adb; close ends it. */
class VMOSHelperClient(private val connection: Closeable? = null) : Closeable {
    override fun close() {
        connection?.close()
    }
}
