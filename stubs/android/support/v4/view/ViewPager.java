/*
 * Stand-in for the support library's ViewPager, under the names the app's code uses, over the
 * framework's com.android.internal.widget.ViewPager.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

public class ViewPager extends com.android.internal.widget.ViewPager {
    /** The page change listener. */
    public interface e {
        /** The scroll state changed. */
        void a(int state);

        /** A page was selected. */
        void b(int position);

        /** The pages scrolled. */
        void a(int position, float offset);
    }

    /** A field of the shrunk library that the viewer clears; nothing here reads it. */
    public Object e;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageChangeListener(final e listener) {
        super.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.a(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                listener.b(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.a(state);
            }
        });
    }

    /** Moves to a page, as setCurrentItem. */
    public void a(int item, boolean smoothScroll) {
        setCurrentItem(item, smoothScroll);
    }
}
