/*
 * Drives the articles viewer fragment inside a bare FragmentActivity and checks what its web view
 * last received through loadDataWithBaseURL, whose base URL identifies the article on screen. Each
 * test adds a fresh viewer and, when needed, opens the popup list through the menu button. The
 * "article" key of the "Prefs" preferences chooses the first article to show and receives the last
 * one when the viewer is removed. Link handling is tested by calling the web view's client
 * directly, not by loading pages.
 */
package com.evsalix.xtremefit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.evsalix.xtremefit.R;
import com.evsalix.xtremefit.XtremeArticles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** J18: the articles popup from the shipped manifest, the article shown, the links followed. */
@RunWith(RobolectricTestRunner.class)
public class ArticlesViewerTest {
    /**
     * Prefix of every bundled article URL; expected URLs are built as this plus a file name.
     */
    private static final String ASSET = "file:///android_asset/";

    /**
     * JUnit creates a new test instance for each test, so each test gets its own activity.
     */
    private FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);

    /**
     * Adds the viewer synchronously, then flushes any transactions the viewer queued itself, so
     * its web view fragment exists and has loaded an article on return.
     */
    private ArticlesViewerFragment openViewer() {
        ArticlesViewerFragment viewer = new ArticlesViewerFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, viewer).commitNow();
        activity.getSupportFragmentManager().executePendingTransactions();
        return viewer;
    }

    /**
     * Reads the base URL of the last loadDataWithBaseURL call rather than a loadUrl call, because
     * that is how the viewer shows articles.
     */
    private static String shownUrl(ArticlesViewerFragment viewer) {
        return shadowOf(viewer.mWebViewFragment.getWebView()).getLastLoadDataWithBaseURL().baseUrl;
    }

    private static ExpandableListView openPopup(ArticlesViewerFragment viewer) {
        // The popup's list is reached only after the menu button has been clicked.
        viewer.getView().findViewById(R.id.ctlMenu).performClick();
        return viewer.mCtlArticles;
    }

    @Test
    public void popupListsManifestGroupsAndOpensArticle() {
        ArticlesViewerFragment viewer = openViewer();
        assertEquals(activity.getString(R.string.deflt_article_url), shownUrl(viewer));

        ExpandableListView list = openPopup(viewer);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        String[] names = { "Bodybuilding", "Supplements", "Programs", "Equipment" };
        assertEquals(names.length, adapter.getGroupCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((XtremeArticles.Group) adapter.getGroup(i)).name);
        }

        // Group 2 is "Programs", and its first child opens program_beginner.html; performItemClick
        // takes a flat position, so the packed group and child position is converted after the
        // group is expanded.
        list.expandGroup(2);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0));
        list.performItemClick(new View(activity), flat, 0);
        assertEquals(ASSET + "program_beginner.html", shownUrl(viewer));
        // Besides the base URL, the loaded data must hold the article's own text.
        assertTrue(shadowOf(viewer.mWebViewFragment.getWebView()).getLastLoadDataWithBaseURL()
                .data.contains("beginner"));

        // Leaving the screen remembers the article for the next visit.
        activity.getSupportFragmentManager().beginTransaction().remove(viewer).commitNow();
        // Removing the fragment is what writes the shown URL back under "article".
        assertEquals(ASSET + "program_beginner.html", activity
                .getSharedPreferences("Prefs", Context.MODE_PRIVATE).getString("article", null));
    }

    @Test
    public void popupExpandsTheGroupOfTheLastArticle() {
        // The stored article is seeded before the viewer is created, so the viewer opens on it
        // instead of the default.
        activity.getSharedPreferences("Prefs", Context.MODE_PRIVATE).edit()
                .putString("article", ASSET + "supplement_protein.html").commit();
        ArticlesViewerFragment viewer = openViewer();
        assertEquals(ASSET + "supplement_protein.html", shownUrl(viewer));

        ExpandableListView list = openPopup(viewer);
        // Group 1 is "Supplements", the group of the seeded article, and only that group is
        // expanded.
        assertTrue(list.isGroupExpanded(1));
        assertFalse(list.isGroupExpanded(0));
        assertFalse(list.isGroupExpanded(2));
    }

    @Test
    public void viewerShownAsDialogShowsTheArticle() {
        ArticlesViewerFragment viewer = new ArticlesViewerFragment();
        // show() commits asynchronously, so pending transactions are run and the looper idled
        // before the web view is read.
        viewer.show(activity.getSupportFragmentManager(), "articles");
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.deflt_article_url), shownUrl(viewer));
    }

    @Test
    public void onlyAssetLinksAreFollowed() {
        ArticlesViewerFragment viewer = openViewer();
        WebView web = viewer.mWebViewFragment.getWebView();
        WebViewClient client = shadowOf(web).getWebViewClient();

        // Both calls return true, so the web view does not navigate for either link itself; the
        // outside link leaves the shown article unchanged and causes no loadUrl.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://example.com/article.html"));
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.deflt_article_url), shownUrl(viewer));
        assertEquals(null, shadowOf(web).getLastLoadedUrl());

        // The asset link is loaded through loadDataWithBaseURL once the posted work runs, and
        // becomes the shown article.
        assertTrue(client.shouldOverrideUrlLoading(web, ASSET + "bodybuilding_recovery.html"));
        ShadowLooper.idleMainLooper();
        assertEquals(ASSET + "bodybuilding_recovery.html", shownUrl(viewer));
    }
}
