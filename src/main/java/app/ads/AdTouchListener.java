/*
 * Routes touch events on a view to one of four static InMobiAdActivity handlers, chosen by the
 * actionId fixed at construction, and returns that handler's boolean as the touch result.
 */
package app.ads;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.inmobi.ads.rendering.InMobiAdActivity;

public final class AdTouchListener implements View.OnTouchListener {

    public final int actionId;
    public final InMobiAdActivity activity;

    public AdTouchListener(@NonNull final InMobiAdActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        // Any actionId other than 0, 1 or 2, such as 7 or -1, falls to the default and calls d.
        return switch (actionId) {
            case 0 -> InMobiAdActivity.a(activity, view, event);
            case 1 -> InMobiAdActivity.b(activity, view, event);
            case 2 -> InMobiAdActivity.c(activity, view, event);
            default -> InMobiAdActivity.d(activity, view, event);
        };
    }
}
