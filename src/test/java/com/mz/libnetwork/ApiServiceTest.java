/*
 * Runs ApiService against a local JDK HttpServer and checks both JsonCallback outcomes. /echo
 * answers JSON whose msg is the request method plus the URL-decoded form body, /broken returns
 * status 500 with no body, and /text returns a body that is not JSON. setUp sets
 * MZSDKConfig.API_URL_PROPERTY to this server before calling ApiService.init. post then blocks on
 * a latch until one of the callbacks fires.
 */
package com.mz.libnetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mz.libcommon.tools.MZSDKConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {

    /**
     * The type the JSON answer is parsed into; its code and msg fields match the echo route's
     * reply.
     */
    public static class EchoBean {
        public int code;
        public String msg;
    }

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which is read back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The form body is decoded before it is echoed, so name=张 三& comes back as "POST
            // name=张 三&".
            byte[] body = ("{\"code\":200,\"msg\":\"" + exchange.getRequestMethod() + " " + URLDecoder.decode(form, "UTF-8") + "\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/broken", exchange -> {
            // A length of -1 tells the JDK server there is no response body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.createContext("/text", exchange -> {
            byte[] body = "not json".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Requests reach this local server even though init is given an unresolvable host, so the
        // property decides where requests go.
        System.setProperty(MZSDKConfig.API_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        ApiService.init("http://unused.invalid", null);
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Cleared so later tests in the JVM do not send requests to a stopped server.
        System.clearProperty(MZSDKConfig.API_URL_PROPERTY);
    }

    private ApiResponse<EchoBean>[] post(String path, HashMap<String, Object> params) throws Exception {
        // Slot 0 holds a success response and slot 1 an error response, so the caller can tell
        // which callback fired; the other slot stays null.
        @SuppressWarnings("unchecked")
        ApiResponse<EchoBean>[] result = new ApiResponse[2];
        CountDownLatch done = new CountDownLatch(1);
        ApiService.post(path).addParam(params).execute(new JsonCallback<EchoBean>() {
            @Override
            public void onSuccess(ApiResponse<EchoBean> response) {
                result[0] = response;
                done.countDown();
            }

            @Override
            public void onError(ApiResponse<EchoBean> response) {
                result[1] = response;
                done.countDown();
            }
        });
        // Fails the test if neither callback fires within 10 seconds, and otherwise returns as
        // soon as one does.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result;
    }

    @Test
    public void postsTheFormToTheConfiguredServerAndParsesTheAnswer() throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        // The space, the ampersand and the non-ASCII characters check that the form is encoded and
        // arrives intact.
        params.put("name", "张 三&");
        ApiResponse<EchoBean>[] result = post("/echo", params);
        assertNull(result[1]);
        assertEquals(200, result[0].body.code);
        assertEquals("POST name=张 三&", result[0].body.msg);
    }

    @Test
    public void httpErrorsUnparseableAnswersAndNoServerGiveOnError() throws Exception {
        // A 500 status goes to onError, and its message contains the status.
        assertTrue(post("/broken", new HashMap<>())[1].message.contains("500"));
        // A 200 answer that is not JSON never reaches onSuccess.
        assertNull(post("/text", new HashMap<>())[0]);
        // Once the server is stopped, the next post cannot connect; it also ends in onError, with
        // a non-empty message.
        server.stop(0);
        ApiResponse<EchoBean>[] result = post("/echo", new HashMap<>());
        assertNull(result[0]);
        assertTrue(result[1].message.length() > 0);
    }
}
