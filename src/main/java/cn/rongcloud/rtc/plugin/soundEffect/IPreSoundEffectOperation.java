/*
 * Declares the upstream end of a sound-effect chain: one method registers a downstream effect, and
 * the other receives the processed audio.
 */
package cn.rongcloud.rtc.plugin.soundEffect;

import java.nio.ByteBuffer;

/**
 * The audio source in front of a sound effect: it hands its audio to the effects added with
 * addNext and gets the processed audio back through operated.
 */
public interface IPreSoundEffectOperation {
    void addNext(ISounEffectOperation operation);

    void operated(ByteBuffer data, int length);
}
