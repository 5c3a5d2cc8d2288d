package com.sl.whale.module.demo

import com.selvanix.music.ktx.core.KtxContext

/**
 * The AAC upload demo's view model: scoped to [AACUploadActivity], which keeps the upload state
 * on the screen itself and so reads nothing from it yet.
 */
class AACUploadViewModel : KtxContext()
