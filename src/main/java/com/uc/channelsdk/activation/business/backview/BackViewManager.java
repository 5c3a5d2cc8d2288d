/*
 * Shows and manages a floating back button that returns the user to the app named in a UCLink.
 * showBackView builds a wide BackView, remembers the link and schedules BackViewRestoreTask. Three
 * minutes later that task swaps in the compact 25dp button from createBackButton, but only if
 * backView and backLink are still set. The view is added to the window manager of the activity
 * passed to attachToActivity, which is held weakly; until one is attached, the view is only stored
 * and attachToActivity adds it later. A click removes the button, clears the stored view and link,
 * and starts the source app.
 */
package com.uc.channelsdk.activation.business.backview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.uc.channelsdk.activation.business.ActivationManager;
import com.uc.channelsdk.activation.business.UCLinkHelper;
import com.uc.channelsdk.activation.export.UCLink;
import com.uc.channelsdk.base.exception.ExceptionHandler;
import com.uc.channelsdk.base.thread.ThreadManager;
import com.uc.channelsdk.base.util.Logger;
import com.uc.channelsdk.base.util.SystemObserver;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class BackViewManager {
   public Context context;
   /**
    * The button currently owned; it may be stored but not yet on screen when no activity window
    * manager is known.
    */
   public View backView;
   public UCLink backLink;
   /**
    * Held weakly so a finished activity is not retained; when it is gone, addBackView only stores
    * the view.
    */
   public WeakReference<WindowManager> windowManager;
   /**
    * The pending shrink task, kept so a new showBackView can cancel the previous timer before
    * scheduling another.
    */
   public Runnable restoreTask;

   public BackViewManager(Context context) {
      this.context = context;
   }

   public void showBackView(final UCLink link) {
      String description = link.getBackDescription();
      Context context = this.context;
      Paint paint = new Paint();
      paint.setAntiAlias(true);
      paint.setColor(ActivationManager.getInstance().getConfig().getBackBtnBgColor());
      paint.setStyle(Paint.Style.FILL);
      Path path = new Path();
      RectF bounds = new RectF();
      Paint textPaint = new Paint();
      // The description is both the label and the src_app_nm stat value; a null description makes
      // the view show its default label.
      final View view = new BackView(this, context, path, bounds, paint, description, textPaint);
      this.backLink = link;
      view.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            returnToSourceApp(BackViewManager.this, link);
         }
      });
      addBackView(view);
      HashMap<String, String> build = UCLinkHelper.buildLinkStats(link);
      build.put("src_app_nm", description);
      ActivationManager.getStatHandler().onEvent("a_sw_bk", build);
      // Cancels any earlier timer so each new link restarts the countdown.
      ThreadManager.removeRunnable(restoreTask);
      restoreTask = new BackViewRestoreTask(this);
      // restore view after 3 minutes
      ThreadManager.postDelayed(2, restoreTask, 3L * 60L * 1000L);
   }

   /**
    * Removes the button and clears the view and link first, so a pending restore task finds
    * nothing to restore. When the link has an action, its back page is used as an activity class
    * inside the source package and is started only if the package manager resolves it. If there is
    * no action, the class does not resolve, or starting throws, the source package's launch intent
    * is started instead. Failures are logged and reported, not thrown.
    */
   public static void returnToSourceApp(BackViewManager manager, UCLink link) {
      manager.removeBackView(true);
      String srcPackageName = link.getSrcPackageName();
      PackageManager packageManager = manager.context.getPackageManager();
      String action = null;
      if (link.getAction() != null) {
         action = link.getBackPage();
      }
      HashMap<String, String> map = UCLinkHelper.buildLinkStats(link);
      map.put("rt_ac", action);
      ActivationManager.getStatHandler().onEvent("a_cl_bk", map);
      boolean startFail = true;
      if (action != null) {
         Intent intent = new Intent();
         intent.setClassName(srcPackageName, action);
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         // Resolving first lets a missing activity fall through to the launch intent instead of
         // failing; an empty result leaves startFail true.
         List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
         if (list != null && list.size() > 0) {
            try {
               manager.context.startActivity(intent);
               startFail = false;
            } catch (Exception e) {
               // start source activity fail
               Logger.e("BackViewManager", "Can't start activity " + action);
               ExceptionHandler.processFatalException(e);
            }
         }
      }

      // start source app launch activity directly
      if (startFail) {
         try {
            Intent launchIntent = packageManager.getLaunchIntentForPackage(srcPackageName);
            manager.context.startActivity(launchIntent);
         } catch (Exception e) {
            // start source app fail
            Logger.e("BackViewManager", "Can't start launcher activity of package " + srcPackageName);
            ExceptionHandler.processFatalException(e);
         }
      }
   }

   /**
    * Call this with the current activity. An existing button is re-added to that activity's
    * window; addBackView first tries to remove it from this window and only reports a failure
    * silently if it was not there.
    */
   public void attachToActivity(Activity activity) {
      WindowManager wm = (WindowManager) activity.getSystemService("window");
      windowManager = new WeakReference<>(wm);
      if (backView != null)
         addBackView(backView);
   }

   /**
    * Removes through the context's window manager. true also drops the view and link, which stops
    * the restore task and any later re-attachment; false keeps both so attachToActivity can show
    * the same button again.
    */
   public void removeBackView(boolean canResume) {
      if (backView != null) {
         try {
            WindowManager wm = (WindowManager) context.getSystemService("window");
            wm.removeViewImmediate(backView);
         } catch (Exception e) {
            // remove view fail
            Logger.d("BackViewManager", "Remove view failed");
            ExceptionHandler.processFatalException(e);
         }
         if (canResume) {
            backView = null;
            backLink = null;
         }
      }
   }

   public final LayoutParams createLayoutParams() {
      LayoutParams params = new LayoutParams();
      // Not focusable and not touch modal, so keys go to the activity and touches outside the
      // button reach the window below.
      params.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
            | LayoutParams.FLAG_NOT_FOCUSABLE
            | LayoutParams.FLAG_FULLSCREEN
            | LayoutParams.FLAG_LAYOUT_IN_SCREEN;
      params.type = LayoutParams.TYPE_APPLICATION;
      params.width = LayoutParams.WRAP_CONTENT;
      params.height = LayoutParams.WRAP_CONTENT;
      params.format = PixelFormat.RGBA_8888;
      params.gravity = Gravity.START | Gravity.TOP;
      params.x = (int) dpToPx(0, context);
      // Integer division comes first: a real height of 2400 gives 2400 / 4 * 3 = 1800, three
      // quarters of the way down the screen.
      params.y = SystemObserver.getRealScreenSize(context).y / 4 * 3;
      params.alpha = 1.0F;
      return params;
   }

   /**
    * Scales by densityDpi over the 160 baseline: at 480 dpi, 25dp is 3.0 * 25 = 75px.
    */
   public final float dpToPx(float dp, Context context) {
      return context.getResources().getDisplayMetrics().densityDpi / 160F * dp;
   }

   /**
    * Compact 25dp square variant with a rounded right side and a chevron, used after the restore
    * delay; path and bounds are captured and reused across draws.
    */
   public final View createBackButton(Context context) {
      final android.graphics.Paint paint = new android.graphics.Paint();
      paint.setAntiAlias(true);
      paint.setColor(ActivationManager.getInstance().getConfig().getBackBtnBgColor());
      paint.setStyle(android.graphics.Paint.Style.FILL);

      final android.graphics.Path path = new android.graphics.Path();
      final RectF bounds = new RectF();

      return new View(context) {
         @Override
         public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            path.reset();
            path.moveTo(0, 0);
            path.lineTo(getMeasuredWidth() / 8, 0);
            bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
            path.addArc(bounds, -90, 180);
            path.lineTo(0, getMeasuredHeight());
            path.lineTo(0, 0);
            path.close();
            canvas.drawPath(path, paint);

            paint.setColor(ActivationManager.getInstance().getConfig().getBackBtnFgColor());
            // Integer division by 9 places the chevron between two and four ninths of the width.
            // At 75px, 75 / 9 = 8, so x runs from 32 to 16 and y takes 18, 37 and 54.
            canvas.drawLine(getMeasuredWidth() / 9 * 4, getMeasuredHeight() / 4,
                  getMeasuredWidth() / 9 * 2, getMeasuredHeight() / 2, paint);
            canvas.drawLine(getMeasuredWidth() / 9 * 2, getMeasuredHeight() / 2,
                  getMeasuredWidth() / 9 * 4, getMeasuredHeight() / 4 * 3, paint);
         }

         @Override
         public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension((int) dpToPx(25, BackViewManager.this.context),
                  (int) dpToPx(25, BackViewManager.this.context));
         }
      };
   }

   /**
    * Only one button is shown at a time: the old one is removed before the new one is stored. The
    * new view is always recorded as backView, even with no window manager, so a later
    * attachToActivity can add it.
    */
   public final void addBackView(View view) {
      WindowManager wm = null;
      if (windowManager != null && windowManager.get() != null)
         // use top activity's window manager
         wm = windowManager.get();

      // if there is a backView right now, remove the old one
      if (wm != null && backView != null) {
         try {
            wm.removeViewImmediate(backView);
         } catch (Exception e) {
            // remove view error, but it's not a real problem, so just swallow it
            Logger.d("BackViewManager", "Can't remove current view, it's not a real problem");
            // Reported as silent because the old view may simply not be in this window.
            ExceptionHandler.processSilentException(e);
         }
      }

      backView = view;
      if (wm != null) {
         try {
            // Layout params are rebuilt on each add, so the vertical position follows the current
            // real screen size.
            wm.addView(backView, createLayoutParams());
         } catch (Exception e) {
            // add view error
            Logger.d("BackViewManager", "Can't add view");
            ExceptionHandler.processFatalException(e);
         }
      }
   }
}
