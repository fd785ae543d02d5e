/*
 * Runs FileTransferImpl's upload and download against an in-process JDK HTTP server on a free
 * loopback port. The handler records the Token header and the whole request body, then answers any
 * request with the same 100000 bytes, so one server serves both tests. The upload test checks the
 * header, the multipart part header, and that the file appears exactly once at the declared
 * length. The download test checks the bytes and that every progress callback runs on the main
 * looper.
 */
package com.velbera.parentchat;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.velbera.parentchat.okhttp.dao.daoImpl.FileTransferImpl;
import com.velbera.parentchat.okhttp.mode.body.ProgressRequestBody;
import com.velbera.parentchat.okhttp.mode.listener.impl.UIProgressListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okio.Okio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** FileTransferImpl's upload and download against a local server (127.0.0.1 is not proxied). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileTransferTest extends Harness {

    private static final int SIZE = 100000;
    private final byte[] content = new byte[SIZE];
    private HttpServer local;
    private String url;
    /**
     * Written on the server's handler thread and read on the test thread; volatile makes those
     * writes visible.
     */
    private volatile byte[] received;
    private volatile String token;

    @Before
    public void startLocal() throws IOException {
        Arrays.fill(content, (byte) 'h');
        // Port 0 lets the system pick a free port, which is read back to build the url; backlog 0
        // means the system default.
        local = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        local.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                // getFirst gives null when the header is absent.
                token = ex.getRequestHeaders().getFirst("Token");
                received = Okio.buffer(Okio.source(ex.getRequestBody())).readByteArray();
                // A fixed length of 100000 makes the server send Content-Length instead of
                // chunking, so the download has a known total for its progress.
                ex.sendResponseHeaders(200, SIZE);
                OutputStream out = ex.getResponseBody();
                out.write(content);
                out.close();
            }
        });
        local.start();
        url = "http://127.0.0.1:" + local.getAddress().getPort() + "/files";
    }

    @After
    public void stopLocal() {
        // Delay 0 stops the server at once; each test gets a new server and port.
        local.stop(0);
    }

    @Test
    public void uploadSendsFileWithToken() throws Exception {
        File file = new File(app.getCacheDir(), "homework.txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write(content);
        out.close();
        // upload only builds the request; it is sent below through FileTransferImpl's shared
        // client.
        Request request = new FileTransferImpl().upload(app, file.getPath(), url, "file", "t0k3n");
        assertTrue(request.body() instanceof ProgressRequestBody);
        // execute blocks until the response arrives, so token and received are set before the
        // asserts; close releases the connection.
        FileTransferImpl.client.newCall(request).execute().close();
        assertEquals("t0k3n", token);
        // ISO-8859-1 maps each byte to one char, so byte lengths and offsets carry over to the
        // string.
        String body = new String(received, "ISO-8859-1");
        // The bytes that arrived must match the length the progress body announced.
        assertEquals(request.body().contentLength(), received.length);
        assertTrue(body.contains("name=\"file\"; filename=\"homework.txt\""));
        String text = new String(content, "ISO-8859-1");
        // indexOf equal to lastIndexOf means the run of 100000 'h' characters starts at only one
        // place, so the file went into the body once.
        assertTrue(body.indexOf(text) >= 0 && body.indexOf(text) == body.lastIndexOf(text));
    }

    @Test
    public void downloadReportsProgressOnMainThread() {
        final List<String> events = new ArrayList<String>();
        // One-element array so the anonymous callback, which can capture only final locals, can
        // hand the body back.
        final byte[][] body = new byte[1][];
        UIProgressListener listener = new UIProgressListener() {
            @Override
            public void onUIStart(long bytes, long length, boolean done) {
                events.add("start " + onMain());
            }

            @Override
            public void onUIProgress(long bytes, long length, boolean done) {
                events.add(bytes + "/" + length + (done ? " done " : " ") + onMain());
            }

            @Override
            public void onUIFinish(long bytes, long length, boolean done) {
                events.add("finish " + onMain());
            }
        };
        new FileTransferImpl().downLoadFile(url, listener, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // An empty array on failure still ends the wait; the byte comparison then fails.
                body[0] = new byte[0];
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                body[0] = response.body().bytes();
            }
        });
        // Waits for both the finish event and the body, since they come from different callbacks.
        await(new Condition() {
            @Override
            protected boolean met() {
                return events.contains("finish true") && body[0] != null;
            }
        });
        assertArrayEquals(content, body[0]);
        assertEquals("start true", events.get(0));
        // The last progress event, just before finish, must report the full total with done set,
        // e.g. "100000/100000 done true".
        assertEquals(SIZE + "/" + SIZE + " done true", events.get(events.size() - 2));
        // More than four events means at least three progress events besides start and finish, so
        // progress came in steps.
        assertTrue(events.size() > 4);
        for (String event : events) {
            // Each event string ends with the main-looper check, so every callback must have run
            // on the main thread; the failing event is used as the message.
            assertTrue(event, event.endsWith(" true"));
        }
    }

    private static boolean onMain() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
