/*
 * The start: launches MainActivity in Robolectric, the app's host here, online through the Drive
 * stand-in serving stubs/data, waits for the download and prints the tabs and the All tab's cards.
 */
package drive;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cyrator.apphomeremediesforhairgrowth.MainActivity;
import cyrator.apphomeremediesforhairgrowth.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    public static void awaitDownload() throws InterruptedException {
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void start() throws Exception {
        DriveStandIn.serve(new File("stubs/data"));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        awaitDownload();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tablayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab: " + tabs.getTabAt(i).getText());
        }
        System.out.println("All: " + names(activity, 0));
    }

    /** The names on the cards that the tab at this position shows. */
    public static List<String> names(MainActivity activity, int tab) {
        ShadowLooper.idleMainLooper();
        RecyclerView list = (RecyclerView) activity.getSupportFragmentManager().getFragments().get(tab).getView();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }
}
