/*
 * Declares an empty class with no members, constants or companion object.
 */
package com.sl.whale.module.profile.event

class ProfileConstants
