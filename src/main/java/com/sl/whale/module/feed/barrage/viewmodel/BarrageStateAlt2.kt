/*
 * An empty subclass of BarrageViewStateViewModel that adds no members or overrides.
 */
package com.sl.whale.module.feed.barrage.viewmodel

class BarrageStateAlt2 : BarrageViewStateViewModel()
