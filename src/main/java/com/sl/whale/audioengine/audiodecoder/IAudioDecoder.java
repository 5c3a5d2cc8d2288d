/*
 * Contract for a decoder that opens a file at a given speed, reads samples into short buffers,
 * reports file metadata, and is then destroyed.
 */
package com.sl.whale.audioengine.audiodecoder;

public interface IAudioDecoder {

    //init
    boolean init(String filePath, float speed);

    //destroy
    void destroy();

    //read
    int readSamples(short[] buffer, int[] size);

    //getsettings
    int getMusicMetaByPath(String filePath, int[] buffer);

}
