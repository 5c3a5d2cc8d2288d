/*
 * Holds a serializable snapshot of the vocal tuning chosen while recording: pitch level, reverb
 * style, equalizer, vocal offset and the two volume levels. The public constructor reads these
 * from an AudioEffectModel, fixes the version at "1.0" and the equalizer at 5, and delegates to
 * the private constructor, which maps the effect style id to a reverb index.
 */
package com.sl.whale.module.produce.record.data

import com.sl.whale.audioengine.audioeffect.AudioEffectStyleEnum
import java.io.Serializable

class ToneTuning : Serializable {
    var version: String = "1.0"   //v1.0
    var pitchLevel = 0
    var reverbIndex = 0   //0POPULAR   1RNB     2ROCK   5LiveOriginal     6LiveGramophone    7LiveGodVoice     8LiveProfession     9LiveMagic
    var equalizerIndex = 5
    var vocalOffset: Long = 0
    var humanVolumeDB = 0f
    var musicVolumeDB = 0f

    private constructor(v: String = "1.0", p: Int, r: Int, e: Int, voice: Float, music: Float, o: Long) {
        version = v
        pitchLevel = p
        reverbIndex = r
        equalizerIndex = e
        vocalOffset = o
        humanVolumeDB = voice
        musicVolumeDB = music

        // The engine's style id is translated into the fixed reverb indices listed beside
        // reverbIndex, so the assignment above is always overwritten, and any unmatched id falls
        // back to 0, the same as POPULAR.
        if (r == AudioEffectStyleEnum.POPULAR.id) {
            reverbIndex = 0
        } else if (r == AudioEffectStyleEnum.RNB.id) {
            reverbIndex = 1
        } else if (r == AudioEffectStyleEnum.ROCK.id) {
            reverbIndex = 2
        } else if (r == AudioEffectStyleEnum.ORIGINAL.id) {
            reverbIndex = 5
        } else if (r == AudioEffectStyleEnum.GRAMOPHONE.id) {
            reverbIndex = 6
        } else if (r == AudioEffectStyleEnum.LIVE_GOD.id) {
            reverbIndex = 7
        } else if (r == AudioEffectStyleEnum.LIVE_PROFFESSION.id) {
            reverbIndex = 8
        } else if (r == AudioEffectStyleEnum.LIVE_MAGIC.id) {
            reverbIndex = 9
        } else {
            reverbIndex = 0
        }
    }

    /**
     * Argument order matters here: vocalVolume lands in humanVolumeDB and accompanyVolume in
     * musicVolumeDB.
     */
    constructor(audioEffectModel: AudioEffectModel, pitchLevel: Int) : this(
        "1.0",
        pitchLevel,
        audioEffectModel.mEffectStyleId,
        5,
        audioEffectModel.vocalVolume,
        audioEffectModel.accompanyVolume,
        audioEffectModel.vocalOffset
    )
}
