/*
 * Tests for CheckStuffs' network checks and for the app's reaction to connectivity broadcasts. The
 * app's backend replies appear on standard output, so setUp redirects System.out into a buffer
 * that the tests search, and tearDown restores it. disconnect makes every network report
 * disconnected. The tests then wait for the Volley dispatcher threads to end, which shows the
 * request queue was stopped once the answer arrived.
 */
package com.obsavik.sheha.developerhub;

import static com.obsavik.sheha.developerhub.AppTestSupport.idle;
import static com.obsavik.sheha.developerhub.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import Classes.CheckStuffs;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityTest {
    private Application app;
    private ConnectivityManager connectivity;
    /**
     * Printing into this buffer with autoflush on makes the output visible to idleUntil's checks
     * straight away.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream out;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        out = System.out;
        System.setOut(new PrintStream(printed, true));
    }

    @After
    public void tearDown() {
        System.setOut(out);
    }

    private void disconnect() {
        // Marks both Wi-Fi and mobile as disconnected. The active network ends up as the
        // disconnected mobile entry.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            NetworkInfo none = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED);
            shadowOf(connectivity).setNetworkInfo(type, none);
            shadowOf(connectivity).setActiveNetworkInfo(none);
        }
    }

    private void broadcastChange() {
        // Sends the connectivity change broadcast, and idle() runs whatever the app does on
        // receiving it.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    /** Volley's dispatcher threads still running. */
    private static long volleyThreads() {
        // Counts live Volley network and cache dispatcher threads across the whole JVM.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher || t instanceof CacheDispatcher).count();
    }

    @Test
    public void theReceiverPostsToTheBackendWhenConnectedAndWarnsWhenNot() throws InterruptedException {
        broadcastChange();
        // Waits for any backend reply to be printed before checking that it says "connected".
        idleUntil(() -> printed.toString().contains("volley resp"));
        assertTrue(printed.toString().contains("volley resp connected"));
        idleUntil(() -> volleyThreads() == 0);
        assertEquals(0, volleyThreads());
        // A working connection shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        disconnect();
        broadcastChange();
        assertEquals("don't have internet connection or it isn't connected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkInternetKeepsIsOkFromTheBackendsAnswerOrTheMissingNetwork() throws InterruptedException {
        // Starts from false, so only the backend's answer can make the check pass.
        CheckStuffs.isOk = false;
        CheckStuffs.checkInternet(app);
        idleUntil(() -> CheckStuffs.isOk);
        assertTrue(CheckStuffs.isOk);
        idleUntil(() -> volleyThreads() == 0);
        assertEquals(0, volleyThreads());

        disconnect();
        CheckStuffs.checkInternet(app);
        // With no network, isOk is false straight away, with no wait.
        assertFalse(CheckStuffs.isOk);
    }

    @Test
    public void aConnectivityChangeReachesTheHardCheck() {
        CheckStuffs.isOk = true;
        // Starting from true, the later broadcast with no network is what makes isOk false.
        new CheckStuffs().checkInternetHard(app);
        disconnect();
        broadcastChange();
        assertFalse(CheckStuffs.isOk);
    }

    @Test
    public void deleteCacheEmptiesTheCacheFolder() throws Exception {
        // A nested folder with a file checks that deleteCache also removes subfolders and their
        // contents.
        File nested = new File(app.getCacheDir(), "images/a");
        assertTrue(nested.mkdirs());
        assertTrue(new File(nested, "one.png").createNewFile());
        CheckStuffs.deleteCache(app);
        assertFalse(new File(app.getCacheDir(), "images").exists());
    }
}
