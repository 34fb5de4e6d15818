/*
 * Wraps the home layout so its three child views can be read from fields. inflate builds the
 * layout with no parent and hands it to bind. bind casts the root to ConstraintLayout, finds each
 * child by id and passes them to the constructor in its declared order.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cysarex.dating.chat.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Views of activity_home: the banner container, the bottom navigation and the container of the
 * tab fragments.
 */
public final class BottomNavBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout homeAdView;

    @NonNull
    public final BottomNavigationView homeBottomNav;

    @NonNull
    public final FrameLayout homeFragment;

    /**
     * homeAdView and homeFragment are both FrameLayouts, so swapping them compiles
     * silently. Keep the order root, banner, bottom nav, fragment.
     */
    public BottomNavBinding(@NonNull final ConstraintLayout root,
                            @NonNull final FrameLayout homeAdView,
                            @NonNull final BottomNavigationView homeBottomNav,
                            @NonNull final FrameLayout homeFragment) {
        this.rootView = root;
        this.homeAdView = homeAdView;
        this.homeBottomNav = homeBottomNav;
        this.homeFragment = homeFragment;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BottomNavBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the XML root's layout params are not applied.
        // The caller must attach getRoot itself, for example through setContentView.
        return bind(inflater.inflate(R.layout.activity_home, null, false));
    }

    @NonNull
    public static BottomNavBinding bind(@NonNull View view) {
        // The cast throws ClassCastException when the inflated root is not a ConstraintLayout. The
        // three ids are looked up only below that root, and the arguments follow the constructor
        // order.
        return new BottomNavBinding((ConstraintLayout) view,
                ViewBindings.findChildViewById(view, R.id.home_ad_view),
                ViewBindings.findChildViewById(view, R.id.home_bottom_nav),
                ViewBindings.findChildViewById(view, R.id.home_fragment));
    }
}
