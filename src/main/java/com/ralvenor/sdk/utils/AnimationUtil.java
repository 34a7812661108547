package com.ralvenor.sdk.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Static helpers that fade or slide a RelativeLayout with ObjectAnimator and switch its visibility
 * to match. The fade-in and slide-in methods make the view visible as they start. The fade-out and
 * slide-out methods set it GONE once the animation ends, so a hidden view no longer takes layout
 * space.
 */
public class AnimationUtil {
    public static void fadeIn(RelativeLayout view, int durationMillis) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        animator.setDuration(durationMillis);
        animator.start();
        // Visibility is set right after start. Because alpha starts at 0, the view appears
        // transparent first and then fades in.
        view.setVisibility(View.VISIBLE);
    }

    public static void fadeOut(RelativeLayout relativeLayout, int durationMillis) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(relativeLayout, "alpha", 1f, 0f);
        animator.setDuration(durationMillis);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                relativeLayout.setVisibility(View.GONE);
            }
        });
    }

    public static void slideInFromBottom(RelativeLayout view, int durationMillis) {
        // The slide starts one view height below the resting place. If the view has not been laid
        // out yet, its height is 0 and no slide is visible.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0f);
        animator.setDuration(durationMillis);
        animator.start();
        view.setVisibility(View.VISIBLE);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }
        });
    }

    public static void slideOutToBottom(RelativeLayout view, int durationMillis) {
        // After the animation ends, translationY is left at the view height while the view is
        // GONE.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0f, view.getHeight());
        animator.setDuration(durationMillis);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
    }
}
