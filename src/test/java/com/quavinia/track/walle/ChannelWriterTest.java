/*
 * Tests, under Robolectric, how channel data is written into and read back from an APK. Each test
 * copies a bundled APK into a temporary folder, changes the copy through ChannelWriter and checks
 * the result through ChannelReader, the signing-block reader, ZipFile or the raw bytes. Together
 * they cover a plain channel, merged extras, a raw value, removal, an APK with no signing block,
 * and the app-level reader that follows the application's sourceDir.
 */
package com.quavinia.track.walle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelWriterTest {

    /**
     * ID of the v2 signature entry in the APK signing block, as the APK Signature Scheme v2
     * defines it; the first test uses it to show the signature survives the write.
     */
    private static final int V2_SIGNATURE_ID = 0x7109871a;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Gives each test its own copy, so the bundled APKs under /apk/ are never changed; a missing
     * resource makes getResourceAsStream return null and Files.copy throw.
     */
    private File copy(String name) throws IOException {
        File apk = folder.newFile(name);
        try (InputStream in = getClass().getResourceAsStream("/apk/" + name)) {
            // REPLACE_EXISTING is needed because newFile has already created an empty file, which
            // Files.copy would otherwise refuse with FileAlreadyExistsException.
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return apk;
    }

    @Test
    public void putWritesChannelThatReadsBackAndKeepsTheApkWhole() throws Exception {
        File apk = copy("signed.apk");
        ChannelWriter.put(apk, "huawei");

        assertEquals(Map.of("channel", "huawei"), ChannelReader.getMap(apk));
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            assertNotNull(new ApkSigningBlockReader(file.getChannel()).pairs.get(V2_SIGNATURE_ID));
        }
        try (ZipFile zip = new ZipFile(apk)) {
            assertNotNull(zip.getEntry("AndroidManifest.xml"));
        }
    }

    @Test
    public void putMergesExtrasWithTheExistingChannel() throws Exception {
        File apk = copy("signed.apk");
        ChannelWriter.put(apk, "huawei", new HashMap<>(Map.of("campaign", "spring")));
        // With true as the last argument, the expected map keeps campaign from the first put and
        // adds region, and the channel argument "oppo" wins over the extras' "channel" key.
        ChannelWriter.put(apk, "oppo", new HashMap<>(Map.of("channel", "ignored", "region", "cn")), true);

        assertEquals(Map.of("channel", "oppo", "campaign", "spring", "region", "cn"), ChannelReader.getMap(apk));
    }

    @Test
    public void putRawStoresTheValueAsGiven() throws Exception {
        File apk = copy("signed.apk");
        // The value is a JSON object string, and the reader gives back its fields as the map.
        ChannelWriter.putRaw(apk, "{\"channel\":\"xiaomi\",\"level\":\"3\"}");

        assertEquals(Map.of("channel", "xiaomi", "level", "3"), ChannelReader.getMap(apk));
    }

    @Test
    public void removeRestoresTheSignedApk() throws Exception {
        File apk = copy("signed.apk");
        byte[] signed = Files.readAllBytes(apk.toPath());
        ChannelWriter.put(apk, "huawei");
        ChannelWriter.remove(apk);

        assertNull(ChannelReader.getMap(apk));
        // After removal the file must match the signed original byte for byte, not just lack a
        // channel.
        assertArrayEquals(signed, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void apkWithoutSigningBlockCannotTakeAChannel() throws Exception {
        File apk = copy("unsigned.apk");

        assertThrows(SignatureNotFoundException.class, () -> ChannelWriter.put(apk, "huawei"));
        // A failed put must leave the file without a channel.
        assertNull(ChannelReader.getMap(apk));
    }

    @Test
    public void appReadsItsOwnChannelOrNull() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(new File(app.getApplicationInfo().sourceDir).isFile());
        // The Robolectric application's own sourceDir is a real file that carries no channel, so
        // the reader gives null.
        assertNull(WalleChannelReader.getChannel(app));

        File apk = copy("signed.apk");
        assertNull(ChannelReader.getMap(apk));
        ChannelWriter.put(apk, "vivo");
        // Pointing sourceDir at the written copy shows that WalleChannelReader reads whatever APK
        // that path names.
        app.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("vivo", WalleChannelReader.getChannel(app));
    }
}
