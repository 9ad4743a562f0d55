/*
 * Checks the JSON request protocol of GuestFileService from start to finish. A hello request gives
 * a session id, and a mkdirs request that carries that id creates a real directory under a
 * temporary folder. A stat request with any other session id is refused with the code
 * STALE_SESSION.
 */
package com.galtator.evralin.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GuestFileServiceTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void fileRequestsWorkInsideTheSessionThatHelloGives() throws Exception {
        GuestFileService service = new GuestFileService();
        String session = new JSONObject(service.request("{\"v\":1,\"op\":\"hello\"}")).getString("session");
        // The directory doesn't exist yet, and its parent DCIM doesn't either. The later
        // isDirectory check therefore also shows that mkdirs creates the missing parents.
        // TemporaryFolder deletes the whole tree after the test.
        File dir = new File(tmp.getRoot(), "DCIM/import");

        JSONObject made = new JSONObject(service.request(new JSONObject().put("v", 1).put("op", "mkdirs")
                .put("session", session).put("path", dir.getPath()).toString()));
        assertTrue(made.getBoolean("ok"));
        assertTrue(dir.isDirectory());

        // The path is the directory just made, so the STALE_SESSION code can only come from the
        // wrong session id.
        JSONObject stale = new JSONObject(service.request(new JSONObject().put("v", 1).put("op", "stat")
                .put("session", "other").put("path", dir.getPath()).toString()));
        assertEquals("STALE_SESSION", stale.getString("code"));
    }
}
