/*
 * Hides the score text of EditCommentActivity once the appear animation started by
 * ScoreRatingListener finishes, so each rating label shows only for one animation run; repeat and
 * start events are ignored.
 */
package com.mirora.ui.poi;

import android.view.View;
import android.view.animation.Animation;

final class HideTextAnimationListener implements Animation.AnimationListener {
    final ScoreRatingListener owner;

    HideTextAnimationListener(ScoreRatingListener scoreRatingListener) {
        this.owner = scoreRatingListener;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.owner.activity.scoreText.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
