/*
 * Binds a UserHomeTitleModel's title and subtitle into two TextViews. initView inflates the layout
 * and caches both views in lateinit fields, so it must run before bindData. Data of any other type
 * is ignored.
 */
package com.sl.whale.module.profile.cell.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.module.profile.cell.model.UserHomeTitleModel
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder

@LegoViewHolder(bean =  UserHomeTitleModel::class)
class UserHomeTitleViewHolder :ILegoViewHolder{



    private lateinit var mView: View
    private lateinit var mTitle: TextView
    private lateinit var mSubTitle: TextView

    override fun bindData(data: Any?, position: Int, argument: Bundle?) {
        if(data is UserHomeTitleModel){
            mTitle.text = data.title;
            mSubTitle.text = data.subTitle;
        }
    }

    override fun initView(parent: ViewGroup?): View {
        var context = parent?.context
        // Inflated without attaching to the parent; the returned view is attached by the list
        // host.
        mView = LayoutInflater.from(context).inflate(R.layout.whlae_viewholder_userhome_title, parent, false)
        initViews(mView);
        return mView
    }

    /**
     * Both lookups must succeed, because bindData writes to these lateinit fields without checking
     * them.
     */
    private fun initViews(view:View){
        mTitle = view.findViewById(R.id.title)
        mSubTitle = view.findViewById(R.id.subTitle)
    }



}
