/*
 * Hosts one fragment chosen by the "fragment_type" intent extra. Once the content view is created,
 * the value "device_info" adds a WhaleDeviceInfoFragment to the container view. Any other value,
 * or a missing extra, leaves the container empty.
 */
package com.sl.whale.module.demo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.module.demo.fragment.WhaleDeviceInfoFragment

class DemoFragmentActivity : WhaleUiActivity() {

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = inflaterView(inflater, R.layout.activity_demo_fragment_test, container)
        return layout
    }

    override fun isApplySkinBg(): Boolean {
        return false
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        getCommonViewModel()
    }

    private fun getCommonViewModel() {
        val type = intent.getStringExtra("fragment_type")
        when (type) {
            "device_info" -> {
                val fragment = WhaleDeviceInfoFragment()
                supportFragmentManager.beginTransaction()
                    .add(R.id.container, fragment, "fragment")
                    .commitAllowingStateLoss()
            }
        }
    }

    override fun initUiModel(): Int {
        return 0
    }

    companion object
}
