/*
 * Declares an empty interface with no members, usable only as a type marker.
 */
package com.sl.whale.module.feed.list.ui

interface IWhaleVideoActivity
