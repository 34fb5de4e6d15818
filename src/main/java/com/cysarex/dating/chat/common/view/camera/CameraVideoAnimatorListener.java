/*
 * Relays each frame of a ValueAnimator to one of five static update handlers on CameraVideoButton,
 * chosen by a kind fixed at construction, so one class can serve several animators on the same
 * button.
 */
package com.cysarex.dating.chat.common.view.camera;

import android.animation.ValueAnimator;

public final class CameraVideoAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final CameraVideoButton button;
/**
 * Selects the handler: 0 to 3 map to the first through fourth handlers, and any other value,
 * negatives included, reaches the fifth through the default branch.
 */
public final int kind;

    public CameraVideoAnimatorListener(CameraVideoButton button, int kind) {
        this.kind = kind;
        this.button = button;
    }

    // Forwards the update to the button's handler selected by kind.
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int kind = this.kind;
        CameraVideoButton cameraVideoButton = this.button;
        // Although default is written first, Java still matches the case labels first; for
        // example, kind 3 runs onFourthAnimationUpdate.
        switch (kind) {
            default: {
                CameraVideoButton.onFifthAnimationUpdate(cameraVideoButton, (ValueAnimator)valueAnimator);
                return;
            }
            case 3: {
                CameraVideoButton.onFourthAnimationUpdate(cameraVideoButton, (ValueAnimator)valueAnimator);
                return;
            }
            case 2: {
                CameraVideoButton.onThirdAnimationUpdate(cameraVideoButton, (ValueAnimator)valueAnimator);
                return;
            }
            case 1: {
                CameraVideoButton.onSecondAnimationUpdate(cameraVideoButton, (ValueAnimator)valueAnimator);
                return;
            }
            case 0: {
                CameraVideoButton.onFirstAnimationUpdate(cameraVideoButton, (ValueAnimator)valueAnimator);
                return;
            }
        }
    }
}
