/*
 * Contract for the voice beautifier module that PluginUtils loads through a static create method.
 * Besides the start, per-buffer process and stop audio path, it exposes preset getters and setters
 * and factories for separate EQ/reverb and sound-effect operations.
 */
package cn.rongcloud.rtc.plugin;

import android.content.Context;

import cn.rongcloud.rtc.plugin.eq.EqReverbOperation;
import cn.rongcloud.rtc.plugin.soundEffect.SoundEffectOperation;

import java.nio.ByteBuffer;

public interface VoiceBeautifierPlugin {

    /**
     * Server-side switch for the plugin; a freshly created instance reports it as open.
     */
    class ServerConfig{
       public boolean isOpen = true;
    }
    void setServerConfig(ServerConfig config);
    void setPluginEvents(VoiceBeautifierHandlerEvents events);
    void init(Context context);
    void start(int sampleRate, int channelCount, int bytesPerSample);
    void stop();
    boolean process(ByteBuffer buffer, int length);
    int sdkEnable(boolean enable);
    void unInit();


    void setVoiceChangerPresetInner(int prosetID);

    int getVoiceChangerBeautifierPresetInner();

    void setVoicePitchChangeInner(int value);

    void resetInner();

    void setBeautifierPresetInner(int type);

    int getBeautifierInner();

    void setVoiceEffectPresetInner(int settingID);

    int getVoiceEffectPresetInner();

    EqReverbOperation createEqReverbOperation();

    SoundEffectOperation createSoundEffect();
}
