/*
 * Gives each test a running AppServer whose base URL is put into the system property that
 * RetrofitProxyServiceCreator reads, and removes both afterwards.
 */
package cn.rongcloud.imchat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.rongcloud.imchat.appserver.AppServer;
import cn.rongcloud.imchat.net.proxy.RetrofitProxyServiceCreator;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

/** Starts the app-server stand-in and points the app at it. */
public abstract class AppServerTestBase {
    protected AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
        System.setProperty(RetrofitProxyServiceCreator.SERVER_PROPERTY, server.getBaseUrl());
    }

    @After
    public void stopServer() {
        // Clearing first means the property is gone even if stop throws.
        System.clearProperty(RetrofitProxyServiceCreator.SERVER_PROPERTY);
        server.stop();
    }

    /** Runs the main looper until the condition holds (answers arrive from OkHttp's threads). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 250 rounds of 20 ms, about five seconds. Each round idles the main looper so
        // callbacks posted there run before the condition is checked again.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
