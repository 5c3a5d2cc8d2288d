package com.sl.whale.module.produce.edit.viewmodel

/** The edit fragments' name for the edit and publish page's tracking with the project's common params ([TrackViewModel]). */
typealias EditPublishUserTrackViewModel = TrackViewModel
