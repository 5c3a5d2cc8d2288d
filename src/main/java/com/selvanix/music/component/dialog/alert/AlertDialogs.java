/*
 * Builds alerts with a chainable builder that stores a title, a message, a cancelable flag and up
 * to two button texts with their listeners. Calling show copies these into the support-library
 * AlertDialog builder over the given activity, or the top activity. It returns a small
 * AlertInterface handle instead of the dialog itself. Button clicks are forwarded to the listeners
 * together with that handle, so a listener can dismiss the alert without seeing the underlying
 * dialog.
 */
package com.selvanix.music.component.dialog.alert;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.selvanix.music.uibase.manager.AppManager;

/**
 * Alerts with a title or message and up to two buttons, shown over an activity (the top one
 * when none is given).
 */
public final class AlertDialogs {
    private AlertDialogs() {
    }

    public static class AlertBuilder {
        private CharSequence mTitle;
        private CharSequence mMessage;
        private CharSequence mPositiveText;
        private AlertInterface.OnClickListener mPositiveListener;
        private CharSequence mNegativeText;
        private AlertInterface.OnClickListener mNegativeListener;
        /**
         * Alerts are cancelable unless setCancelable(false) is called.
         */
        private boolean mCancelable = true;

        public static AlertBuilder create() {
            return new AlertBuilder();
        }

        public static AlertBuilder create(CharSequence title) {
            return new AlertBuilder().setTitle(title);
        }

        public AlertBuilder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public AlertBuilder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public AlertBuilder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public AlertBuilder setPositiveButton(CharSequence text, AlertInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public AlertBuilder setNegativeButton(CharSequence text, AlertInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        /**
         * Shows the alert over the top activity; null when there is none.
         */
        public AlertInterface show() {
            return show(AppManager.getInstance().getTopActivity());
        }

        public AlertInterface show(Activity activity) {
            // No alert is shown over a missing or finishing activity, so callers get null and must
            // check for it.
            if (activity == null || activity.isFinishing()) {
                return null;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(mTitle)
                    .setMessage(mMessage)
                    .setCancelable(mCancelable);
            // A one-element array lets the handle below reach the dialog, which only exists once
            // builder.show() runs further down.
            final AlertDialog[] shown = new AlertDialog[1];
            final AlertInterface alert = new AlertInterface() {
                @Override
                public void dismiss() {
                    if (shown[0] != null) {
                        shown[0].dismiss();
                    }
                }
            };
            // A button is added only when its text is set, and a button with a null listener still
            // appears and just closes the alert.
            if (mPositiveText != null) {
                builder.setPositiveButton(mPositiveText, forward(alert, mPositiveListener));
            }
            if (mNegativeText != null) {
                builder.setNegativeButton(mNegativeText, forward(alert, mNegativeListener));
            }
            // show() on the support builder creates and displays the dialog in one step, and
            // storing the result makes the handle's dismiss work.
            shown[0] = builder.show();
            return alert;
        }

        private static DialogInterface.OnClickListener forward(final AlertInterface alert,
                                                               final AlertInterface.OnClickListener listener) {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onClick(alert, which);
                    } else {
                        // With no listener, the click closes the dialog directly.
                        dialog.dismiss();
                    }
                }
            };
        }
    }
}
