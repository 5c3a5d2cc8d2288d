package com.sl.whale.module.feed.barrage.viewmodel

/**
 * The talent tab's own barrage data and player binding, kept apart from the other feed tabs'
 * (a separate view-model class gives it a separate activity-scoped instance).
 */
class TalentBarrageViewModel : BarrageViewModel()
