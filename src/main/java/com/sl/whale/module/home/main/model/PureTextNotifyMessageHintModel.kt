/*
 * Serializable holder for a nullable hint text to display.
 */
package com.sl.whale.module.home.main.model

import java.io.Serializable

class PureTextNotifyMessageHintModel(var showContent: String?) : Serializable
