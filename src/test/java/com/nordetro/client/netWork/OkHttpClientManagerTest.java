/*
 * Drives OkHttpClientManager's synchronous and asynchronous posts and checks what each sends and
 * how its answer comes back. setUp starts an HttpServer on a free loopback port and points the
 * JVM's http.proxyHost and http.proxyPort at it. The server's handler appends each request's line,
 * content type, cookie and body to four lists, so index i of every list belongs to the i-th
 * request. tearDown restores the proxy properties, stops the server and evicts pooled connections.
 * The first test uses GetPublicKey's blocking request() and follows the session cookie. The second
 * uses postSafeAsyn and pumps the main looper until the callback has reported onAfter.
 */
package com.nordetro.client.netWork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.ConnectionPool;
import com.squareup.okhttp.Request;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends request commands through OkHttpClientManager to a loopback server that stands in for the
 * shop: the JVM's HTTP proxy points the app's fixed URLs at it, and it answers each command with
 * status 0, the command as msg and the request's body echoed back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class OkHttpClientManagerTest {
    private HttpServer server;
    /**
     * Filled together under one lock by the handler, so the same index in the four lists always
     * belongs to the same request.
     */
    private final List<String> requestLines = new ArrayList<>();
    private final List<String> contentTypes = new ArrayList<>();
    private final List<String> cookies = new ArrayList<>();
    private final List<String> bodies = new ArrayList<>();
    /**
     * The proxy settings before the test; null means the property was unset.
     */
    private String oldProxyHost;
    private String oldProxyPort;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                try {
                    String body = read(exchange.getRequestBody());
                    // The handler runs on the server's threads while the test thread reads the
                    // lists, so both sides meet on the test instance's lock.
                    synchronized (OkHttpClientManagerTest.this) {
                        requestLines.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
                        contentTypes.add(exchange.getRequestHeaders().getFirst("Content-Type"));
                        cookies.add(exchange.getRequestHeaders().getFirst("Cookie"));
                        bodies.add(body);
                    }
                    // The body must be a JSON array whose first element holds command and body.
                    // Anything else throws, the catch below prints it, and no answer is written.
                    JSONObject command = JSON.parseArray(body).getJSONObject(0);
                    JSONObject answer = new JSONObject();
                    answer.put("status", 0);
                    answer.put("msg", command.getString("command"));
                    answer.put("body", command.getJSONObject("body"));
                    // For getPublicKey the answer reads
                    // [{"status":0,"msg":"getPublicKey","body":...}], with body being whatever was
                    // sent.
                    byte[] out = ("[" + answer.toJSONString() + "]").getBytes("UTF-8");
                    // Every answer sets JSESSIONID=s1, which the client should send back as its
                    // Cookie header.
                    exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=s1; Path=/");
                    exchange.sendResponseHeaders(200, out.length);
                    OutputStream os = exchange.getResponseBody();
                    os.write(out);
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        server.start();
        oldProxyHost = System.getProperty("http.proxyHost");
        oldProxyPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyHost", "127.0.0.1");
        // getAddress() gives the port actually bound, not the 0 that was asked for.
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        // connections kept alive through another proxy (the shop stand-in of earlier tests) would be reused
        ConnectionPool.getDefault().evictAll();
        // Drops any session cookie left by an earlier test, so the cookie lists start from this
        // test's own answers.
        OkHttpClientManager.clearCookie();
        // connections kept open to another proxy (the shop stand-in of earlier tests) would be reused
        ConnectionPool.getDefault().evictAll();
    }

    @After
    public void tearDown() {
        restore("http.proxyHost", oldProxyHost);
        restore("http.proxyPort", oldProxyPort);
        server.stop(0);
        // Connections to the stopped server would otherwise stay in the shared pool and be reused
        // by later tests.
        ConnectionPool.getDefault().evictAll();
    }

    @Test
    public void requestClassGetsItsParsedAnswerSynchronously() throws Exception {
        // request() blocks until the answer has been parsed into a CuncResponse.
        CuncResponse response = new GetPublicKey().request();

        // RespCode comes from the answer's status, and errorMsg from its msg, which the server
        // fills with the command name.
        assertEquals(0, response.RespCode);
        assertEquals("getPublicKey", response.errorMsg);
        // Through an HTTP proxy the request line carries the absolute url, so the full shop
        // address shows here.
        assertEquals("POST http://app.shop.example/cct-shop-web/v1_3_5/passwordController/getPublicKey.do",
                requestLines.get(0));
        assertEquals("application/json; charset=utf-8", contentTypes.get(0));
        JSONObject sent = JSON.parseArray(bodies.get(0)).getJSONObject(0);
        assertEquals("getPublicKey", sent.getString("command"));
        // sequenceID and checkDigit are sent as empty strings.
        assertEquals("", sent.getString("sequenceID"));
        assertEquals("", sent.getString("checkDigit"));

        // The session cookie set by the first answer goes back until clearCookie().
        new GetPublicKey().request();
        // The second request sends back the cookie that the first answer set.
        assertEquals("JSESSIONID=s1", cookies.get(1));
        OkHttpClientManager.clearCookie();
        new GetPublicKey().request();
        // After clearCookie the request has no Cookie header, so getFirst returns null.
        assertNull(cookies.get(2));
    }

    @Test
    public void commandAndParamsAreSentAndAnsweredAsynchronouslyOnTheMainThread() throws Exception {
        final List<String> calls = new ArrayList<>();
        // A one-element array lets the anonymous callback hand the answer back to the test.
        final String[] answer = new String[1];
        Map<String, String> params = new HashMap<>();
        params.put("userId", "42");

        OkHttpClientManager.postSafeAsyn("http://app.shop.example/shop-web/messageController/getSystemMessage.do",
                "getSystemMessage", new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onBefore(Request request) {
                        // Each entry records whether the callback ran on the main looper.
                        calls.add("before:" + (Looper.myLooper() == Looper.getMainLooper()));
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        calls.add("error:" + e);
                    }

                    @Override
                    public void onResponse(String response) {
                        calls.add("response:" + (Looper.myLooper() == Looper.getMainLooper()));
                        answer[0] = response;
                    }

                    @Override
                    public void onAfter() {
                        calls.add("after");
                    }
                }, params);

        // The loop runs main-looper tasks so that posted callbacks can run, sleeping 20 ms between
        // rounds for the network thread. It gives up after 10 seconds, and the assertion below
        // then fails.
        long deadline = System.currentTimeMillis() + 10000;
        while (!calls.contains("after") && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // The expected order is onBefore, onResponse, onAfter, all on the main thread. A failed
        // call would put an "error:..." entry in the list instead.
        assertEquals("[before:true, response:true, after]", calls.toString());
        assertNotNull(answer[0]);
        JSONObject parsed = JSON.parseArray(answer[0]).getJSONObject(0);
        assertEquals(0, parsed.getIntValue("status"));
        assertEquals("getSystemMessage", parsed.getString("msg"));
        // The params map goes out inside the command's body, and the server echoes it back, so
        // userId 42 comes back as the String "42".
        assertEquals("42", parsed.getJSONObject("body").getString("userId"));
        assertTrue(requestLines.get(0).endsWith("/shop-web/messageController/getSystemMessage.do"));
    }

    /**
     * A saved value of null clears the property, since System.setProperty rejects a null value.
     */
    private static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    /**
     * Reads the stream to its end in 4 KB chunks and decodes the whole as UTF-8.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        return bos.toString("UTF-8");
    }
}
