/*
 * Lists the banner view holders as (bean class name, holder class name) pairs for
 * NamedViewHolderMapper. That mapper loads each holder class when the map is asked for and leaves
 * out any pair whose holder class cannot be loaded.
 */
package com.selvanix.music.viewholder;

/**
 * View holders of the banners.
 */
public class BannerViewHolderRegistry extends NamedViewHolderMapper {
    @Override
    protected String[][] idEntries() {
        // No id-keyed entries, so idToVHMap returns an empty map.
        return new String[0][];
    }

    @Override
    protected String[][] beanEntries() {
        // Each key is a model class's full name, so a bean whose class is renamed or moved stops
        // matching its holder.
        return new String[][]{
                {"com.sl.whale.module.home.discover.model.WhaleBannerModel",
                        "com.sl.whale.module.home.discover.viewholder.WhaleBannerViewHolder"},
                {"com.sl.whale.module.home.songchoose.viewholder.bean.WhaleBannerBean1",
                        "com.sl.whale.module.home.songchoose.viewholder.WhaleBannerViewHolderByType1"},
                {"com.sl.whale.module.home.songchoose.viewholder.bean.WhaleBannerBean2",
                        "com.sl.whale.module.home.songchoose.viewholder.WhaleBannerViewHolderByType2"},
        };
    }
}
