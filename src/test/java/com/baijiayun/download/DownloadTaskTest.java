/*
 * Runs a SegmentDownloadTask against an in-process HttpServer on a loopback port, then checks the
 * file on disk and the fields of the DownloadModel. Each test builds a model that points at one of
 * the server's two paths. run starts the task on a single-thread executor and polls, idling the
 * main looper, until the Recorder sees onFinish or onError. The server records each request's
 * Range header, so the resume case can check that the task asked from the byte it already had.
 */
package com.baijiayun.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.download.constant.FileType;
import com.baijiayun.download.constant.TaskStatus;
import com.baijiayun.videoplayer.DownloadStateListener;
import com.baijiayun.videoplayer.SegmentDownloadTask;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A download task against a local HTTP server: the whole file, a resume from a partial file with
 * a range request, and a missing file ending in an error.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private final byte[] content = new byte[50000];
    /**
     * Gets one entry per request to /video.mp4, null when the request had no Range header; the
     * resume test reads only the last entry.
     */
    private final List<String> ranges = new ArrayList<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Before
    public void startServer() throws Exception {
        // The bytes repeat every 251, so a copy shifted by 20000 (not a multiple of 251) cannot
        // match by chance.
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i % 251);
        }
        // Port 0 lets the system pick a free port, which model reads back from getAddress, so no
        // fixed port can clash.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/video.mp4", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(range);
            // Takes the start offset from a header such as bytes=20000-, giving 20000; no header
            // means 0, and bytes=0- also gets a full 200 answer.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
            // The declared length is what remains from the offset: 50000 for a full answer, or
            // 30000 sent with 206 for a resume from 20000.
            exchange.sendResponseHeaders(from == 0 ? 200 : 206, content.length - from);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(content, from, content.length - from);
            }
        });
        server.createContext("/missing.mp4", exchange -> {
            // A length of -1 tells HttpServer there is no body, so the task gets only the 404
            // status.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Stops the executor that run hands to every task, so no download thread outlives the
        // test.
        executor.shutdownNow();
    }

    private DownloadModel model(String path) throws Exception {
        DownloadModel model = new DownloadModel();
        model.videoId = 9;
        model.url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        model.fileType = FileType.Video;
        model.targetFolder = folder.getRoot().getAbsolutePath();
        model.targetName = "9.mp4";
        return model;
    }

    /**
     * Keeps only the outcome that run waits on: finished from onFinish and the HttpException from
     * onError; the other callbacks do nothing.
     */
    private static class Recorder implements DownloadListener, DownloadStateListener {
        boolean finished;
        HttpException error;

        @Override public void onProgress(DownloadTask task) { }
        @Override public void onError(DownloadTask task, HttpException e) { error = e; }
        @Override public void onPaused(DownloadTask task) { }
        @Override public void onStarted(DownloadTask task) { }
        @Override public void onFinish(DownloadTask task) { finished = true; }
        @Override public void onDeleted(DownloadTask task) { }
        @Override public void onReset(DownloadModel model) { }
        @Override public void onStateChanged(DownloadModel model) { }
    }

    /**
     * Polls every 20 ms for up to 10 seconds and idles the main looper each time, so callbacks
     * posted there run. On timeout it returns with finished false and error null, and the caller's
     * assertion fails.
     */
    private Recorder run(DownloadModel model) throws Exception {
        SegmentDownloadTask task = new SegmentDownloadTask(model);
        Recorder recorder = new Recorder();
        task.setExecutor(executor);
        task.setStateListener(recorder);
        task.setDownloadListener(recorder);
        task.start();
        long deadline = System.currentTimeMillis() + 10000;
        while (!recorder.finished && recorder.error == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return recorder;
    }

    @Test
    public void downloadsTheWholeFileAndResumesAPartialOne() throws Exception {
        DownloadModel model = model("/video.mp4");
        assertTrue(run(model).finished);
        assertEquals(TaskStatus.Finish, model.status);
        assertEquals(content.length, model.totalLength);
        assertArrayEquals(content, Files.readAllBytes(new File(folder.getRoot(), "9.mp4").toPath()));

        // A partial file resumes where it stopped; the total is kept from the first answer.
        DownloadModel resumed = model("/video.mp4");
        // The model already claims 20000 of 50000 bytes, and the file holds exactly those bytes,
        // so the task should request bytes=20000- and append the 30000 the server sends.
        resumed.totalLength = content.length;
        resumed.downloadLength = 20000;
        byte[] head = new byte[20000];
        System.arraycopy(content, 0, head, 0, head.length);
        File target = new File(folder.getRoot(), "9.mp4");
        Files.write(target.toPath(), head);
        assertTrue(run(resumed).finished);
        assertEquals("bytes=20000-", ranges.get(ranges.size() - 1));
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void aMissingFileEndsInAnError() throws Exception {
        DownloadModel model = model("/missing.mp4");
        Recorder recorder = run(model);
        assertNotNull(recorder.error);
        assertEquals(404, recorder.error.getCode());
        assertEquals(TaskStatus.Error, model.status);
    }
}
