/*
 * Fetches a JSON array of remedies over the network, merges it into the list kept in shared
 * preferences as one Gson string, and then builds a two-tab pager (all and favorites) whose
 * fragments read that same stored list. On a fresh start onCreate calls getResponse. Without a
 * connection, or when the activity is recreated, the pages are built straight from the stored
 * list. Loading must finish saving before setupViewPager runs, because the fragments read
 * preferences rather than receiving the list. The preference name and key are shared with
 * RecyclerViewFragment through package-visible constants.
 */
package cyrator.apphomeremediesforhairgrowth;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    static final String idApplicateAdMob ="ca-app-pub-0000000000000000~0000000000";
    /**
     * Name of the preferences file and the key under which the whole model list is stored as one
     * JSON string; RecyclerViewFragment reads the same pair, so changing either here alone leaves
     * its pages reading nothing.
     */
    static final String SP_NAME = "ArrayHomeRemediesForHairGrowthModel";
    static final String SP_KEY_ARRAY = "keyHomeRemediesForHairGrowthModel";
    private ViewPagerAdapter pagerAdapter;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    /**
     * Base address only; getResponse appends the string resource link_json to it before the
     * request is built.
     */
    private String link_json;
    private ProgressDialog pDialog;
    /**
     * Working copy of the stored list, either loaded from preferences or rebuilt by Loading and
     * then saved back.
     */
    private ArrayList<HomeRemediesForHairGrowthModel> homeRemediesForHairGrowthModels;
    private SharedPreferences sPrefModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
//        --------------initialize AdMob ---------------
        MobileAds.initialize(this, idApplicateAdMob);

        link_json =   "https://drive.google.com/uc?export=download&confirm=no_antivirus&id=";
        sPrefModel = getSharedPreferences(SP_NAME, MODE_PRIVATE);
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mViewPager = findViewById(R.id.viewpager);
        mTabLayout = findViewById(R.id.tablayout);
        mViewPager.setPageTransformer(true, new ZoomPageTransfomer());
        mTabLayout.setupWithViewPager(mViewPager);
        // Each tab selection calls updateRecyclerView on the pager adapter, giving the newly shown
        // page a chance to re-read the stored list, as RecyclerViewFragment.update does.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pagerAdapter.updateRecyclerView();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // A null state means a fresh start, so data is fetched; on recreation, such as rotation,
        // no request is made and the pages are rebuilt from the last saved list.
        if (savedInstanceState == null) {
            getResponse();
        }
        else {
            homeRemediesForHairGrowthModels = getListModel();
            setupViewPager();
        }

    }
    @Override
    protected void onDestroy() {
        // The dialog is created only in getResponse, so it can be null here; dismissing it keeps a
        // dialog window from outliving the activity.
        if (pDialog != null) {
            pDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_actionbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case R.id.polisy:
                // If no app can handle the view intent, the exception is swallowed and the item
                // still counts as handled.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_polisy))));
                } catch ( ActivityNotFoundException anfe ) {

                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    private void setupViewPager() {
        // Page 0 shows all items and page 1 only favorites; the flag passed to newInstance selects
        // which list each fragment displays.
        pagerAdapter.addFragment(RecyclerViewFragment.newInstance(false), getString(R.string.all));
        pagerAdapter.addFragment(RecyclerViewFragment.newInstance(true), getString(R.string.favorites));
        mViewPager.setAdapter(pagerAdapter);
        pagerAdapter.updateRecyclerView();
    }

    private void Loading(JSONArray jsonArray) {
        // Trims the stored list to the response length before merging, so stored entries beyond
        // the new count are dropped: 10 stored items and a 7-item response leave the first 7.
        homeRemediesForHairGrowthModels = cutArray(jsonArray.length(), getListModel());
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // The id is the element's index in the response, so an item's identity follows its
                // position in the array.
                HomeRemediesForHairGrowthModel homeRemediesForHairGrowthModelTemp = new HomeRemediesForHairGrowthModel(
                        i,
                        jsonObject.getString("name"),
                        jsonObject.getString("image"),
                        jsonObject.getString("content"));
// update the stored entry if it exists, otherwise add it to the list.
                int index = homeRemediesForHairGrowthModels.indexOf(homeRemediesForHairGrowthModelTemp);
                // indexOf relies on the model's equals; on a match the stored object is passed the
                // fresh one through copy and stays in its slot instead of being replaced.
                if (index != -1) {
                    homeRemediesForHairGrowthModels.get(index).copy(homeRemediesForHairGrowthModelTemp);
                } else {
                    homeRemediesForHairGrowthModels.add(homeRemediesForHairGrowthModelTemp);
                }
            } catch (JSONException e) {
                // A malformed element is logged and skipped, so that index is neither added nor
                // updated while the rest of the array is still processed.
                Log.e("Loading", "Json parsing error: " + e.getMessage());
            }
        }
        // Saving must happen before the caller runs setupViewPager, because the fragments load
        // their lists from preferences.
        saveListModel(homeRemediesForHairGrowthModels);
        Log.e("Loading", "homeRemediesForHairGrowthModels: " +homeRemediesForHairGrowthModels.size() );
    }

    private void getResponse() {
        // Appends the resource id to the base address; this runs once per fresh onCreate.
        link_json = link_json +getString(R.string.link_json);
        // Showing progress dialog
        pDialog = new ProgressDialog(this);
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // get Active network connection from manager

        if (  connectivityManager.getActiveNetworkInfo() != null){
            pDialog.setMessage("Loading data...");
            pDialog.show();

            // Creating volley request obj
            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(link_json,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            Loading(response);
                            setupViewPager();
                            // The dialog is dismissed only after setupViewPager has built the pages
                            // from the freshly saved list.
                            pDialog.dismiss();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure only a message is shown and the dialog closed; setupViewPager is
                    // not called on this path.
                    Snackbar.make(mViewPager, "Error: " + error.getMessage(), Snackbar.LENGTH_LONG).show();
                    // dismiss the progress dialog
                    pDialog.dismiss();
                }
            });
            // Adding request to request queue
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(jsonArrayRequest);
        }
        else
        {
            Snackbar.make(mViewPager, "No Conected to internet..."  , Snackbar.LENGTH_LONG).show();
            homeRemediesForHairGrowthModels = getListModel();
            setupViewPager();
        }

    }
    /**
     * An empty stored string means nothing was saved yet and an empty list is returned; otherwise
     * Gson rebuilds the list, with the TypeToken keeping the element type that generics erase.
     */
    public ArrayList<HomeRemediesForHairGrowthModel> getListModel() {
        ArrayList<HomeRemediesForHairGrowthModel> homeRemediesForHairGrowthModels = new ArrayList<>();
        String json = sPrefModel.getString(SP_KEY_ARRAY, "");
        Type type = new TypeToken<ArrayList<HomeRemediesForHairGrowthModel>>(){}.getType();
        if (!json.isEmpty()) {
            homeRemediesForHairGrowthModels = (new Gson()).fromJson(json, type);
        }
        return homeRemediesForHairGrowthModels;
    }
    private void saveListModel(ArrayList<HomeRemediesForHairGrowthModel> homeRemediesForHairGrowthModels) {
        // The whole list is rewritten as one string; apply writes to disk in the background, while
        // readers of the same preferences see the new value at once.
        sPrefModel.edit().putString(SP_KEY_ARRAY, (new Gson()).toJson(homeRemediesForHairGrowthModels)).apply();
    }

    /**
     * Removes from the end until at most i items remain and returns the same list object; a list
     * that is already short enough is left unchanged.
     */
    private ArrayList<HomeRemediesForHairGrowthModel> cutArray(int i, ArrayList<HomeRemediesForHairGrowthModel> homeRemediesForHairGrowthModels) {
        while (homeRemediesForHairGrowthModels.size() > i ){
            homeRemediesForHairGrowthModels.remove(homeRemediesForHairGrowthModels.size()-1);
        }
        return  homeRemediesForHairGrowthModels;
    }


}
