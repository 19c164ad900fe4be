package ixdelio.com.keralalotteryresultslite;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import standin.ResultsSite;

/** Starts the stand-in site on its shipped data and points the JVM's HTTP proxy at it. */
public abstract class SiteTest {
    static ResultsSite site;

    @BeforeClass
    public static void startSite() throws Exception {
        site = new ResultsSite(0, Path.of("stubs/site/draws.txt"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(site.server.getAddress().getPort()));
    }

    @AfterClass
    public static void stopSite() {
        site.server.stop(0);
    }

    /** Runs the main looper until the network's answer has arrived there. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
