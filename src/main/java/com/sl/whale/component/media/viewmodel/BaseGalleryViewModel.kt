package com.sl.whale.component.media.viewmodel

/** The common base of the gallery list view models, as the preview uses it. */
typealias BaseGalleryViewModel = BaseMediaViewModel
