/*
 * Serves as the base class for the sound effect chain. A stage registers itself with its
 * predecessor through addNext, either in the constructor or in linkPreOperation. process runs
 * operate on the buffer and then passes the buffer and the returned length downstream. operated
 * passes results upstream, link by link.
 */
package cn.rongcloud.rtc.plugin.soundEffect;

import java.nio.ByteBuffer;

/**
 *  音效链路基类
 */
abstract public class SoundEffectOperation implements ISounEffectOperation, SoundEffect {
    private int sampleRate;
    private int channel;
    private int audioFormat;

    /**
     * Holds at most one downstream stage, and a later addNext replaces it.
     */
    private ISounEffectOperation nextOperation;
    private IPreSoundEffectOperation preAudioSourceOperation;
    /**
     * A null operation makes this stage the head of a chain, with no predecessor to notify.
     */
    public SoundEffectOperation(IPreSoundEffectOperation operation) {
        preAudioSourceOperation = operation;
        if (preAudioSourceOperation != null) {
            preAudioSourceOperation.addNext(this);
        }
    }

    @Override
    public void initParams(int sampleRate, int channel, int format) {
        this.sampleRate = sampleRate;
        this.channel = channel;
        this.audioFormat = format;
    }

    public int getAudioFormat() {
        return audioFormat;
    }

    public int getChannel() {
        return channel;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    @Override
    public void addNext(ISounEffectOperation audioSourceOperation) {
        nextOperation = audioSourceOperation;
    }

    @Override
    public void process(ByteBuffer data, int length) {
        // The length that operate returns is what the next stage sees; for example, a stage that
        // returns 960 from a 1920-byte input passes 960 on.
        int len = operate(data, length);
        if (nextOperation != null) {
            nextOperation.process(data, len);
        }
    }

    @Override
    abstract public int operate(ByteBuffer data, int length);

    @Override
    public void operated(ByteBuffer data, int length) {
        // The call repeats upstream until it reaches a stage with no predecessor.
        if (preAudioSourceOperation != null) {
            preAudioSourceOperation.operated(data, length);
        }
    }

    @Override
    public void linkPreOperation(IPreSoundEffectOperation pre) {
        // Unlike the constructor, this method does not check for null, so passing null throws at
        // addNext.
        preAudioSourceOperation = pre;
        preAudioSourceOperation.addNext(this);
    }

    /**
     * Lets a subclass forward data downstream with a length of its choosing, without running
     * operate again.
     */
    protected void processNextOperation(ByteBuffer data, int length) {
        if (nextOperation != null) {
            nextOperation.process(data, length);
        }
    }


}
