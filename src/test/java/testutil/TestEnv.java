package testutil;

import static org.junit.Assert.fail;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.Callable;

/** Shared by the tests: the stand-in SDK server, and waiting for asynchronous work. */
public final class TestEnv {
    /**
     * Typed as Object because the server class is in the default package, which a class in a named
     * package cannot import.
     */
    private static Object server;
    private static int port;

    /**
     * Starts the stand-in SDK server (stubs/server, default package) once per JVM and points the
     * SDK's network client at it. Call it from @BeforeClass, before the app starts.
     */
    public static synchronized int startServer() throws Exception {
        if (server == null) {
            Class<?> type = Class.forName("SdkServer");
            // Port 0 is passed in, and the port actually used is read back from the server.
            server = type.getMethod("start", int.class, File.class).invoke(null, 0, new File("stubs/server/data"));
            port = (Integer) type.getMethod("port").invoke(server);
            System.setProperty("lg.sdk.server", "http://127.0.0.1:" + port);
        }
        return port;
    }

    /** Runs the main looper until the condition holds, giving background threads time; fails after about 10 s. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // 400 rounds with a 25 ms sleep each come to about 10 s.
        for (int i = 0; i < 400; i++) {
            // The looper is idled before each check, so callbacks that background work posted to
            // the main thread have already run.
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out waiting for " + what);
    }
}
