/*
 * Names the two capture paths an audio recorder can be built on.
 */
package cn.rongcloud.rtc.core.audio;

/**
 * Kind of capture input: Java AudioRecord (CustomAudioRecord) or native OpenSL ES
 * (CustomEchoAudioRecorder).
 */
public enum EAudioInput {
    AUDIORECORD,
    OPENSLES
}
