/*
 * Serves the app over HTTP on a local port: the manifest path gets a JSON manifest built from
 * offered, and any other path gets a zip holding a library database, with each requested path
 * recorded in order. Each test starts a fresh server, drives ApplicationService's updater or
 * DownloaderActivity, and then checks the request list, the files in app storage and the upgrade
 * flags kept in the application flags and preferences.
 */
package com.evsalix.xtremefit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.evsalix.xtremefit.iap.Purchase;
import com.evsalix.xtremefit.iap.SubscribeInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * J15: library updates for subscribers, from the manifest server (R.string.xtremefit_manifest,
 * localhost:8089, served here by a local HTTP server), through the service and the downloader.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryUpdateTest {
    private static final String MANIFEST = "/xtreme_manifest.json";

    private final XtremeApplication app = (XtremeApplication) RuntimeEnvironment.getApplication();
    /**
     * Written from the server's handler threads while the test thread reads it, hence a
     * thread-safe list.
     */
    private final List<String> requests = new CopyOnWriteArrayList<String>();
    private HttpServer server;
    /** The library version the served manifest offers; the shipped library is 1.0. */
    private String offered = "2.0";

    @Before
    public void startServer() throws IOException {
        // A fixed port that the app's manifest address points at; create throws if the port is
        // already in use.
        server = HttpServer.create(new InetSocketAddress(8089), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                requests.add(path);
                // Every path other than the manifest gets the package, so only the recorded paths
                // show which file the app asked for.
                byte[] body = MANIFEST.equals(path) ? manifest() : libraryPackage();
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // No delay on stop, so the next test can bind the port again.
        server.stop(0);
    }

    private byte[] manifest() {
        // Built at request time from offered, so a test can change it first; offered 2.0 gives the
        // package url /xtreme_library_2.0.zip.
        return ("{\"version\":\"1.0\",\"library\":[{\"version\":\"" + offered + "\",\"type\":\"Upgrade\","
                + "\"required\":\"1.0\",\"url\":\"http://localhost:8089/xtreme_library_" + offered + ".zip\"}]}")
                .getBytes();
    }

    /** A package holding a library database. */
    private static byte[] libraryPackage() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("xtreme.db"));
        // Only the file's presence after unpacking is checked, not its contents.
        zip.write("SQLite format 3".getBytes());
        zip.closeEntry();
        zip.close();
        return bytes.toByteArray();
    }

    private void subscribe() {
        // The purchase time is passed in seconds.
        app.addPurchases(Arrays.asList(new Purchase("subs", SubscribeInfo.XTREME_YEARLY,
                System.currentTimeMillis() / 1000, 0, "token")));
    }

    /** The service's ACTION_UPDATER, waiting for the update thread to finish. */
    private void runUpdater() throws InterruptedException {
        ApplicationService service = Robolectric.buildService(ApplicationService.class,
                new Intent(app, ApplicationService.class).setAction(ApplicationService.ACTION_UPDATER))
                .create().startCommand(0, 1).get();
        // Polls for up to 1000 × 10ms, about ten seconds, for the update thread to clear the flag;
        // the assert fails if it never does.
        for (int i = 0; i < 1000 && service.mPendingUpdate; i++) {
            Thread.sleep(10);
        }
        assertFalse(service.mPendingUpdate);
    }

    private File stored(String name) {
        return new File(AppStorage.getApplicationStorageDirectory(app), name);
    }

    private boolean upgradeFlagged() {
        return app.getApplicationFlags(XtremeApplication.FLAG_SYSTEM_UPGRADE)
                && app.getSharedPreferences("Prefs", Context.MODE_PRIVATE).getBoolean("db_upgrade", false);
    }

    @Test
    public void newerLibraryIsDownloadedUnpackedAndFlaggedForASubscriber() throws Exception {
        subscribe();
        runUpdater();
        assertEquals(Arrays.asList(MANIFEST, "/xtreme_library_2.0.zip"), requests);
        assertTrue(stored("xtreme.db").exists());
        // The downloaded zip is deleted once unpacked.
        assertFalse(stored("xtreme_library_2.0.zip").exists());
        assertTrue(upgradeFlagged());
        // the downloaded manifest is now the installed one
        assertEquals("2.0", AppStorage.readLibraryConfig(app, null).library.get(0).version);
    }

    @Test
    public void sameLibraryVersionIsNotDownloaded() throws Exception {
        offered = "1.0";
        subscribe();
        runUpdater();
        // The offered version equals the shipped 1.0, so only the manifest is fetched.
        assertEquals(Arrays.asList(MANIFEST), requests);
        assertFalse(upgradeFlagged());
    }

    @Test
    public void updateIsSkippedForAnUnpaidUser() throws Exception {
        runUpdater();
        // Without a subscription not even the manifest is requested.
        assertTrue(requests.isEmpty());
        assertFalse(stored("xtreme.db").exists());
        assertFalse(upgradeFlagged());
    }

    @Test
    public void downloaderFetchesTheLibraryForASubscriberOnly() throws Exception {
        DownloaderActivity activity = Robolectric.setupActivity(DownloaderActivity.class);
        // Runs work posted to the main thread so the list is filled.
        ShadowLooper.idleMainLooper();
        // the shipped library manifest lists one package
        assertEquals(1, activity.mList.getAdapter().getCount());

        activity.executeMenuCommand(new RoboMenuItem(R.id.download_cmd), 0, 0);
        // An unpaid user gets a dialog and no download starts.
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(requests.isEmpty());

        subscribe();
        activity.executeMenuCommand(new RoboMenuItem(R.id.download_cmd), 0, 0);
        // The main looper is pumped on each pass so work the download posts to it can run.
        for (int i = 0; i < 1000 && activity.mIsDownloading; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(activity.mIsDownloading);
        // The downloader fetches the package straight from the shipped manifest's url, without
        // requesting the manifest.
        assertEquals(Arrays.asList("/xtreme_library_1.0.zip"), requests);
        assertEquals(100, activity.mCtlProgress.getProgress());
        assertTrue(stored("xtreme.db").exists());
        assertTrue(upgradeFlagged());
    }
}
