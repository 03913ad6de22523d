/*
 * Receives the answer to a Play review request. On success, it passes the ReviewInfo and the
 * stored activity to the manager's launchReviewFlow.
 */
package com.garretro.download;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

/**
 * Launches the review flow once its request has succeeded.
 */
public class ReviewCompleteListener implements OnCompleteListener<ReviewInfo> {

    final ReviewManager manager;
    final Activity activity;

    public ReviewCompleteListener(ReviewManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onComplete(@NonNull Task<ReviewInfo> task) {
        // getResult is read only after success, because a failed task throws from it. A closing
        // activity gets no review flow.
        if (task.isSuccessful() && !activity.isFinishing()) {
            manager.launchReviewFlow(activity, task.getResult());
        }
    }
}
