/*
 * Declares an empty request type with no fields, held by PubFeedReq as its cardReq member.
 */
package com.selvanix.music.moment.data.request;

public class CardReq {
}
