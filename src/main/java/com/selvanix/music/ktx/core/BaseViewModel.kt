package com.selvanix.music.ktx.core

/** A [KtxContext] view model. */
open class BaseViewModel : KtxContext()
