package com.obveza.store.testing;

import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import shopserver.ShopServer;

/**
 * Runs the server stand-in (stubs/shopserver) on the test data folder src/test/resources/server/<folder>
 * for each test, and points the app at it through the system property shop.server.
 */
public class ShopServerRule extends ExternalResource {
    private final String folder;
    private ShopServer server;
    private File data;
    private final Map<File, byte[]> replaced = new HashMap<>();

    public ShopServerRule(String folder) {
        this.folder = folder;
    }

    @Override
    protected void before() throws Exception {
        URL url = ShopServerRule.class.getResource("/server/" + folder);
        if (url == null) {
            throw new IllegalStateException("no test data folder server/" + folder);
        }
        data = new File(url.toURI());
        server = ShopServer.start(data);
        System.setProperty("shop.server", server.baseUrl());
    }

    /**
     * The test's screens stay in CallbackRegistry until the collector takes them (it holds them
     * weakly): a fresh registry keeps them from answering the next test's events.
     */
    private static void forgetListeners() throws ReflectiveOperationException {
        Field instance = CallbackRegistry.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Override
    protected void after() {
        System.clearProperty("shop.server");
        server.close();
        try {
            for (Map.Entry<File, byte[]> given : replaced.entrySet()) {
                if (given.getValue() == null) {
                    Files.delete(given.getKey().toPath());
                } else {
                    Files.write(given.getKey().toPath(), given.getValue());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        try {
            forgetListeners();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answers the path (as /a/b/c) with the reply until the test ends, when the folder's own reply is back. */
    public void serve(String path, String reply) throws IOException {
        File file = new File(data, path + ".json");
        if (!replaced.containsKey(file)) {
            replaced.put(file, file.exists() ? Files.readAllBytes(file.toPath()) : null);
        }
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), reply.getBytes(StandardCharsets.UTF_8));
    }

    public List<ShopServer.Request> requests() {
        return server.requests();
    }

    /** The body of the last request whose path ends with pathEnd, or null. */
    public String lastBody(String pathEnd) {
        List<ShopServer.Request> all = server.requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).path.endsWith(pathEnd)) {
                return all.get(i).body;
            }
        }
        return null;
    }

    /**
     * Runs the main looper until done holds (the app's HTTP replies arrive on other threads and are
     * posted to it), for at most 10 s; fails if it never does.
     */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app's reply");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
