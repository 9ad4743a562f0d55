/*
 * Checks that FutureRegistry hands a completed value to a waiter whether the completion comes
 * before or after the wait starts. It also checks that an error set early stays on its future.
 */
package com.galtator.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The futures the engine waits on for the guest's replies. */
@RunWith(RobolectricTestRunner.class)
public class FutureRegistryTest {

    @Test
    public void aWaiterGetsTheReplyWhetherItCameBeforeOrAfterItWaited() throws Exception {
        String late = FutureRegistry.newId();
        new Thread(() -> {
            while (!FutureRegistry.hasFuture(late)) Thread.yield();
            FutureRegistry.complete(late, "installed");
        }).start();
        assertEquals("installed", FutureRegistry.awaitValueWithTimeout(late, 5000L, "timeout"));
        // After the wait returns, the id is no longer registered.
        assertFalse(FutureRegistry.hasFuture(late));

        String early = FutureRegistry.newId();
        FutureRegistry.complete(early, 7);
        assertEquals(Integer.valueOf(7), FutureRegistry.awaitValue(early));

        String failedEarly = FutureRegistry.newId();
        FutureRegistry.completeWithError(failedEarly, false, new Exception("boot failed"));
        assertEquals("boot failed", FutureRegistry.future(failedEarly).getException().getMessage());

    }
}
