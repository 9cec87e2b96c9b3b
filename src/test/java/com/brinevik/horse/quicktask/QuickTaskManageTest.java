/*
 * Exercises QuickTaskManage's download lifecycle against a real HTTP server on a free loopback
 * port. The server sends a fixed 64 KiB payload in 4 KiB chunks, 25 ms apart, so a full download
 * takes about 16 × 25 = 400 ms: long enough to pause or cancel part-way. It also honours a Range
 * start with a 206. Tasks are keyed by package name, and tests poll getTaskState for the codes
 * seen after each step: 4 after a pause, 8 after a cancel, 16 once the file is complete, 32 for a
 * missing file, and -1 once removed. Lua callback messages are read from the Cocos2dxLuaJavaBridge
 * log.
 */
package com.brinevik.horse.quicktask;

import static com.brinevik.horse.GameTestSupport.await;
import static com.brinevik.horse.GameTestSupport.launch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;
import com.xckevin.download.DownloadTask;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Quick-task downloads from a server on loopback that serves /app.apk slowly, with ranges.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickTaskManageTest {
    private static final String PACKAGE = "com.example.task";
    /**
     * 64 × 1024 = 65536 bytes, which the server sends as 16 chunks of 4096.
     */
    private final byte[] apk = new byte[64 * 1024];
    private HttpServer server;
    private volatile String lastRange;

    @Before
    public void startServerAndGame() throws Exception {
        // A fixed seed gives the same payload every run, so the downloaded file can be compared
        // byte for byte.
        new java.util.Random(1).nextBytes(apk);
        // Port 0 lets the OS pick a free port; url() reads back the one actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            // The handler runs on the server's thread, so lastRange is volatile for the test
            // thread to read.
            lastRange = exchange.getRequestHeaders().getFirst("Range");
            // Every non-digit is stripped from the header to get the start offset, e.g.
            // "bytes=20480-" gives 20480.
            int from = lastRange == null ? 0 : Integer.parseInt(lastRange.replaceAll("\\D", ""));
            // The length sent is what remains from the offset, e.g. 65536 − 20480 = 45056 with
            // status 206.
            exchange.sendResponseHeaders(from == 0 ? 200 : 206, apk.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int at = from; at < apk.length; at += 4096) {
                    out.write(apk, at, Math.min(4096, apk.length - at));
                    out.flush();
                    // The pause per chunk is what keeps a download in flight long enough to act
                    // on.
                    Thread.sleep(25);
                }
            } catch (Exception e) {
                // the client went away
            }
        });
        server.start();
        // Storage must read as mounted, or the manager has nowhere to put its downloads.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        launch();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * The callback is the Lua function number, stored as a string in the task map.
     */
    private void add(String path, int callback) {
        HashMap<String, String> task = new HashMap<>();
        task.put("quicktask_url", url(path));
        task.put("quicktask_packagename", PACKAGE);
        task.put("quicktask_callback", String.valueOf(callback));
        QuickTaskManage.addDownloadTask(task);
    }

    /**
     * Polls every 20 ms for up to 10 s, then asserts, so a timeout fails showing the last state
     * seen.
     */
    private static void awaitState(int state) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (QuickTaskManage.getTaskState(PACKAGE) != state && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(state, QuickTaskManage.getTaskState(PACKAGE));
    }

    @Test
    public void downloadsInstallsAndDownloadsAgainWhenDeleted() throws Exception {
        add("/app.apk", 5);
        File file = new File(QuickTaskManage.getTaskFilePath(PACKAGE));
        // Callback 5 receives "filepath:" followed by the task file's name.
        assertEquals("function 5: filepath:" + file.getName(), await("Cocos2dxLuaJavaBridge", "function 5", 1000));
        awaitState(16);
        assertEquals(100, QuickTaskManage.getProgress(PACKAGE));
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

        // With an empty file name, clickedInstall uses the task's own file and starts an
        // ACTION_VIEW intent with the APK MIME type.
        QuickTaskManage.clickedInstall(PACKAGE, "", 6);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(file.getPath(), install.getData().getPath());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // If the finished file has been deleted, install reports have_deleted to callback 7 and
        // the task downloads again into the same path.
        assertTrue(file.delete());
        QuickTaskManage.clickedInstall(PACKAGE, "", 7);
        assertEquals("function 7: have_deleted", await("Cocos2dxLuaJavaBridge", "function 7", 1000));
        awaitState(16);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

        QuickTaskManage.removeTask(PACKAGE);
        assertEquals(-1, QuickTaskManage.getTaskState(PACKAGE));
    }

    @Test
    public void pausedDownloadResumesWithARange() throws Exception {
        add("/app.apk", 5);
        long end = System.currentTimeMillis() + 10000;
        // Waits until at least 20 % is done, so the pause lands mid-download.
        while (QuickTaskManage.getProgress(PACKAGE) < 20 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        QuickTaskManage.pauseDownloadTask(PACKAGE);
        assertEquals(4, QuickTaskManage.getTaskState(PACKAGE));
        // Progress that stays the same across 200 ms shows the transfer really stopped, and
        // staying below 100 shows it stopped early.
        Thread.sleep(200);
        int paused = QuickTaskManage.getProgress(PACKAGE);
        Thread.sleep(200);
        assertEquals(paused, QuickTaskManage.getProgress(PACKAGE));
        assertTrue(paused < 100);

        QuickTaskManage.resumeDownloadTask(PACKAGE);
        awaitState(16);
        // lastRange comes from the final request, so the resume asked for a byte range, and the
        // complete file still matching shows the rest was written at the right offset.
        assertTrue(lastRange.startsWith("bytes="));
        assertArrayEquals(apk, Files.readAllBytes(new File(QuickTaskManage.getTaskFilePath(PACKAGE)).toPath()));
    }

    @Test
    public void cancelledAndFailedDownloadsDoNotFinish() throws Exception {
        add("/app.apk", 5);
        // Cancelling straight after adding gives state 8, and 300 ms later no file has been left
        // behind.
        QuickTaskManage.cancelDownloadTask(PACKAGE);
        assertEquals(8, QuickTaskManage.getTaskState(PACKAGE));
        Thread.sleep(300);
        assertFalse(new File(QuickTaskManage.getTaskFilePath(PACKAGE)).exists());

        // No server context matches /missing.apk, so the request fails and the task ends in state
        // 32.
        add("/missing.apk", 5);
        awaitState(32);

        QuickTaskManage.removeAllTask();
        assertEquals(-1, QuickTaskManage.getTaskState(PACKAGE));
    }

    @Test
    public void addingAPackageAgainStopsItsEarlierDownload() throws Exception {
        add("/app.apk", 5);
        // The first task object is kept so it can be checked after a second add for the same
        // package replaces it: when the new one completes, the old one never reached 16.
        DownloadTask earlier = QuickTaskManage.getDownloadTask(PACKAGE);
        add("/app.apk", 5);
        awaitState(16);
        Thread.sleep(300);
        assertNotEquals(16, earlier.getStatus());
    }

    @Test
    public void unknownPackageHasNoTaskButItsFileInstalls() throws Exception {
        // An unknown package reports progress 0 and an empty file path rather than failing.
        assertEquals(0, QuickTaskManage.getProgress("com.example.none"));
        assertEquals("", QuickTaskManage.getTaskFilePath("com.example.none"));
        // A file placed in downloadPath can be installed by name even when no task exists for the
        // package.
        File file = new File(QuickTaskManage.downloadPath, "kept.apk");
        Files.write(file.toPath(), Arrays.copyOf(apk, 10));

        QuickTaskManage.clickedInstall("com.example.none", "kept.apk", 8);

        assertEquals(file.getAbsolutePath(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getPath());
    }
}
