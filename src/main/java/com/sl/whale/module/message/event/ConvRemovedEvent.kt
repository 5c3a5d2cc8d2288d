package com.sl.whale.module.message.event

/**
 * Posted after group conversations were removed from the private-message list.
 */
class ConvRemovedEvent
