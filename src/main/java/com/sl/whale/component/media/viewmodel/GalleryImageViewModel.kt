package com.sl.whale.component.media.viewmodel

/**
 * The image list of the gallery picker. One class under both names: the list fragment and the
 * preview must get the same activity-scoped instance from ViewModelProviders.
 */
typealias GalleryImageViewModel = ImageGalleryViewModel
