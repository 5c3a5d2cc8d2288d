/*
 * Shows the band view for the easy mode of a recording screen and connects it to view models
 * shared with the activity. When song detail arrives, the genre matching the current genre id is
 * handed to the record view model and drawn in the band view. A new genre id clears the view, and
 * a start-of-recording signal redraws it from the genre the record view model holds. Taps on a
 * level are passed to that same view model. All wiring happens in onContentViewCreated, after the
 * layout is inflated.
 */
package com.sl.whale.module.produce.jingband.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiBaseFragment
import com.sl.whale.module.produce.jingband.model.JingEasyGenreModel
import com.sl.whale.module.produce.jingband.model.JingEasyLevelModel
import com.sl.whale.module.produce.jingband.ui.widget.BandAbsView
import com.sl.whale.module.produce.jingband.usertrack.JingBandUserTrackViewModel
import com.sl.whale.module.produce.jingband.viewmodel.JingBandEasyReadyViewModel
import com.sl.whale.module.produce.jingband.viewmodel.JingBandLoadViewModel
import com.sl.whale.module.produce.jingband.viewmodel.JingBandLrcViewModel
import com.sl.whale.module.produce.jingband.viewmodel.JingBandRecordViewModel

public class JingBandEasyContentFragment : WhaleUiBaseFragment() {
    private var mBandAbsView: BandAbsView? = null
    // Activity-scoped view models; null when the fragment is detached or its activity is going away.
    private val mReadyViewModel: JingBandEasyReadyViewModel? by lazy {
        // The check runs once, on first access in onContentViewCreated, and its result is cached,
        // so a null here leaves that model's observers unattached for the fragment's life.
        if (!isDetached && null != context && null != activity && !activity!!.isFinishing && !activity!!.isDestroyed) {
            ViewModelProviders.of(activity!!, null).get(JingBandEasyReadyViewModel::class.java)
        } else {
            null
        }
    }
    private val mLrcViewModel: JingBandLrcViewModel? by lazy {
        if (!isDetached && null != context && null != activity && !activity!!.isFinishing && !activity!!.isDestroyed) {
            ViewModelProviders.of(activity!!, null).get(JingBandLrcViewModel::class.java)
        } else {
            null
        }
    }
    private val mRecordViewModel: JingBandRecordViewModel? by lazy {
        if (!isDetached && null != context && null != activity && !activity!!.isFinishing && !activity!!.isDestroyed) {
            ViewModelProviders.of(activity!!, null).get(JingBandRecordViewModel::class.java)
        } else {
            null
        }
    }
    private val mLoadResourceViewModel: JingBandLoadViewModel? by lazy {
        if (!isDetached && null != context && null != activity && !activity!!.isFinishing && !activity!!.isDestroyed) {
            ViewModelProviders.of(activity!!, null).get(JingBandLoadViewModel::class.java)
        } else {
            null
        }
    }
    private val mUserTrackViewModel: JingBandUserTrackViewModel? by lazy {
        if (!isDetached && null != context && null != activity && !activity!!.isFinishing && !activity!!.isDestroyed) {
            ViewModelProviders.of(activity!!, null).get(JingBandUserTrackViewModel::class.java)
        } else {
            null
        }
    }

    override fun onContentViewInit(inflater: LayoutInflater?, viewGroup: ViewGroup?, bundle: Bundle?): View {
        // With attachToRoot false the inflated layout is returned without being added to
        // viewGroup.
        return inflater!!.inflate(R.layout.fragment_jing_band_easy_content_layout, viewGroup, false)
    }

    override fun onContentViewCreated(view: View?) {
        mBandAbsView = view?.findViewById(R.id.whale_view_band_abs)

        // The map is indexed by key, not position: with three genres, an id of 2 reads key 2,
        // while an id of 3 fails the size test and nothing is drawn.
        mReadyViewModel?.loadSongDetail()?.observe(this, Observer<LinkedHashMap<Int, JingEasyGenreModel>?> {
            if (null != it) {
                // Falls back to 0 when the load model is missing or holds no genre id yet.
                val index = mLoadResourceViewModel?.genreIdLiveData?.value ?: 0
                if (it.size > index) {
                    val genre = it[index]
                    // A missing key gives a null genre, which skips the record model but still
                    // passes null details to initData.
                    genre?.apply {
                        mRecordViewModel?.setEasyGenreModel(this)
                    }
                    mBandAbsView?.initData(genre?.genreDetail)
                }
            }
        })

        // Each new genre id only clears the view; redrawing waits for the song detail or
        // record-start observers.
        mLoadResourceViewModel?.genreIdLiveData?.observe(this, Observer<Int?> {
            it?.apply {
                mBandAbsView?.reset()
            }
        })

        mRecordViewModel?.recordStartedSignal?.observe(this, Observer<Boolean?> {
            // Null and false are both ignored here.
            if (true == it) {
                val genre = mRecordViewModel?.getEasyGenreModel()
                mBandAbsView?.initData(genre?.genreDetail)
            }
        })

        mBandAbsView?.setMOnItemClickListener(object : BandAbsView.OnItemClickListener {
            override fun onItemClick(level: JingEasyLevelModel?) {
                // A null level is dropped without switching.
                level?.apply {
                    mRecordViewModel?.switchLevel(this)
                }
            }
        })
    }
}
