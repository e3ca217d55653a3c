/*
 * Process-wide registry of custom frame decryptors, with one map each for audio and video keyed by
 * track id. The create methods return the decryptor already stored for a track or build and store
 * a new one. The release methods free the native decryptors and drop their entries. As an
 * RtpReceiver.DisposeObserver, it also frees decryptors when a receiver is disposed.
 */
package cn.rongcloud.rtc.crypto;

import cn.rongcloud.rtc.core.RtpReceiver;
import cn.rongcloud.rtc.utils.FinLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CustomFrameDecryptorFactory implements RtpReceiver.DisposeObserver {
    private static final String TAG = "CustomFrameDecryptorFactory";

    private Map<String, CustomAudioFrameDecryptor> audioRecvMap = new HashMap<>();
    private Map<String, CustomVideoFrameDecryptor> videoRecvMap = new HashMap<>();

    @Override
    public void onDispose(RtpReceiver receiver) {
        FinLog.i(TAG, "custom_crypto dispose frameDecryptor "+receiver.id());
        release(receiver);
    }

    /**
     * Does nothing for an unknown track; afterwards the track has no entry, so the next create
     * call for it builds a fresh decryptor.
     */
    public void releaseAudioDecryptor(String track) {
        CustomAudioFrameDecryptor decryptor = audioRecvMap.get(track);
        if (decryptor != null) {
            decryptor.release();
            audioRecvMap.remove(track);
        }
    }


    public void releaseVideoDecryptor(String track) {
        CustomVideoFrameDecryptor decryptor = videoRecvMap.get(track);
        if (decryptor != null) {
            decryptor.release();
            videoRecvMap.remove(track);
        }
    }

    /**
     * The holder class is initialized on the first call, so the single instance is built lazily
     * and, under the JVM's class-initialization rules, only once.
     */
    public static CustomFrameDecryptorFactory getInstance() {
        return CustomFrameDecryptorFactory.SingleHolder.instance;
    }

    /**
     * Returns null unless mediaType is exactly "video", and a null mediaType throws
     * NullPointerException. For a trackId already stored, the existing decryptor is returned and
     * streamId is ignored: a second call for track "t1" with another stream id still yields the
     * first decryptor.
     */
    public CustomVideoFrameDecryptor createCustomVideoFrameDecryptor(String mediaType,
                                                                   String trackId,
                                                                   String streamId)
    {
        CustomVideoFrameDecryptor decryptor = null;
        if (mediaType.equals("video")) {
            if (videoRecvMap.get(trackId) == null) {
                decryptor = CustomVideoFrameDecryptor.create(streamId);
                videoRecvMap.put(trackId, decryptor);
            } else {
                decryptor = videoRecvMap.get(trackId);
            }
        }
        return decryptor;
    }

    /**
     * Same as the video method, but only for mediaType "audio" and using the audio map.
     */
    public CustomAudioFrameDecryptor createCustomAudioFrameDecryptor(String mediaType,
                                                                   String trackId,
                                                                   String streamId)
    {
        CustomAudioFrameDecryptor decryptor = null;
        if (mediaType.equals("audio")) {
            if (audioRecvMap.get(trackId) == null) {
                decryptor = CustomAudioFrameDecryptor.create(streamId);
                audioRecvMap.put(trackId, decryptor);
            } else {
                decryptor = audioRecvMap.get(trackId);
            }
        }
        return decryptor;
    }

    /**
     * Both maps are searched with the same key, so one receiver id can free a video and an audio
     * decryptor; entries are found only if they were created under a trackId equal to
     * receiver.id().
     */
    private void release(RtpReceiver receiver) {
        Map<String, CustomVideoFrameDecryptor> videoRecv = this.videoRecvMap;
        Map<String, CustomAudioFrameDecryptor> audioRecv = this.audioRecvMap;
        CustomVideoFrameDecryptor videoDecryptor = videoRecv.get(receiver.id());
        if (videoDecryptor != null) {
            FinLog.i(TAG, "custom_crypto dispose release video recv "+ receiver.id());
            videoDecryptor.release();
            videoRecv.remove(receiver.id());
        }
        CustomAudioFrameDecryptor audioDecryptor = audioRecv.get(receiver.id());
        if (audioDecryptor != null) {
            FinLog.i(TAG, "custom_crypto dispose release audio recv "+ receiver.id());
            audioDecryptor.release();
            audioRecv.remove(receiver.id());
        }
    }

    /**
     * Frees every stored decryptor first and clears both maps only after the loops, so neither map
     * changes while its key set is being iterated.
     */
    public void release() {
        FinLog.i(TAG, "custom_crypto dispose release all ");
        {
            Iterator iterator = videoRecvMap.keySet().iterator();
            while(iterator.hasNext()) {
                Object key = iterator.next();
                CustomVideoFrameDecryptor decryptor = videoRecvMap.get(key);
                decryptor.release();
            }
        }
        {
            Iterator iterator = audioRecvMap.keySet().iterator();
            while(iterator.hasNext()) {
                Object key = iterator.next();
                CustomAudioFrameDecryptor decryptor = audioRecvMap.get(key);
                decryptor.release();
            }
        }
        videoRecvMap.clear();
        audioRecvMap.clear();
    }

    private static class SingleHolder {
        static CustomFrameDecryptorFactory instance = new CustomFrameDecryptorFactory();
    }

}
