package com.sl.whale.module.search.viewmodel

/** The name the search screens use for [SearchComplexViewModel]. */
typealias WhaleSearchComplexViewModel = SearchComplexViewModel
