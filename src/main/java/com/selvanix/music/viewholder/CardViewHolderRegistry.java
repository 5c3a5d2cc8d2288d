/*
 * Maps card models to holder classes by full class name, plus one holder keyed by an id string.
 * NamedViewHolderMapper loads the holder classes when each map is asked for. A pair whose holder
 * class is missing is left out, so a card without a holder simply has no entry.
 */
package com.selvanix.music.viewholder;

/**
 * View holders of the card components (headline, collect, artist, MV, music story).
 */
public class CardViewHolderRegistry extends NamedViewHolderMapper {
    /**
     * The shared package prefix: BIZ + "mv.viewholder.MvMiddleCellHolder" is
     * "com.selvanix.music.component.biz.mv.viewholder.MvMiddleCellHolder". The prefix ends in a
     * dot, so each suffix must not start with one.
     */
    private static final String BIZ = "com.selvanix.music.component.biz.";

    @Override
    protected String[][] idEntries() {
        // The id key is the plain string "MvMiddleCellHolder", not a class name; it is matched
        // against ids in idToVHMap.
        return new String[][]{
                {"MvMiddleCellHolder", BIZ + "mv.viewholder.MvMiddleCellHolder"},
        };
    }

    @Override
    protected String[][] beanEntries() {
        // Keys must be full class names, so each suffix has to match the model's actual package
        // below the prefix.
        return new String[][]{
                {BIZ + "headline.model.HeadlineCellModel", BIZ + "headline.viewholder.HeadlineCellViewHolder"},
                {BIZ + "headline.model.HeadlineViewModel", BIZ + "headline.viewholder.SingleHeadlineViewHolder"},
                {BIZ + "headline.model.HeadlineListCardModel", BIZ + "headline.viewholder.HeadlineListItemViewHolder"},
                {BIZ + "collect.model.OfficialCollectCellViewModel", BIZ + "collect.viewholder.OfficialCollectCellViewHolder"},
                {BIZ + "collect.model.CollectCellViewModel", BIZ + "collect.viewholder.CollectCellViewHolder"},
                {BIZ + "artist.ArtistCellViewModel", BIZ + "artist.ArtistCellViewHolder"},
                {BIZ + "mv.model.MVCellViewModel", BIZ + "mv.viewholder.MVCellViewHolder"},
                {BIZ + "mv.model.MVModel", BIZ + "mv.viewholder.SingleMVHolderView"},
                {BIZ + "musicstory.model.MusicStoryCardVM", BIZ + "musicstory.viewholder.MusicStoryCardViewHolder"},
        };
    }
}
