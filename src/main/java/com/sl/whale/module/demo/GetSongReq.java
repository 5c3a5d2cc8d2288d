/*
 * Serializable request holding one song id, defaulting to 19436.
 */
package com.sl.whale.module.demo;

import java.io.Serializable;

public class GetSongReq implements Serializable{
    public int ids = 19436;
}
