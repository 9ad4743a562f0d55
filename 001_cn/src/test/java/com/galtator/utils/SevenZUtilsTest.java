/*
 * Runs SevenZUtils end to end against the 7z binary at /usr/bin/7z. A tree holding system/bin/init
 * is packed and the archive's entry list is checked. Extraction must then report progress and
 * restore the file byte for byte.
 */
package com.galtator.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Archives packed, listed and extracted with a real 7z, as the engine does with ROMs and backups. */
@RunWith(RobolectricTestRunner.class)
public class SevenZUtilsTest {
    /**
     * Gives each run its own folder, removed afterwards, so archives and output never collide
     * between runs.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void packListAndExtractWithProgress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app context is set up and custom7zFile is pointed at the system binary before any
        // SevenZUtils call.
        com.galtator.sdk.VMOSAppContext.setup(app);
        SevenZUtils.custom7zFile = new File("/usr/bin/7z");
        File src = tmp.newFolder("rom");
        new File(src, "system/bin").mkdirs();
        Files.write(new File(src, "system/bin/init").toPath(), "#!/system/bin/sh\n".getBytes(StandardCharsets.UTF_8));
        File archive = new File(tmp.getRoot(), "rom.zip");

        // Packing the system directory by its absolute path stores entries from system/ down, so
        // the listing holds system/bin/init relative to src.
        SevenZUtils.zipArchive(app, new String[]{new File(src, "system").getAbsolutePath()}, archive, null);
        assertTrue(SevenZUtils.getArchiveFiles(app, archive.getAbsolutePath()).contains("system/bin/init"));

        List<Float> progress = new ArrayList<>();
        File out = tmp.newFolder("out");
        assertTrue(SevenZUtils.unzipArchiveWithProgress(app, archive.getAbsolutePath(), out.getAbsolutePath(),
                (entry, value) -> progress.add(value)));
        assertEquals("#!/system/bin/sh\n", new String(Files.readAllBytes(new File(out, "system/bin/init").toPath()), StandardCharsets.UTF_8));
        assertTrue(progress.size() > 0);
    }
}
