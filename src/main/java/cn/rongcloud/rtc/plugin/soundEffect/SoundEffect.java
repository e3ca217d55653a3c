package cn.rongcloud.rtc.plugin.soundEffect;

/**
 * 音效参数设置接口
 */
public interface SoundEffect {

    /**
     * 设置变调参数
     */
    void setPitch(int pitch);

    /**
     * 设置变速速率
     */
    void setRate(float rate);

    /**
     * 设置变速速度
     */
    void setTempo(float tempo);

    /**
     * 设置变调的八度参数
     */
    void setPitchOctaves(int pitchOctaves);

    /**
     *  设置变调的半音参数
     */
    void setPitchSemiTones(int pitchSemiTones);
}
