/*
 * Lets a switch toggle a persisted "degrade_http" flag and keeps the mtop SDK's global spdy switch
 * set to the opposite value. initSwitch restores the switch and the SDK state from preferences.
 * Only after that does bindSwitchListener attach the listener, so restoring the checked state does
 * not write back to preferences.
 */
package com.sl.whale.module.demo

import android.app.Activity
import android.os.Bundle
import android.widget.CompoundButton
import android.widget.Switch
import com.sl.whale.R
import com.sl.whale.module.profile.util.WhaleSharePreference
import mtopsdk.mtop.global.SwitchConfig

class DemoMtopActivity : Activity() {
    private var mtopSwitch : Switch? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_demo_mtop);
        initSwitch();
        bindSwitchListener();
    }

    private fun bindSwitchListener()
    {
        // If the view was not found, no listener is attached and the flag can't be changed here.
        val tSwitch = mtopSwitch ?: return;
        tSwitch.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {
                // p1 is the new checked state. It is saved, then inverted into the spdy switch, so
                // checked means spdy is off.
                WhaleSharePreference.getInstance().putBooleanForWhale("degrade_http", p1);
                SwitchConfig.getInstance().globalSpdySwitchOpen = !p1
            }

        })

    }

    private fun initSwitch() {
        mtopSwitch = findViewById<Switch>(R.id.sw_mtop_http)
        mtopSwitch?.setChecked(WhaleSharePreference.getInstance().getBooleanForWhale("degrade_http", false))
        // Both reads default to false, so on first run the switch is unchecked and spdy is turned
        // on.
        SwitchConfig.getInstance().setGlobalSpdySwitchOpen(!WhaleSharePreference.getInstance().getBooleanForWhale("degrade_http", false))
    }





}
