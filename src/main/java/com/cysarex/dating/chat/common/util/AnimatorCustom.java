/*
 * Wraps a listener interface extending Animator.AnimatorListener, with an empty DefaultImpls
 * holder.
 */
package com.cysarex.dating.chat.common.util;

import android.animation.Animator;

public class AnimatorCustom {

    public interface AnimatorCustomListener extends Animator.AnimatorListener {
        final class DefaultImpls {
        }
    }
}
