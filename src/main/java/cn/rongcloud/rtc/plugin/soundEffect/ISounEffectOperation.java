/*
 * Defines one stage in a chain that processes sound effects. Because it extends
 * IPreSoundEffectOperation, a stage can also serve as the upstream link of another stage.
 */
package cn.rongcloud.rtc.plugin.soundEffect;

import java.nio.ByteBuffer;

/**
 * 音效处理链路接口的定义，该链路主要用于对音效进行处理
 */
public interface ISounEffectOperation extends IPreSoundEffectOperation {
    /**
     * The returned int is the data length that the next stage receives.
     */
    public int operate(ByteBuffer data, int length);
    public int operate(byte[] data);
    void process(ByteBuffer data, int length);
    public void initParams(int sampleRate, int channel, int format);
    void linkPreOperation(IPreSoundEffectOperation pre);

    /**
     *  对音效进行变调调节
     */
    void setPitchInner(int pitch);

    void release();
}
