/*
 * A second empty subclass of BarrageViewModel that adds no members.
 */
package com.sl.whale.module.feed.barrage.viewmodel

class BarrageViewModelAlt2 : BarrageViewModel()
