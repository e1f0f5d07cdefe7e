/*
 * Shows one page of the pager: a two-column grid of remedy models read from the preferences list
 * that MainActivity saves, either all of them or only those flagged favorite. The flag is set by
 * newInstance and kept across recreation through the saved state. A tap shows an interstitial ad
 * if one is ready and opens a slider dialog at the tapped position. update re-reads preferences so
 * the grid follows changes saved elsewhere.
 */
package cyrator.apphomeremediesforhairgrowth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RecyclerViewFragment extends Fragment {
    private RecyclerView recyclerView;
    private HomeRemediesForHairGrowthAdapter homeRemediesForHairGrowthAdapter;
    private ArrayList<HomeRemediesForHairGrowthModel> homeRemediesForHairGrowthModels;
    private ArrayList<HomeRemediesForHairGrowthModel> homeRemediesForHairGrowthModelsFavorits;
    /**
     * Set by newInstance, but a fragment the system recreates is built without it, so
     * onSaveInstanceState stores it and onCreateView restores it.
     */
    boolean isFavorits;
    private static final String keyIsFavorits = "keyIsFavorite";

    private SharedPreferences sharedPreferences;
    static RecyclerViewFragment newInstance(boolean isFavorits){
        RecyclerViewFragment fragment = new RecyclerViewFragment();
        fragment.isFavorits = isFavorits;
        return fragment;
    }

    /**
     * Loaded once per view creation and reloaded after each close, so a later tap can show an ad
     * again.
     */
    private InterstitialAd mInterstitialAd;

    private String idInterstitial = "ca-app-pub-0000000000000000/0000000000";



    private void createAdMob(){
        MobileAds.initialize(this.getContext(), MainActivity.idApplicateAdMob);
        mInterstitialAd = new InterstitialAd(this.getContext());
        mInterstitialAd.setAdUnitId(idInterstitial);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(keyIsFavorits, isFavorits);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            isFavorits = savedInstanceState.getBoolean(keyIsFavorits);
        }


        // Same file and key as MainActivity, so this fragment sees whatever Loading last saved.
        sharedPreferences = getActivity().getSharedPreferences(MainActivity.SP_NAME, Context.MODE_PRIVATE);
        View view = inflater.inflate(R.layout.recyclerwiew_fragment, container, false);

        createAdMob();

        homeRemediesForHairGrowthModels = getPref();
        // Both lists are built on every call; the favorites list holds the same model objects as
        // the full list, filtered.
        homeRemediesForHairGrowthModelsFavorits = getHomeRemediesForHairGrowthModelsFavorits(homeRemediesForHairGrowthModels);
        recyclerView = view.findViewById(R.id.recycler_view);
        if (isFavorits) {
            homeRemediesForHairGrowthAdapter = new HomeRemediesForHairGrowthAdapter(getContext(), homeRemediesForHairGrowthModelsFavorits);
        } else {
            homeRemediesForHairGrowthAdapter = new HomeRemediesForHairGrowthAdapter(getContext(), homeRemediesForHairGrowthModels);
        }
        // Two columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(homeRemediesForHairGrowthAdapter);
        recyclerView.addOnItemTouchListener(new HomeRemediesForHairGrowthAdapter.RecyclerTouchListener(getContext(), recyclerView,
                new HomeRemediesForHairGrowthAdapter.ClickListener() {
                    @Override
                    public void onClick(View view, final int position) {
                        // The ad appears only if it has finished loading; the slider opens either
                        // way.
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                        Bundle args = new Bundle();
                        // The position indexes the list this page displays, so on the favorites
                        // page it refers to the filtered list, not the full one.
                        args.putInt("position", position);
                        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                        SliderHomeRemediesForHairGrowthModelFragment fragment =
                                SliderHomeRemediesForHairGrowthModelFragment
                                .newInstance(homeRemediesForHairGrowthModels,
                                        homeRemediesForHairGrowthModelsFavorits, isFavorits);
                        fragment.setArguments(args);

                        // Shown through the child fragment manager under the tag slideshow.
                        fragment.show(ft, "slideshow");
                       }

                    @Override
                    public void onLongClick(View view, int position) {
                    }
                }));
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    private ArrayList <HomeRemediesForHairGrowthModel> getPref(){
        ArrayList<HomeRemediesForHairGrowthModel> homeRemediesForHairGrowthModels = new ArrayList<>();
        String json = sharedPreferences.getString(MainActivity.SP_KEY_ARRAY ,"");
        Type type = new TypeToken<ArrayList<HomeRemediesForHairGrowthModel>>(){}.getType();
        if (!json.isEmpty()) {
            homeRemediesForHairGrowthModels = (new Gson()).fromJson(json,type);
        }
        return homeRemediesForHairGrowthModels;
    }
    /**
     * Keeps favorites in their original order: if items 0, 2 and 5 are flagged, the result has
     * three entries, and favorites position 1 is item 2 of the full list.
     */
    private ArrayList <HomeRemediesForHairGrowthModel> getHomeRemediesForHairGrowthModelsFavorits(ArrayList<HomeRemediesForHairGrowthModel> homeRemediesForHairGrowthModels){
        ArrayList<HomeRemediesForHairGrowthModel> homeRemediesForHairGrowthModelsFav = new ArrayList<>();
        for (HomeRemediesForHairGrowthModel model : homeRemediesForHairGrowthModels){
            if (model.isFavorite()){
                homeRemediesForHairGrowthModelsFav.add(model);
            }
        }
        return homeRemediesForHairGrowthModelsFav;
    }

    public void update(){
        // A null list means onCreateView has not run, so there is no adapter yet and the call does
        // nothing.
        if (homeRemediesForHairGrowthModels !=null) {
            homeRemediesForHairGrowthModels = getPref();
            homeRemediesForHairGrowthModelsFavorits = getHomeRemediesForHairGrowthModelsFavorits(homeRemediesForHairGrowthModels);
            // The adapter receives whichever freshly read list matches this page's flag.
            if (isFavorits)
                homeRemediesForHairGrowthAdapter.update(homeRemediesForHairGrowthModelsFavorits);
            else
                homeRemediesForHairGrowthAdapter.update(homeRemediesForHairGrowthModels);
        }
    }
}
