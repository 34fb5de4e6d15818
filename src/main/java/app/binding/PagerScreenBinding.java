/*
 * Holds a paged screen's ViewPager2, its toolbar and a title TextView in final fields, each set
 * once by the constructor.
 */
package app.binding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

public final class PagerScreenBinding {
    @NonNull
    public final ViewPager2 viewPager;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView titleText;

    /**
     * Each argument after the root has its own type, so a misordered call does not compile.
     */
    public PagerScreenBinding(@NonNull final ConstraintLayout root,
                              @NonNull final ViewPager2 viewPager,
                              @NonNull final Toolbar toolbar,
                              @NonNull final TextView titleText) {
        this.viewPager = viewPager;
        this.toolbar = toolbar;
        this.titleText = titleText;
    }
}
