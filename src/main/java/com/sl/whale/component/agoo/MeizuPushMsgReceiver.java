/*
 * Subclasses the agoo Meizu push receiver without adding or overriding anything.
 */
package com.sl.whale.component.agoo;

import org.android.agoo.mezu.MeizuPushReceiver;

public class MeizuPushMsgReceiver extends MeizuPushReceiver {
}
