/*
 * Robolectric tests that start MainActivity with a download served from a temporary folder through
 * DriveStandIn, sometimes over a list saved beforehand in the preferences. They check the tabs,
 * how a download merges with the saved list, offline start, download errors, opening and ticking
 * favorites, recreation, the privacy menu item and the page transform. The helpers save a list,
 * start the activity and wait for the download, read the snackbar, select a tab and tap a card to
 * open the slider.
 */
package cyrator.apphomeremediesforhairgrowth;

import static drive.StartApp.names;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;

import drive.DriveStandIn;
import drive.StartApp;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Builds one JSON entry with no id, an image URL ending in the name, and content "x".
     */
    private static String remedy(String name) {
        return "{\"name\":\"" + name + "\",\"image\":\"https://example.com/" + name + "\",\"content\":\"x\"}";
    }

    /**
     * Saves entries with ids 0, 1 and so on, named "old" plus the id, with empty image and
     * content; save(true, false) makes old0 a favorite and old1 not. commit writes synchronously,
     * so the list is stored before the activity reads it.
     */
    private static void save(boolean... favorites) {
        HomeRemediesForHairGrowthModel[] models = new HomeRemediesForHairGrowthModel[favorites.length];
        for (int i = 0; i < models.length; i++) {
            models[i] = new HomeRemediesForHairGrowthModel(i, "old" + i, "", "");
            models[i].setFavorite(favorites[i]);
        }
        RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.SP_NAME, Context.MODE_PRIVATE).edit()
                .putString(MainActivity.SP_KEY_ARRAY, new Gson().toJson(asList(models))).commit();
    }

    /**
     * The entries are written as a JSON array, for example "[{...a...}, {...b...}]", into the file
     * DriveStandIn returns for the id 1hairRemediesSampleList. With no entries the file is absent
     * and the request gets a 404.
     */
    private ActivityController<MainActivity> start(String... remedies) throws Exception {
        if (remedies.length > 0) {
            Files.write(new File(folder.getRoot(), "1hairRemediesSampleList").toPath(),
                    java.util.Arrays.toString(remedies).getBytes());
        }
        DriveStandIn.serve(folder.getRoot());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // awaitDownload checks every 50 ms, up to 200 times, while the latest dialog is showing.
        StartApp.awaitDownload();
        return controller;
    }

    private static String snackbar(MainActivity activity) {
        // Runs the queued main-thread work so the snackbar is in place before its text is read.
        ShadowLooper.idleMainLooper();
        return ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString();
    }

    private static Fragment tab(MainActivity activity, int position) {
        // Assumes the FragmentManager lists the tab fragments in tab order.
        return activity.getSupportFragmentManager().getFragments().get(position);
    }

    private static void selectTab(MainActivity activity, int position) {
        ((TabLayout) activity.findViewById(R.id.tablayout)).getTabAt(position).select();
        ShadowLooper.idleMainLooper();
    }

    private static View tapCard(MainActivity activity, int tab, int card) {
        RecyclerView list = (RecyclerView) tab(activity, tab).getView();
        View child = list.getChildAt(card);
        // Points one pixel inside the card's top-left corner, so the touch falls on that card.
        float x = child.getX() + 1, y = child.getY() + 1;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down at 0 ms and up at 10 ms is a quick tap, so onSingleTapUp returns true and the click
        // opens the slider.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        return ((ViewPager) tab(activity, tab).getChildFragmentManager().findFragmentByTag("slideshow").getView()).getChildAt(0);
    }

    @Test
    public void startDownloadsSavesAndShowsTabs() throws Exception {
        MainActivity activity = start(remedy("a"), remedy("b")).get();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tablayout);
        assertEquals("All", tabs.getTabAt(0).getText());
        assertEquals("Favorites", tabs.getTabAt(1).getText());
        assertEquals(asList("a", "b"), names(activity, 0));
        assertEquals(asList(), names(activity, 1));
        assertEquals(2, ((GridLayoutManager) ((RecyclerView) tab(activity, 0).getView()).getLayoutManager()).getSpanCount());
        assertFalse(ShadowDialog.getLatestDialog().getWindow().getDecorView().isAttachedToWindow());
    }

    @Test
    public void refreshMergesByIdKeepsFavoriteDropsRestAndSkipsIncompleteEntry() throws Exception {
        save(true, false, true);
        MainActivity activity = start(remedy("new0"), "{\"name\":\"new1\"}").get();
        assertEquals(asList("new0", "old1"), names(activity, 0));
        assertEquals(asList("new0"), names(activity, 1));
    }

    @Test
    public void offlineShowsSavedListWithoutRequest() throws Exception {
        save(true);
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("No Conected to internet...", snackbar(activity));
        assertEquals(asList("old0"), names(activity, 0));
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void downloadErrorIsShownAndDialogGoes() throws Exception {
        MainActivity activity = start().get();
        assertTrue(snackbar(activity).startsWith("Error: "));
        assertFalse(ShadowDialog.getLatestDialog().getWindow().getDecorView().isAttachedToWindow());
    }

    @Test
    public void tapOnFavoritesCardOpensThatFavorite() throws Exception {
        save(false, true, true);
        MainActivity activity = start(remedy("a"), remedy("b"), remedy("c")).get();
        selectTab(activity, 1);
        View page = tapCard(activity, 1, 1);
        assertEquals("c", ((TextView) page.findViewById(R.id.name)).getText());
        assertEquals(2, ((ViewPager) page.getParent()).getAdapter().getCount());
    }

    @Test
    public void favoriteBoxSavesAndFavoritesTabListsIt() throws Exception {
        MainActivity activity = start(remedy("a")).get();
        CheckBox favorite = (CheckBox) tapCard(activity, 0, 0).findViewById(R.id.favorite);
        favorite.performClick();
        selectTab(activity, 1);
        assertEquals(asList("a"), names(activity, 1));
        favorite.performClick();
        selectTab(activity, 0);
        assertEquals(asList(), names(activity, 1));
    }

    @Test
    public void recreationKeepsModesWithoutRequestAndTabsStillRefresh() throws Exception {
        ActivityController<MainActivity> controller = start(remedy("a"));
        controller.recreate();
        MainActivity activity = controller.get();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(asList("a"), names(activity, 0));
        save(true, false);
        selectTab(activity, 1);
        assertEquals(asList("old0", "old1"), names(activity, 0));
        assertEquals(asList("old0"), names(activity, 1));
    }

    @Test
    public void privacyPolicyOpensUrlAndNoAppBreaksNothing() throws Exception {
        MainActivity activity = start().get();
        shadowOf(activity).clickMenuItem(R.id.polisy);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(R.string.url_polisy), intent.getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.polisy);
    }

    @Test
    public void swipeZoomsPages() throws Exception {
        MainActivity activity = start(remedy("a")).get();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        View away = tab(activity, 0).getView(), centred = tab(activity, 1).getView();
        assertTrue(away.getScaleX() < 1 && away.getAlpha() < 1);
        assertTrue(centred.getScaleX() == 1 && centred.getAlpha() == 1);
    }
}
