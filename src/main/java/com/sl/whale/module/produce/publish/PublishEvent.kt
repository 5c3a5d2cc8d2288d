/*
 * Event type with no fields that implements the event center's IEvent interface.
 */
package com.sl.whale.module.produce.publish

import com.selvanix.music.eventcenter.IEvent

class PublishEvent : IEvent
