/*
 * Keeps one process-wide table from each reverb style to its four reverb values, and turns a style
 * plus an equalizer preset into a new AudioEffect. The private constructor fills the table for
 * every style. loadParamFromResource may then overwrite entries line by line, and extractParam
 * reads them. Both methods are synchronized on the single instance, so a load and an extraction
 * never interleave.
 */
package com.sl.whale.audioengine.audioeffect;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.EnumMap;
import java.util.Map;

/**
 * Holds the reverb parameters of each style. Built-in values apply until
 * {@link #loadParamFromResource(Context)} reads the asset {@value #ASSET_NAME}, whose lines are
 * {@code STYLE=roomSize,damping,wetLevel,dryLevel} (e.g. {@code ROCK=0.6,0.3,0.35,0.8}).
 */
public class AudioEffectParamController {

    public static final String ASSET_NAME = "audio_effect_params.txt";

    private static final AudioEffectParamController INSTANCE = new AudioEffectParamController();

    /**
     * Each array holds roomSize, damping, wetLevel and dryLevel in that order, the order
     * extractParam passes them to AudioEffect.
     */
    private final Map<AudioEffectStyleEnum, float[]> params = new EnumMap<>(AudioEffectStyleEnum.class);

    public static AudioEffectParamController getInstance() {
        return INSTANCE;
    }

    private AudioEffectParamController() {
        // ORIGINAL has zero room size, damping and wet level, with a dry level of 1.
        params.put(AudioEffectStyleEnum.ORIGINAL, new float[]{0f, 0f, 0f, 1f});
        params.put(AudioEffectStyleEnum.POPULAR, new float[]{0.45f, 0.4f, 0.25f, 0.9f});
        params.put(AudioEffectStyleEnum.RNB, new float[]{0.55f, 0.5f, 0.3f, 0.85f});
        params.put(AudioEffectStyleEnum.ROCK, new float[]{0.6f, 0.3f, 0.35f, 0.8f});
        params.put(AudioEffectStyleEnum.GRAMOPHONE, new float[]{0.3f, 0.7f, 0.2f, 0.9f});
        params.put(AudioEffectStyleEnum.LIVE_GOD, new float[]{0.8f, 0.35f, 0.45f, 0.75f});
        params.put(AudioEffectStyleEnum.LIVE_PROFFESSION, new float[]{0.7f, 0.45f, 0.4f, 0.8f});
        params.put(AudioEffectStyleEnum.LIVE_MAGIC, new float[]{0.9f, 0.2f, 0.55f, 0.7f});
    }

    /** Reads the asset if the app ships one; lines that do not parse are skipped. */
    public synchronized void loadParamFromResource(Context context) {
        if (context == null) {
            return;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(ASSET_NAME);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // A line with no '=' (index -1) or one starting with '=' (index 0) has no style
                // name and is skipped.
                int eq = line.indexOf('=');
                if (eq <= 0) {
                    continue;
                }
                try {
                    // valueOf throws IllegalArgumentException for an unknown name, and
                    // parseFloat's NumberFormatException is a subclass of it. Either one drops
                    // only this line while the other lines still load; e.g. 'JAZZ=0.1,0.2,0.3,0.4'
                    // is skipped. Because put runs after the loop, a line that fails midway
                    // changes nothing.
                    AudioEffectStyleEnum style = AudioEffectStyleEnum.valueOf(line.substring(0, eq).trim());
                    String[] parts = line.substring(eq + 1).split(",");
                    // Any other count of values is ignored silently. Values are not range-checked,
                    // so 'ROCK=2,0,0,0' is stored as is.
                    if (parts.length == 4) {
                        float[] values = new float[4];
                        for (int i = 0; i < 4; i++) {
                            values[i] = Float.parseFloat(parts[i].trim());
                        }
                        // Replaces the whole entry, so a later line for the same style wins over
                        // an earlier one.
                        params.put(style, values);
                    }
                } catch (IllegalArgumentException ignored) {
                }
            }
        } catch (Exception ignored) {
            // no asset: the built-in values stay
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** A new effect with the style's parameters and the equalizer's gains. */
    public synchronized AudioEffect extractParam(AudioEffectStyleEnum style, AudioEffectEQEnum eq) {
        // Null arguments fall back to ORIGINAL and STANDARD rather than failing.
        if (style == null) {
            style = AudioEffectStyleEnum.ORIGINAL;
        }
        if (eq == null) {
            eq = AudioEffectEQEnum.STANDARD;
        }
        // The constructor gives every style an entry and loading only replaces entries, so p is
        // non-null here. Its values are copied into the new effect, not shared with it.
        float[] p = params.get(style);
        return new AudioEffect(style, eq, p[0], p[1], p[2], p[3]);
    }
}
