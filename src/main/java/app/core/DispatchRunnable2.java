/*
 * Runs one of several actions chosen by an integer code, each applying a single boolean to a
 * target object. Codes 0, 1 and 4 flip a flag on a camera, camera control or player and act only
 * on a change; code 5 shows the soft keyboard for a view; the others forward the flag to static
 * handlers. Any code not matched by a case, including negative ones, falls to the story toggle.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.adjust.sdk.ActivityHandler;
import com.applovin.impl.b4_2;
import com.inmobi.media.M9;
import com.inmobi.media.g8_2;
import com.cysarex.dating.chat.picker.view.PickerViewActivity;
import com.cysarex.dating.chat.storie.view.StoryViewActivity;

public final class DispatchRunnable2 implements Runnable {
    public final int initialDelay;
    public final boolean ignoreUtgDisabled;

    public DispatchRunnable2(int initialDelay, Object globalRunnable, boolean ignoreUtgDisabled) {
        this.initialDelay = initialDelay;
        // The target's real type depends on the code: each case casts it, so a mismatched pair
        // throws ClassCastException when run.
        this.globalRunnable = globalRunnable;
        this.ignoreUtgDisabled = ignoreUtgDisabled;
    }

    public final Object globalRunnable;

    @Override
    public final void run() {
        switch (this.initialDelay) {
            case 0:
                CameraCore camera = (CameraCore) this.globalRunnable;
                // The assignment inside the condition always stores the flag; the open is tried
                // only when the flag is true and the camera is pending open.
                if ((camera.resumeEnabled = this.ignoreUtgDisabled) && camera.state == CameraState.PENDING_OPEN) {
                    camera.tryOpen(false);
                    return;
                }
                return;
            case 1:
                controls.ActiveControl control = (controls.ActiveControl) this.globalRunnable;
                boolean wasActive = control.active;
                boolean active = this.ignoreUtgDisabled;
                // Unchanged state does nothing, so repeated calls with the same flag are harmless.
                if (wasActive != active) {
                    control.active = active;
                    if (active) {
                        // A pending update is run once on reactivation and then cleared, so the
                        // next activation will not run it again.
                        if (control.pendingUpdate) {
                            ProfileCache profileCache = control.cache;
                            profileCache.getClass();
                            futureutils.FutureOps.nonCancelling(app.media.util.FutureAdapters.getFuture(new com.google.firebase.messaging.a0_2(profileCache, 0))).addListener(new androidx.activity.d_2(control, 15), control.executor);
                            control.pendingUpdate = false;
                            return;
                        }
                        return;
                    }
                    // On deactivation a waiting completer is failed with this error and cleared,
                    // so it cannot be completed twice.
                    errors.ControlException inactiveError = new errors.ControlException("The camera control has became inactive.");
                    futures.Completer pending = control.completer;
                    if (pending != null) {
                        pending.setException(inactiveError);
                        control.completer = null;
                        return;
                    }
                    return;
                }
                return;
            case 2:
                ActivityHandler.a((ActivityHandler) this.globalRunnable, this.ignoreUtgDisabled);
                return;
            case 3:
                b4_2.k((b4_2) this.globalRunnable, this.ignoreUtgDisabled);
                return;
            case 4:
                player.PlayerListenerBridge bridge = (player.PlayerListenerBridge) ((app.media.util.WrapperHolder) this.globalRunnable).second;
                int apiLevel = support.PlatformInfo.API_LEVEL;
                player.PlayerCore playerCore = bridge.player;
                boolean wasEnabled = playerCore.featureEnabled;
                boolean enabled = this.ignoreUtgDisabled;
                // Only a real change stores the flag and sends event 23 to the listeners, so
                // listeners never see a duplicate.
                if (wasEnabled != enabled) {
                    playerCore.featureEnabled = enabled;
                    player.FlagEvent flagEvent = new player.FlagEvent(enabled, 1);
                    playerCore.listeners.sendEvent(23, flagEvent);
                    return;
                }
                return;
            case 5:
                View view = (View) this.globalRunnable;
                // The insets controller is tried only when the flag is true; when the flag is
                // false or no controller is found, the code falls back to InputMethodManager.
                if (this.ignoreUtgDisabled) {
                    viewcompat.InsetsController insetsController = viewcompat.ViewHelper.getInsetsController(view);
                    if (insetsController != null) {
                        insetsController.impl.showKeyboard();
                        return;
                    }
                }
                // The value 1 is InputMethodManager.SHOW_IMPLICIT, an implicit request to show the
                // soft input.
                contextcompat.ContextHelper.getSystemService(view.getContext(), InputMethodManager.class).showSoftInput(view, 1);
                return;
            case 6:
                M9.a((Context) this.globalRunnable, this.ignoreUtgDisabled);
                return;
            case 7:
                g8_2.x((g8_2) this.globalRunnable, this.ignoreUtgDisabled);
                return;
            case 8:
                PickerViewActivity pickerViewActivity = (PickerViewActivity) this.globalRunnable;
                PickerViewActivity.handleToggle(this.ignoreUtgDisabled, pickerViewActivity);
                return;
            // Every code not listed above ends here, so an unexpected code runs the story toggle
            // rather than nothing.
            default:
                StoryViewActivity storyViewActivity = (StoryViewActivity) this.globalRunnable;
                StoryViewActivity.handleToggle(this.ignoreUtgDisabled, storyViewActivity);
                return;
        }
    }

    /**
     * Same fields as the first constructor, with the flag first and the code last.
     */
    public DispatchRunnable2(boolean ignoreUtgDisabled, hooks.BoundTarget globalRunnable, int initialDelay) {
        this.initialDelay = initialDelay;
        this.ignoreUtgDisabled = ignoreUtgDisabled;
        this.globalRunnable = globalRunnable;
    }
}
