/*
 * Holds audio frames in a public array with front and rear index fields.
 */
package cn.rongcloud.rtc.utils;

import cn.rongcloud.rtc.core.audio.AudioTrackFrame;

public class SqQueue {

    public AudioTrackFrame base[];

    public int front;
    public int rear;

}
