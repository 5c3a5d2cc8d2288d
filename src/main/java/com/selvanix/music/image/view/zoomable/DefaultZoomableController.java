/*
 * Gives the default zoomable controller: the parent receives a transform gesture detector, a
 * 0-to-1 ValueAnimator is set up with a decelerating interpolator, and stopAnimation cancels it
 * and clears its listeners whenever the parent reports an animation in progress.
 */
package com.selvanix.music.image.view.zoomable;

import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

import com.facebook.common.logging.FLog;
import com.selvanix.music.image.view.zoomable.gesture.TransformGestureDetector;

/**
 * The default implementation of ZoomableController.
 *
 */
public class DefaultZoomableController extends AbstractZoomableController {
  private static final Class<?> TAG = DefaultZoomableController.class;

  private final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);

  public static DefaultZoomableController create() {
    return new DefaultZoomableController(TransformGestureDetector.create());
  }

  public DefaultZoomableController(TransformGestureDetector transformGestureDetector) {
    super(transformGestureDetector);
    animator.setInterpolator(new DecelerateInterpolator());
  }

  @Override
  public void stopAnimation() {
    // When nothing is animating the call does nothing and logs nothing, so calling it repeatedly
    // is harmless.
    if (isAnimating()) {
      FLog.v(getLogTag(), "stopAnimation");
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
