/*
 * Exposes the alert builder of AlertDialogs under the name Builder, and the outer class is never
 * instantiated.
 */
package com.selvanix.music.component.dialog.alert;

/**
 * An alert (see {@link AlertDialogs}).
 */
public final class AlertDialog {
    private AlertDialog() {
    }

    public static class Builder extends AlertDialogs.AlertBuilder {
        public static Builder create() {
            return new Builder();
        }
    }
}
