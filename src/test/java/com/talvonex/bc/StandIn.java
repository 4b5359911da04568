package com.talvonex.bc;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.talvonex.bc.network.NetAccess;
import com.talvonex.bc.utils.Md5;
import com.talvonex.bc.utils.SPUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.tools.ToolProvider;

import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in shop server (stubs/server) once per test JVM and points this JVM's http and https at it. */
public final class StandIn {
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static Process server;

    private StandIn() {
    }

    public static synchronized void start() throws Exception {
        // The app's request queue outlives a test: drop what an earlier test left in flight, so its
        // late replies do not reach this test's main looper.
        Field queue = NetAccess.class.getDeclaredField("queue");
        queue.setAccessible(true);
        if (queue.get(null) != null) {
            ((RequestQueue) queue.get(null)).cancelAll(request -> true);
            queue.set(null, null);
        }
        if (server != null) {
            return;
        }
        File dir = new File(System.getProperty("standin.dir", "target/standin"));
        File classes = new File(dir, "classes");
        classes.mkdirs();
        List<String> args = new ArrayList<>(List.of("-d", classes.getPath(), "-cp", System.getProperty("java.class.path")));
        for (File f : new File("stubs/server").listFiles((d, n) -> n.endsWith(".java"))) {
            args.add(f.getPath());
        }
        if (ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])) != 0) {
            throw new IllegalStateException("stand-in server does not compile");
        }
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        File store = new File(dir, "standin.p12");
        String java = System.getProperty("java.home") + "/bin/java";
        server = new ProcessBuilder(java, "-cp", classes.getPath() + File.pathSeparator + System.getProperty("java.class.path"),
                "ShopServer", String.valueOf(port), store.getPath()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        CountDownLatch ready = new CountDownLatch(1);
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    String[] w = line.split(" ");
                    if (w[0].equals("READY")) {
                        ready.countDown();
                    } else if (w[0].equals("SMS") && w.length == 3) {
                        CODES.put(w[1], w[2]);
                    }
                }
            } catch (Exception ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        if (!ready.await(60, TimeUnit.SECONDS)) {
            throw new IllegalStateException("stand-in server did not start");
        }
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(port));
        }
        System.setProperty("javax.net.ssl.trustStore", store.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /** Registers a new user on the stand-in (phone, SMS code, password "123456"), stores its token as the app does, and returns the phone. */
    public static String login() throws Exception {
        start();
        String phone = "137" + (10000000 + (int) (Math.random() * 89999999));
        post("act=api&ctrl=getcode", "username=" + phone);
        String reply = post("act=api&ctrl=register", "username=" + phone + "&captch=" + code(phone) + "&pwd=" + Md5.MD5("123456"));
        SPUtils.setPrefString(RuntimeEnvironment.getApplication(), "token", JSON.parseObject(reply).getJSONObject("data").getString("token"));
        return phone;
    }

    /** A form POST to the stand-in's API, as the app's requests reach it. */
    public static String post(String query, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.shop.example/?" + query).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The last SMS code the stand-in issued for this phone, waiting for it while the main looper runs. */
    public static String code(String phone) {
        waitFor(() -> CODES.containsKey(phone));
        return CODES.remove(phone);
    }

    /** Runs the main looper until no request of the app is in flight. */
    public static void settle() {
        waitFor(() -> {
            try {
                Field queue = NetAccess.class.getDeclaredField("queue");
                queue.setAccessible(true);
                Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
                current.setAccessible(true);
                return queue.get(null) == null || ((java.util.Set<?>) current.get(queue.get(null))).isEmpty();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Passes replies on to the listener, except the first with this flag, which fails as with no network. */
    public static NetAccess.NetAccessListener firstOffline(String failing, NetAccess.NetAccessListener listener) {
        boolean[] failed = {false};
        return (success, object, error, flag) -> {
            boolean fail = flag.equals(failing) && !failed[0];
            failed[0] |= fail;
            listener.onAccessComplete(success && !fail, fail ? null : object, fail ? new VolleyError() : error, flag);
        };
    }

    /** A test step that may throw. */
    public interface Step {
        void run() throws Exception;
    }

    /** Runs the step with plain http pointed at a host that does not resolve, so only https reaches the stand-in. */
    public static void httpsOnly(Step step) throws Exception {
        String proxy = System.getProperty("http.proxyHost");
        System.setProperty("http.proxyHost", "cleartext.invalid");
        try {
            step.run();
        } finally {
            System.setProperty("http.proxyHost", proxy);
        }
    }

    /** Runs the main looper until the condition holds (requests answer on background threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
