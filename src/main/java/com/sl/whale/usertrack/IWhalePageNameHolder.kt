package com.sl.whale.usertrack

/**
 * A page that names itself for tracking: the same contract as
 * [com.sl.whale.component.usertrack.IWhalePageNameHolder], under this package.
 */
interface IWhalePageNameHolder : com.sl.whale.component.usertrack.IWhalePageNameHolder
