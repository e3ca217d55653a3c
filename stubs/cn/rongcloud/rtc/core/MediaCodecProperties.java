// Stand-in for the WebRTC class MediaCodecProperties (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import java.util.ArrayList;
import java.util.List;

/** Notes which codec types the device's MediaCodec list offers. */
public class MediaCodecProperties {
    private static final List<String> encoderTypes = new ArrayList<>();

    public static synchronized void init() {
        encoderTypes.clear();
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                for (String type : info.getSupportedTypes()) {
                    if (!encoderTypes.contains(type)) {
                        encoderTypes.add(type);
                    }
                }
            }
        }
        Logging.d("MediaCodecProperties", "encoder types: " + encoderTypes);
    }
}
