/*
 * Shrinks and fades pages as they move away from the centre, stopping at one page width.
 */
package cyrator.apphomeremediesforhairgrowth;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomPageTransfomer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        // For example, at position 0.5 the scale is 0.925 and the alpha 0.75; at 1 or beyond they
        // are 0.85 and 0.5.
        float away = Math.min(Math.abs(position), 1);
        float scale = 1 - (1 - MIN_SCALE) * away;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1 - (1 - MIN_ALPHA) * away);
    }
}
