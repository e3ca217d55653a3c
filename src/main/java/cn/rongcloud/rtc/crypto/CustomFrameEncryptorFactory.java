/*
 * Process-wide registry of custom frame encryptors, with one map each for audio and video keyed by
 * track id. The create methods reuse the encryptor already stored for a track or build one from
 * the session id. release(String) frees the entries for one id, and release() frees them all.
 */
package cn.rongcloud.rtc.crypto;

import cn.rongcloud.rtc.utils.FinLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CustomFrameEncryptorFactory {
    private static final String TAG = "CustomFrameEncryptorFactory";

    private Map<String, CustomAudioFrameEncryptor> audioSendMap = new HashMap<>();
    private Map<String, CustomVideoFrameEncryptor> videoSendMap = new HashMap<>();

    public static CustomFrameEncryptorFactory getInstance() {
        return CustomFrameEncryptorFactory.SingleHolder.instance;
    }

    /**
     * Returns null unless mediaType equals "video", and a null mediaType throws. For a known
     * trackId the stored encryptor is returned and sessionId is ignored.
     */
    public CustomVideoFrameEncryptor createCustomVideoFrameEncryptor(
            String mediaType, String trackId, String sessionId)
    {
        CustomVideoFrameEncryptor encryptor = null;
        if (mediaType.equals("video")) {
            if (videoSendMap.get(trackId) == null) {
                encryptor = CustomVideoFrameEncryptor.create(sessionId);
                videoSendMap.put(trackId, encryptor);
            } else {
                encryptor = videoSendMap.get(trackId);
            }
        }
        return encryptor;

    }

    /**
     * The audio version works the same way: null for anything but "audio", one encryptor reused
     * per trackId, and sessionId used only when a new one is built.
     */
    public CustomAudioFrameEncryptor createCustomAudioFrameEncryptor(
            String mediaType, String trackId, String sessionId)
    {
        CustomAudioFrameEncryptor encryptor = null;
        if (mediaType.equals("audio")) {
            if (audioSendMap.get(trackId) == null) {
                encryptor = CustomAudioFrameEncryptor.create(sessionId);
                audioSendMap.put(trackId, encryptor);
            } else {
                encryptor = audioSendMap.get(trackId);
            }
        }
        return encryptor;
    }

    /**
     * The same id is looked up in both maps, so one call can free a video and an audio encryptor;
     * an id found in neither map is ignored.
     */
    public void release(String id) {
        Map<String, CustomVideoFrameEncryptor> videoSend = this.videoSendMap;
        Map<String, CustomAudioFrameEncryptor> audioSend = this.audioSendMap;
        CustomVideoFrameEncryptor videoEncryptor = videoSend.get(id);
        if (videoEncryptor != null) {
            FinLog.i(TAG, "custom_crypto dispose release video send "+id);
            videoEncryptor.release();
            videoSend.remove(id);
        }
        CustomAudioFrameEncryptor audioEncryptor = audioSend.get(id);
        if (audioEncryptor != null) {
            FinLog.i(TAG, "custom_crypto dispose release audio send "+id);
            audioEncryptor.release();
            audioSend.remove(id);
        }
    }

    /**
     * Releases each native encryptor first and clears the maps only after both loops, so the key
     * sets are not changed while they are being iterated.
     */
    public void release() {
        FinLog.i(TAG, "custom_crypto dispose release all ");
        {
            Iterator iterator = videoSendMap.keySet().iterator();
            while(iterator.hasNext()) {
                Object key = iterator.next();
                CustomVideoFrameEncryptor encryptor = videoSendMap.get(key);
                encryptor.release();
            }
        }
        {
            Iterator iterator = audioSendMap.keySet().iterator();
            while(iterator.hasNext()) {
                Object key = iterator.next();
                CustomAudioFrameEncryptor encryptor = audioSendMap.get(key);
                encryptor.release();
            }
        }
        videoSendMap.clear();
        audioSendMap.clear();
    }

    private static class SingleHolder {
        static CustomFrameEncryptorFactory instance = new CustomFrameEncryptorFactory();
    }

}
