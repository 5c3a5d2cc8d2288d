/*
 * Fills a tag layout with 42 tag models whose texts cycle through nine sample labels, to exercise
 * binding a long list into the tag layout.
 */
package com.sl.whale.module.demo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.view.tag.model.WhaleGlobalTagModel
import com.selvanix.music.common.service.uiframework.XiamiUiBaseActivity
import kotlinx.android.synthetic.main.activity_test.*

class TestActivty : XiamiUiBaseActivity() {
    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(inflater,R.layout.activity_test,container);
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)

        val ceshi = arrayOf<String>("翻唱", "古风","二次元","配音","弹唱","说唱","日语翻唱","汉语翻唱","欧美翻唱")
        var textList = ArrayList<Any>()
        // 0..41 is inclusive, so it gives 42 items. i % 9 repeats the labels, so item 9 reuses the
        // first label.
        for(i in 0..41){
            var tagModel = WhaleGlobalTagModel();
            tagModel.text = ceshi.get(i%ceshi.size)
            textList.add(tagModel)
        }
        tagLayout.bindData(textList);

    }
}
