package com.sl.whale.module.message.model

/**
 * One row of a message or chat settings list. [deviceEnabled] shows the logo (loaded from [title]),
 * [soundEnabled] the enter arrow, [badgeEnabled] the switch (checked by [pushEnabled]) and
 * [popupEnabled] the divider; [clickAction] runs when the row is tapped.
 */
class WhaleMessageSettingVO {
    var title: String? = null
    var description: String? = null
    var deviceEnabled: Boolean = false
    var soundEnabled: Boolean = false
    var badgeEnabled: Boolean = false
    var popupEnabled: Boolean = false
    var pushEnabled: Boolean = false
    var clickAction: Runnable? = null

    /** Whether the row shows its logo. */
    val enabled: Boolean
        get() = deviceEnabled
}
