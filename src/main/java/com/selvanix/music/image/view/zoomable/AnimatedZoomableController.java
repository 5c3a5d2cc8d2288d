/*
 * Supplies a zoomable controller that owns one ValueAnimator running from 0 to 1 with a
 * decelerating interpolator, and passes a transform gesture detector to its parent class through
 * the constructor. stopAnimation cancels that animator and strips its listeners only when the
 * parent's isAnimating reports a running animation. getLogTag gives the parent this class as the
 * tag for its log lines.
 */
package com.selvanix.music.image.view.zoomable;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.view.animation.DecelerateInterpolator;

import com.facebook.common.logging.FLog;
import com.selvanix.music.image.view.zoomable.gesture.TransformGestureDetector;

/**
 * A zoomable controller with a decelerating value animator.
 *
 */
public class AnimatedZoomableController extends AbstractZoomableController {
  private static final Class<?> TAG = AnimatedZoomableController.class;

  /**
   * One animator per controller, reused for every run; it yields fractions from 0 to 1 rather than
   * transform values.
   */
  private final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);

  public static AnimatedZoomableController create() {
    return new AnimatedZoomableController(TransformGestureDetector.create());
  }

  @SuppressLint("NewApi")
  public AnimatedZoomableController(TransformGestureDetector transformGestureDetector) {
    super(transformGestureDetector);
    animator.setInterpolator(new DecelerateInterpolator());
  }

  @SuppressLint("NewApi")
  @Override
  public void stopAnimation() {
    if (isAnimating()) {
      FLog.v(getLogTag(), "stopAnimation");
      // cancel runs before the listeners are removed, so attached listeners still get their cancel
      // and end callbacks; removing them afterwards keeps them off the next run of this reused
      // animator.
      animator.cancel();
      animator.removeAllUpdateListeners();
      animator.removeAllListeners();
    }
  }

  @Override
  protected Class<?> getLogTag() {
    return TAG;
  }

}
