package app.binding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class BottomNavBinding {
    @NonNull
    public final FrameLayout homeContainer;

    @NonNull
    public final BottomNavigationView bottomNav;

    @NonNull
    public final FrameLayout fragmentContainer;

    /**
     * homeContainer and fragmentContainer are both FrameLayouts, so swapping them compiles
     * silently. Keep the order root, home, bottom nav, fragment.
     */
    public BottomNavBinding(@NonNull final ConstraintLayout root,
                            @NonNull final FrameLayout homeContainer,
                            @NonNull final BottomNavigationView bottomNav,
                            @NonNull final FrameLayout fragmentContainer) {
        this.homeContainer = homeContainer;
        this.bottomNav = bottomNav;
        this.fragmentContainer = fragmentContainer;
    }
}
