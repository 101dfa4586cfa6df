/*
 * Forwards the auto-cancel flag to the given ObjectAnimator and adds nothing.
 */
package compat;

import android.animation.ObjectAnimator;

public abstract class ObjectAnimatorCompat {

    public static void setAutoCancel(ObjectAnimator animator, boolean cancel) {
        animator.setAutoCancel(cancel);
    }
}
