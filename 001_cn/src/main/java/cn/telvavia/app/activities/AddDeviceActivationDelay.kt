/*
 * Suspends the calling coroutine for 1.5 seconds without blocking its thread.
 */
package cn.telvavia.app.activities

import kotlinx.coroutines.delay

private object AddDeviceActivationDelay {
    suspend operator fun invoke() {
        delay(1500)
    }
}
