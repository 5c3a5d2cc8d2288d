package com.sl.whale.module.userbarragelist.viewmodel

/**
 * The barrage list page's view model: a user's barrages (all or picked), their counts, playing a
 * barrage's voice, deleting, picking and throwing one as a drift bottle.
 */
class WhaleUserBarrageListViewModel : UserBarrageListViewModel() {

    /** Loads the first page for the user set with initUser. */
    fun request2() {
        request(null)
    }
}
