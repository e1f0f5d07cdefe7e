/*
 * Full-screen dialog with a ViewPager holding one page per remedy, taken from the full list or,
 * with isFavorits, from the favorites list. Each page shows the image through the adapter's shared
 * loader, the name, the content and a favorite box. Ticking the box sets the flag on that model
 * and writes the whole full list as JSON to the preferences under MainActivity's keys. The lists
 * are only kept in fields, so the instance is retained across recreation, and the start page comes
 * from the "position" argument.
 */
package cyrator.apphomeremediesforhairgrowth;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;

import java.util.ArrayList;

public class SliderHomeRemediesForHairGrowthModelFragment extends DialogFragment {
    private ArrayList<HomeRemediesForHairGrowthModel> homeRemediesForHairGrowthModels;
    private ArrayList<HomeRemediesForHairGrowthModel> homeRemediesForHairGrowthModelsFavorits;
    private boolean isFavorits;

    /**
     * Sets fields and not arguments, so the lists never go into a Bundle; the caller gives the
     * "position" argument through setArguments before the dialog is shown.
     */
    static SliderHomeRemediesForHairGrowthModelFragment newInstance(ArrayList<HomeRemediesForHairGrowthModel> homeRemediesForHairGrowthModels,
                                                                   ArrayList<HomeRemediesForHairGrowthModel> homeRemediesForHairGrowthModelsFavorits,
                                                                   boolean isFavorits) {
        SliderHomeRemediesForHairGrowthModelFragment fragment = new SliderHomeRemediesForHairGrowthModelFragment();
        fragment.homeRemediesForHairGrowthModels = homeRemediesForHairGrowthModels;
        fragment.homeRemediesForHairGrowthModelsFavorits = homeRemediesForHairGrowthModelsFavorits;
        fragment.isFavorits = isFavorits;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Theme_AppCompat_Light_NoActionBar);
        // The lists live in fields only: keep them over a rotation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Chosen once per view creation. For example, with favorites [b, c] and isFavorits true,
        // position 1 opens on c.
        final ArrayList<HomeRemediesForHairGrowthModel> shown = isFavorits ? homeRemediesForHairGrowthModelsFavorits : homeRemediesForHairGrowthModels;
        ViewPager viewPager = (ViewPager) inflater.inflate(R.layout.remedy_slider, container, false);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return shown.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The key instantiateItem returns is the page view itself, so a view belongs to a
                // key only when they are the same object.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup pager, int position) {
                final HomeRemediesForHairGrowthModel model = shown.get(position);
                View page = inflater.inflate(R.layout.remedy_page, pager, false);
                ((NetworkImageView) page.findViewById(R.id.image)).setImageUrl(model.getImage(),
                        HomeRemediesForHairGrowthAdapter.getImageLoader(getContext()));
                ((TextView) page.findViewById(R.id.name)).setText(model.getName());
                ((TextView) page.findViewById(R.id.content)).setText(model.getContent());
                CheckBox favorite = page.findViewById(R.id.favorite);
                // The box is checked before the listener is attached, so showing the saved state
                // does not trigger a save.
                favorite.setChecked(model.isFavorite());
                favorite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The favorites hold the same objects as the full list, which is saved
                        // whole as MainActivity saves it.
                        model.setFavorite(isChecked);
                        // The flag is set on the shared object first, so the JSON written next
                        // already holds the new value; apply writes to disk in the background.
                        getContext().getSharedPreferences(MainActivity.SP_NAME, Context.MODE_PRIVATE).edit()
                                .putString(MainActivity.SP_KEY_ARRAY, (new Gson()).toJson(homeRemediesForHairGrowthModels)).apply();
                    }
                });
                // PagerAdapter leaves it to instantiateItem to add the page to the container;
                // destroyItem removes the same view.
                pager.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup pager, int position, Object object) {
                pager.removeView((View) object);
            }
        });
        // Runs after setAdapter, so the pager already has the page count to place this index in.
        viewPager.setCurrentItem(getArguments().getInt("position"));
        return viewPager;
    }

    @Override
    public void onDestroyView() {
        // Else the retained dialog's dismissal on a rotation would remove it.
        getDialog().setDismissMessage(null);
        super.onDestroyView();
    }
}
