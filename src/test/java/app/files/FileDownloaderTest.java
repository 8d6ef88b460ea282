/*
 * Runs FileDownloader against a local HTTP server and checks the saved bytes, the progress
 * messages and the error path. The download helper starts the downloader thread and waits up to
 * ten seconds for it. It then drains the main looper, so the progress values posted to the Handler
 * are collected in order. The callback's three arguments are captured as error id, message and
 * file path.
 */
package app.files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

    /**
     * Each byte is its index modulo 256, so a misplaced chunk shows in the comparison. The
     * handlers read this field on each request, so the large-file test can swap in a bigger array.
     */
    private byte[] data = new byte[12288];
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        // Port 0 lets the system pick a free port, read back later through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/data.bin", exchange -> {
            exchange.sendResponseHeaders(200, data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        });
        server.createContext("/files/chunked.bin", exchange -> {
            // A length of 0 makes this server send the body chunked, so the client gets no
            // Content-Length.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private Object[] download(String url, List<Object> progress) throws Exception {
        Object[] result = new Object[3];
        Handler handler = new Handler(Looper.getMainLooper(), msg -> progress.add(msg.obj));
        File saveDir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "downloads");
        FileDownloader downloader = new FileDownloader(url, saveDir.getPath(), handler, (errorId, msg, filePath) -> {
            result[0] = errorId;
            result[1] = msg;
            result[2] = filePath;
        });
        downloader.start();
        // join only waits; if the thread is still running after ten seconds, the result array may
        // still hold nulls.
        downloader.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    @Test
    public void downloadsAFileAndReportsProgress() throws Exception {
        List<Object> progress = new ArrayList<>();
        Object[] result = download("http://127.0.0.1:" + server.getAddress().getPort() + "/files/data.bin", progress);
        assertEquals(200, result[0]);
        File saved = new File((String) result[2]);
        assertEquals("data.bin", saved.getName());
        assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
        assertTrue(progress.size() > 1);
        assertEquals(100, progress.get(progress.size() - 1));
    }

    @Test
    public void progressStaysAPercentForLargeFilesAndIsNotSentWithoutALength() throws Exception {
        // 22 MiB is 23,068,672 bytes, and times 100 that is 2,306,867,200, past Integer.MAX_VALUE.
        // This checks that the percentage still stays within 0 to 100.
        data = new byte[22 * 1024 * 1024];
        List<Object> progress = new ArrayList<>();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
        assertEquals(200, download(base + "data.bin", progress)[0]);
        for (Object percent : progress) {
            assertTrue((int) percent >= 0 && (int) percent <= 100);
        }
        assertEquals(100, progress.get(progress.size() - 1));

        progress.clear();
        Object[] result = download(base + "chunked.bin", progress);
        assertEquals(200, result[0]);
        assertEquals(data.length, new File((String) result[2]).length());
        // Without a length no percentage can be worked out, and none is sent.
        assertTrue(progress.isEmpty());
    }

    @Test
    public void anUnreachableUrlGivesItsErrorCode() throws Exception {
        int port = server.getAddress().getPort();
        server.stop(0);
        List<Object> progress = new ArrayList<>();
        Object[] result = download("http://127.0.0.1:" + port + "/files/data.bin", progress);
        // The server is stopped first, so the connection is refused. The test expects error id 3,
        // an empty path and no progress.
        assertEquals(3, result[0]);
        assertEquals("", result[2]);
        assertTrue(progress.isEmpty());
    }
}
