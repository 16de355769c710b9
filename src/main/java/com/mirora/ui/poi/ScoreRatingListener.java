/*
 * Reacts when the user touches the overall score bar of EditCommentActivity: it picks a label for
 * the new rating and logs the rating. It then shows the label with an appear animation, and
 * HideTextAnimationListener hides the label when that animation ends.
 */
package com.mirora.ui.poi;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RatingBar;

import com.mirora.R;

final class ScoreRatingListener implements RatingBar.OnRatingBarChangeListener {
    final EditCommentActivity activity;

    ScoreRatingListener(EditCommentActivity editCommentActivity) {
        this.activity = editCommentActivity;
    }

    @Override
    public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromTouch) {
        if (fromTouch) {
            Animation scoreAnim = AnimationUtils.loadAnimation(this.activity.activityContext, R.anim.rating_ani_appear);
            // Default label for any rating without its own branch, such as 1.0 or 0.0; 3.0, for
            // example, picks cangmang instead.
            int resId = R.string.xukaokao;
            if (rating == 2.0f) {
                resId = R.string.daichule;
            } else if (rating == 3.0f) {
                resId = R.string.cangmang;
            } else if (rating == 4.0f) {
                resId = R.string.jiankangkaokao;
            } else if (rating == 5.0f) {
                resId = R.string.nimeishengia;
            } else if (rating == 0.0f) {
                // A zero rating is raised back to one star, but the log and label still use the
                // 0.0 value.
                this.activity.scoreBar.setRating(1.0f);
            }
            this.activity.statistics.logFields(this.activity.pageCode + "BA", Float.valueOf(rating));
            this.activity.scoreText.setText(resId);
            this.activity.scoreText.setVisibility(View.VISIBLE);
            this.activity.scoreText.startAnimation(scoreAnim);
            scoreAnim.setAnimationListener(new HideTextAnimationListener(this));
        }
    }
}
