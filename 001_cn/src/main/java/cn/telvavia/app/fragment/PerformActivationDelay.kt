/*
 * Suspends the calling coroutine for 1500 ms without blocking its thread.
 */
package cn.telvavia.app.fragment

import kotlinx.coroutines.delay

suspend fun performActivationDelay() {
    delay(1500)
}
