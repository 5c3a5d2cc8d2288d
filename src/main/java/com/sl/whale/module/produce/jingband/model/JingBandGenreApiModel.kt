/*
 * Serializable wrapper around a list of genre models.
 */
package com.sl.whale.module.produce.jingband.model

import java.io.Serializable

data class JingBandGenreApiModel(val genreList: List<JingBandGenreModel>) : Serializable
