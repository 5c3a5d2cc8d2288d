package com.sl.whale.module.home.topic.viewmodel

/**
 * The album list of the photo picker's filter panel ("all photos" first, then each album with
 * its cover and count): the album query of [PhotoAlbumViewModel].
 */
typealias PhotoFilterViewModel = PhotoAlbumViewModel
