/*
 * Abstract base for an equalizer and reverb processor obtained from
 * VoiceBeautifierPlugin.createEqReverbOperation, with create/destroy, start/process/stop over
 * audio buffers and setters for local equalization and reverb values.
 */
package cn.rongcloud.rtc.plugin.eq;

import java.nio.ByteBuffer;

public abstract class EqReverbOperation {

    public abstract void create();

    public abstract int destroy();

    public abstract int startProcess(int sampleRate, int bytesPerSample, int channels);

    public abstract int process(ByteBuffer byteBuffer,int len,int deToSkip );

    public abstract int stopProcess();

    public abstract void setLocalVoiceEqualization(int dist,float value);

    public abstract void setLocalVoiceReverb(int dist,float value);

}
