/*
 * Shows remedy cards in a RecyclerView, each with the model's name and its image fetched by URL.
 * All image requests go through one lazily built ImageLoader that the slider dialog shares. update
 * swaps in a new list and redraws every card. RecyclerTouchListener watches touches on the list,
 * turns a tap or a long press over a card into a ClickListener call with that card's adapter
 * position, and lets every touch through so the list still scrolls.
 */
package cyrator.apphomeremediesforhairgrowth;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.LruCache;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

public class HomeRemediesForHairGrowthAdapter extends RecyclerView.Adapter<HomeRemediesForHairGrowthAdapter.ViewHolder> {
    /**
     * Static, so every adapter and the slider dialog use one request queue and one cache; built on
     * the first getImageLoader call.
     */
    private static ImageLoader imageLoader;
    private final Context context;
    private ArrayList<HomeRemediesForHairGrowthModel> homeRemediesForHairGrowthModels;

    public HomeRemediesForHairGrowthAdapter(Context context, ArrayList<HomeRemediesForHairGrowthModel> homeRemediesForHairGrowthModels) {
        this.context = context;
        this.homeRemediesForHairGrowthModels = homeRemediesForHairGrowthModels;
    }

    /**
     * One image queue and memory cache for the cards and the remedy dialog.
     */
    static ImageLoader getImageLoader(Context context) {
        if (imageLoader == null) {
            // The LruCache does not override sizeOf, so it counts entries and not bytes: up to 20
            // bitmaps keyed by URL, with the least recently used dropped first.
            final LruCache<String, Bitmap> cache = new LruCache<>(20);
            // Uses the application context because the static loader outlives any single activity
            // that passes its context in.
            imageLoader = new ImageLoader(Volley.newRequestQueue(context.getApplicationContext()), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }

    public void update(ArrayList<HomeRemediesForHairGrowthModel> homeRemediesForHairGrowthModels) {
        // Keeps the caller's list itself rather than a copy, so later changes the caller makes to
        // that list show at the next bind.
        this.homeRemediesForHairGrowthModels = homeRemediesForHairGrowthModels;
        // Rebinds every visible card, because no finer change notice is given.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.remedy_card, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position runs from 0 to getItemCount() - 1, and both read the current list.
        HomeRemediesForHairGrowthModel model = homeRemediesForHairGrowthModels.get(position);
        holder.name.setText(model.getName());
        // Each bind passes the URL again, so a recycled card switches to this model's image; the
        // shared loader answers from its cache when the URL is there.
        holder.image.setImageUrl(model.getImage(), getImageLoader(context));
    }

    @Override
    public int getItemCount() {
        return homeRemediesForHairGrowthModels.size();
    }

    /**
     * Looks up the two child views once per inflated card, so binding does no view search.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final NetworkImageView image;
        final TextView name;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            name = view.findViewById(R.id.name);
        }
    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private final GestureDetector gestureDetector;
        private final ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            // A tap is found from the detector's return value in onInterceptTouchEvent, and a long
            // press from its callback below.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent return true for the
                    // ACTION_UP that ends a tap, and that is what triggers onClick.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // A long press arrives as a callback with no view attached, so the card is
                    // found again from the press coordinates; a press over an empty gap calls
                    // nothing.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null) {
                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Because of the short-circuit the detector only sees events over a card; a stream
            // that begins over a gap never reaches it.
            if (child != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Returning false never claims the gesture, so the RecyclerView still scrolls and
            // onTouchEvent below is never called.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
