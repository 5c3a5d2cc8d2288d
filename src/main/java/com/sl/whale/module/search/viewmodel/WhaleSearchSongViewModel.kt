package com.sl.whale.module.search.viewmodel

/** The name the search screens use for [SongSearchViewModel]. */
typealias WhaleSearchSongViewModel = SongSearchViewModel
