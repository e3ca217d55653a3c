/*
 * Rewrites SDP text for an RTC client and pulls bookkeeping data out of it. preferCodec and
 * preferRemoteCodec first normalize line endings to CRLF, then walk the lines. They inject extra
 * SDP lines by appending "\r\n..." to an array element, and the final CRLF join turns those into
 * separate lines. preferRemoteCodec also moves the chosen payload type to the front of the m=
 * line. setStartBitrate edits or inserts one a=fmtp line for a codec. The parse and reset methods
 * fill static maps (track id to user info, ssrc to label), replacing their contents on each call.
 * The bitrate getters sum or pick min/max bitrates from local video streams.
 */
package cn.rongcloud.rtc.utils;

import android.text.TextUtils;
import android.util.Log;

import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.report.ReportUserInfo;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RCRTCStreamType;
import cn.rongcloud.rtc.center.config.RCRTCConfigImpl;
import cn.rongcloud.rtc.socks.proxy.Socks5ProxyHelper;
import cn.rongcloud.rtc.webrtc.ILocalVideoStreamResource;
import cn.rongcloud.rtc.webrtc.IStreamResource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SDP工具类，用来控制各项sdp参数
 *
 */
public class RTCSDPTools {
    private static final String TAG = "RTCSDPTools";

    // Video codec start bitrate.
    private static final String VIDEO_CODEC_PARAM_START_BITRATE = "x-google-start-bitrate";

    // Audio codec bitrate.
    private static final String AUDIO_CODEC_PARAM_BITRATE = "maxaveragebitrate";

    /**
     * remote track id to user info map
     */
    public static final ConcurrentHashMap<String, ReportUserInfo> mRemoteUserIdTrackIdMap = new ConcurrentHashMap<>();

    /**
     * local track id to user info map
     */
    public static final ConcurrentHashMap<String, ReportUserInfo> mLocalUserIdTrackIdMap = new ConcurrentHashMap<>();

    /**
     * Ssrc to label map
     */
    private static final Map<Long, String> mSsrcMaps = new HashMap<>();

    /**
     * Modify codec profile
     *
     * @param sdpDescription sdp
     * @return String sdp after modification
     */
    public static String preferCodec(RCRTCConfigImpl config, String sdpDescription, String codec, boolean isAudio, int totalMaxBitRate) {
        // split("\r\n") on LF-only text returns the whole string as one element, so a single
        // element triggers re-splitting on "\n" and rebuilding with CRLF. Later code then sees the
        // same line array whichever ending the input used.
        String[] lines = sdpDescription.split("\r\n");
        if (lines.length == 1) {
            String[] splitLines = sdpDescription.split("\n");
            if (splitLines.length > 0) {
                StringBuilder linesStr = new StringBuilder();
                for (String line : splitLines) {
                    linesStr.append(line).append("\r\n");
                }
                lines = linesStr.toString().split("\r\n");
            }
        }
        Pattern codecPattern = Pattern.compile("^a=rtpmap:(\\d+) " + codec + "(/\\d+)+[\r]?$");
        String mediaDescription = "m=video ";
        if (isAudio) {
            mediaDescription = "m=audio ";
        }
        // Only the last m= line of the requested kind is remembered, and here it only chooses
        // which warning is logged.
        int mLineIndex = -1;
        for (int i = 0; i < lines.length; ++i) {
            if (lines[i].startsWith(mediaDescription)) {
                mLineIndex = i;
            } else {
                if (!isAudio) {
                    if (lines[i].startsWith("a=mid:video")) {
                        // The inserted b=AS line sits directly after the mid line: "a=mid:video"
                        // with totalMaxBitRate 1500 becomes "a=mid:video\r\nb=AS:1500", which the
                        // final join emits as two lines.
                        lines[i] = lines[i] + RongRTCUtils.StringFormat("\r\nb=AS:%d", totalMaxBitRate);
                    }
                } else {
                    if (lines[i].startsWith("a=mid:audio")) {
                        lines[i] = lines[i] + RongRTCUtils.StringFormat("\r\nb=AS:%d", config.getAudioBitrate());
                    }
                }

                if (lines[i].startsWith("a=candidate")) {
                    FinLog.d(TAG, lines[i]);
                }
                // Payload type 111 is hard-coded, so the nack feedback line is only added after an
                // rtpmap that maps exactly 111 to opus, and only for audio.
                if (lines[i].startsWith("a=rtpmap:111 opus") && isAudio) {
                    lines[i] += "\r\n" + "a=rtcp-fb:111 nack";
                }
                // Blanked lines are dropped by the join below, which removes them from the output.
                // Because this is a substring test, "a=extmap:5 ..." and also "a=extmap:51 ..."
                // are removed.
                if (lines[i].contains("extmap:5")) {
                    lines[i] = "";
                }
            }
        }
        // Empty elements are skipped, so blanked lines vanish. Every kept line, including the
        // last, ends with CRLF.
        StringBuilder newSdpDescription = new StringBuilder();
        for (String line : lines) {
            if (!TextUtils.isEmpty(line)) {
                newSdpDescription.append(line).append("\r\n");
            }
        }
        String sdp = newSdpDescription.toString();
        // Both exits return the same rewritten SDP; the presence of the m= line only changes the
        // log message.
        if (mLineIndex == -1) {
            FinLog.w(TAG, "No " + mediaDescription + " line, so can't prefer " + codec);
            return sdp;
        }
        FinLog.w(TAG, "No rtpmap for " + codec);
        return sdp;
    }

    /**
     * Modify codec profile and prefer the given codec
     *
     * @param sdpDescription sdp
     * @return String sdp after modification
     */
    public static String preferRemoteCodec(String sdpDescription, String codec, boolean isAudio, int totalMaxBitRate,
                                           int totalMinBitRate, int tinyMinBitrate, int tinyMaxBitrate,
                                           int seiMinBitrate, int seiMaxBitrate,
                                           final IRCRTCResultCallback callback) {
        // Unlike preferCodec, the normalized text is also stored back into sdpDescription, so the
        // early returns below still hand back CRLF text.
        String[] lines = sdpDescription.split("\r\n");
        if (lines.length == 1) {
            String[] splitLines = sdpDescription.split("\n");
            if (splitLines.length > 0) {
                StringBuilder linesStr = new StringBuilder();
                for (String line : splitLines) {
                    linesStr.append(line).append("\r\n");
                }
                sdpDescription = linesStr.toString();
                lines = sdpDescription.split("\r\n");
            }
        }
        String codecRtpMap = null;
        // Find the line for a specific codec.
        Pattern codecPattern = Pattern.compile("^a=rtpmap:(\\d+) " + codec + "(/\\d+)+[\r]?$");
        String mediaDescription = "m=video ";
        if (isAudio) {
            mediaDescription = "m=audio ";
        }
        int mLineIndex = -1;
        // start bitrate is 70% of the total max bitrate
        int totalStartBitRate = (int) (0.7f * totalMaxBitRate);
        for (int i = 0; i < lines.length; ++i) {
            if (lines[i].startsWith(mediaDescription)) {
                mLineIndex = i;
            } else {
                // Five lines follow a=mid:video in this order: b=AS with the total max, then tiny
                // max, tiny min, sei min and sei max as rc-* attributes.
                if (lines[i].startsWith("a=mid:video") && !isAudio) {
                    lines[i] = lines[i] + RongRTCUtils.StringFormat("\r\nb=AS:%d", totalMaxBitRate);
                    lines[i] += RongRTCUtils.StringFormat(
                            "\r\na=rc-tiny-max-bitrate:%d", tinyMaxBitrate);
                    lines[i] += RongRTCUtils.StringFormat(
                            "\r\na=rc-tiny-min-bitrate:%d", tinyMinBitrate);
                    lines[i] += RongRTCUtils.StringFormat(
                            "\r\na=rc-sei-min-bitrate:%d", seiMinBitrate);
                    lines[i] += RongRTCUtils.StringFormat(
                            "\r\na=rc-sei-max-bitrate:%d", seiMaxBitrate);

                }
                if (lines[i].startsWith("a=mid:audio") && isAudio) {
                    // PCMU gets a floor of 64: a requested 32 becomes b=AS:64. The parameter
                    // itself is reassigned, so any later audio mid line in this loop also sees 64.
                    if (totalMaxBitRate < 64 &&
                            TextUtils.equals(codec, RCRTCParamsType.AudioCodecType.PCMU.name())) {
                        totalMaxBitRate = 64;
                    }
                    lines[i] += RongRTCUtils.StringFormat("\r\nb=AS:%d", totalMaxBitRate);
                }
                if (lines[i].startsWith("a=candidate")) {
                    // Each candidate line is replaced by whatever the proxy helper returns for it,
                    // and the returned text is what gets logged and emitted.
                    lines[i] = Socks5ProxyHelper.getInstance().handleCandidate(lines[i], callback);
                    FinLog.d(TAG, lines[i]);
                }

                // Every matching rtpmap line is checked, and the last match decides codecRtpMap.
                // For video, a=fmtp:96 H264/90000 with min 100 and max 1000 gets "\r\na=fmtp:96
                // x-google-min-bitrate=100;x-google-start-bitrate=700" appended.
                Matcher codecMatcher = codecPattern.matcher(lines[i]);
                if (codecMatcher.matches()) {
                    codecRtpMap = codecMatcher.group(1);
                    if (!isAudio) {
                        StringBuffer editBW = new StringBuffer()
                                .append(RongRTCUtils.StringFormat("\r\na=fmtp:%s x-google-min-bitrate=%d;", codecRtpMap, totalMinBitRate))
                                .append(RongRTCUtils.StringFormat("x-google-start-bitrate=%d", totalStartBitRate));

                        lines[i] = lines[i] + editBW.toString();
                    }
                }
            }
        }
        // When both the m= line and the codec were found, the join is deferred until after the m=
        // line is reordered. Otherwise the lines are joined now so the early returns below give
        // the rewritten text.
        if (mLineIndex != -1 && codecRtpMap != null) {
        } else {
            StringBuilder newSdpDescription = new StringBuilder();
            for (String line : lines) {
                if (!TextUtils.isEmpty(line)) {
                    newSdpDescription.append(line).append("\r\n");
                }
            }
            sdpDescription = newSdpDescription.toString();
        }
        if (mLineIndex == -1) {
            FinLog.d(TAG, "No " + mediaDescription + " line, so can't prefer " + codec);
            return sdpDescription;
        }
        if (codecRtpMap == null) {
            FinLog.d(TAG, "No rtpmap for " + codec);
            return sdpDescription;
        }
        FinLog.d(TAG, "Found " + codec + " rtpmap " + codecRtpMap
                + ", prefer at " + lines[mLineIndex]);
        // An m= line such as "m=video 9 UDP/TLS/RTP/SAVPF 96 97 98" with codec payload 98 becomes
        // "m=video 9 UDP/TLS/RTP/SAVPF 98 96 97". The first three fields are kept, the chosen
        // payload goes first and its old position is dropped. With three or fewer fields there is
        // no payload list, so the line is left as is.
        String[] origLineParts = lines[mLineIndex].split(" ");
        if (origLineParts.length > 3) {
            StringBuilder newMLine = new StringBuilder();
            newMLine.append(origLineParts[0]).append(" ");
            newMLine.append(origLineParts[1]).append(" ");
            newMLine.append(origLineParts[2]).append(" ");
            newMLine.append(codecRtpMap);
            for (int j = 3; j < origLineParts.length; ++j) {
                if (!origLineParts[j].equals(codecRtpMap)) {
                    newMLine.append(" ").append(origLineParts[j]);
                }
            }
            lines[mLineIndex] = newMLine.toString();
            FinLog.d(TAG, "Change media description: " + lines[mLineIndex]);
        } else {
            FinLog.d(TAG, "Wrong SDP media description format: " + lines[mLineIndex]);
        }
        // This join also drops empty elements and ends every line with CRLF.
        StringBuilder newSdpDescription = new StringBuilder();
        for (String line : lines) {
            if (!TextUtils.isEmpty(line)) {
                newSdpDescription.append(line).append("\r\n");
            }
        }
        return newSdpDescription.toString();
    }

    /**
     * Set the given value as the bandwidth limit for the Fmtp profile
     *
     * @param isVideoCodec true
     * @param sdp          src sdp
     * @param bitrateKbps  bit rate
     * @return String sdp after modification
     */
    public static String setStartBitrate(String codec, boolean isVideoCodec, String sdp, int bitrateKbps, boolean stereo) {
        // Only CRLF is split on here, with no LF fallback, so LF-only input stays one element,
        // matches no rtpmap, and is returned unchanged.
        String[] lines = sdp.split("\r\n");
        int rtpmapLineIndex = -1;
        boolean sdpFormatUpdated = false;
        String codecRtpMap = null;
        //        For VP8 codec case. The SDP would be like below:
        //        a=rtpmap:120 VP8/90000
        //        OR
        //        For H264 codec case. The SDP would be like below:
        //        a=rtpmap:126 H264/90000
        String regex = "^a=rtpmap:(\\d+) " + codec + "(/\\d+)+[\r]?$";
        Pattern codecPattern = Pattern.compile(regex);
        // The first rtpmap matching the codec fixes both the payload type and the position where a
        // new fmtp line may be inserted.
        for (int i = 0; i < lines.length; i++) {
            Matcher codecMatcher = codecPattern.matcher(lines[i]);
            if (codecMatcher.matches()) {
                codecRtpMap = codecMatcher.group(1);
                rtpmapLineIndex = i;
                break;
            }
        }
        if (codecRtpMap == null) {
            Log.w(TAG, "No rtpmap for " + codec + " codec");
            return sdp;
        }
        Log.d(TAG, "Found " + codec + " rtpmap " + codecRtpMap + " at " + lines[rtpmapLineIndex]);

        // Only an fmtp line for that payload whose first parameter is word characters, '=', then
        // digits qualifies. For example, "a=fmtp:111 minptime=10;useinbandfec=1" matches.
        regex = "^a=fmtp:" + codecRtpMap + " \\w+=\\d+.*[\r]?$";
        Pattern codecFmtpPattern = Pattern.compile(regex);

        for (int i = 0; i < lines.length; i++) {
            Matcher codecFmtpMatcher = codecFmtpPattern.matcher(lines[i]);
            if (codecFmtpMatcher.matches()) {
                Log.d(TAG, "Found " + codec + " " + lines[i]);
                if (isVideoCodec) {
                    // The video start bitrate is appended to the existing parameters: "a=fmtp:96
                    // x=1" with 800 becomes "a=fmtp:96 x=1;x-google-start-bitrate=800".
                    lines[i] += ";" + VIDEO_CODEC_PARAM_START_BITRATE + "=" + bitrateKbps;
                } else {
                    // On the audio path only payload 111's fmtp line is replaced, with a fixed
                    // base and optional extras. Another audio payload's matching fmtp line is left
                    // unchanged, yet still counts as updated, so no new line is added for it.
                    if (lines[i].contains("a=fmtp:111")) {
                        lines[i] = "a=fmtp:111 minptime=10;useinbandfec=1";
                        if (bitrateKbps > 0) {
                            FinLog.d(TAG, "audio option : set maxaveragebitrate " + bitrateKbps + "K");
                            // Kbps are converted to bps: 32 becomes maxaveragebitrate=32000. A
                            // value of zero or less omits the parameter entirely.
                            lines[i] += ";" + AUDIO_CODEC_PARAM_BITRATE + "=" + bitrateKbps * 1000;
                        }

                        if (stereo) {
                            FinLog.d(TAG, "audio option : set stereo=1");
                            lines[i] += ";stereo=1";
                        }
                    }
                }
                Log.d(TAG, "Update remote SDP line: " + lines[i]);
                sdpFormatUpdated = true;
                // Only the first matching fmtp line is edited.
                break;
            }
        }
        StringBuilder newSdpDescription = new StringBuilder();
        // Unlike the prefer methods, this join keeps empty elements. When no fmtp line was
        // updated, one is inserted right after the rtpmap line. The audio version of that inserted
        // line carries neither stereo nor the bitrate > 0 check.
        for (int i = 0; i < lines.length; i++) {
            newSdpDescription.append(lines[i]).append("\r\n");
            // Append new a=fmtp line if no such line exists.
            if (!sdpFormatUpdated && i == rtpmapLineIndex) {
                String bitrateSet;
                if (isVideoCodec) {
                    bitrateSet = "a=fmtp:" + codecRtpMap + " " + VIDEO_CODEC_PARAM_START_BITRATE + "=" + bitrateKbps;
                } else {
                    bitrateSet = "a=fmtp:" + codecRtpMap + " " + AUDIO_CODEC_PARAM_BITRATE + "=" + bitrateKbps * 1000;
                }
                Log.d(TAG, "Add remote SDP line: " + bitrateSet);
                newSdpDescription.append(bitrateSet).append("\r\n");
            }

        }
        return newSdpDescription.toString();

    }

    /**
     * Builds a track-id to user-info map from every line containing "msid:". The text after the
     * first "msid:" is split on spaces into stream id and track id, and a later line with the same
     * track id overwrites an earlier one. Any per-line exception, such as a missing track token,
     * is printed and that line is skipped.
     */
    private static HashMap<String, ReportUserInfo> getUserIdTrackIdMap(
            String sdpDescription) {
        String[] lines = sdpDescription.split("\r\n");
        HashMap<String, ReportUserInfo> userId_trackId = new HashMap<>();
        for (int i = 0; i < lines.length; i++) {
            String msid_prefix = "msid:";
            try {
                if (lines[i].contains(msid_prefix)) {
                    lines[i] = lines[i].split(msid_prefix)[1];
                    String[] ss = lines[i].split(" ");
                    String sid = ss[0];
                    String tid = ss[1];
                    String userId = "";
                    String sessionType = "";
                    // For a tiny stream the underscore plus suffix is cut off:
                    // "u1_RongCloudRTC_tiny" gives userId "u1". A sid that is exactly the suffix
                    // gives start -1; substring then throws, and the line is skipped by the catch.
                    if (sid.endsWith("RongCloudRTC_tiny")) {
                        sessionType = "RongCloudRTC_tiny";
                        // 去掉结尾的 tiny 标签及其前面的下划线
                        int start = sid.length() - "RongCloudRTC_tiny".length() - 1;
                        userId = sid.substring(0, start);
                    } else {
                        // Splits at the last underscore: "u1_RongCloudRTC" gives userId "u1" and
                        // sessionType "RongCloudRTC", while "u1_" gives an empty sessionType. With
                        // no underscore, or one at index 0, both stay empty strings.
                        int length = sid.lastIndexOf('_');
                        if (length > 0 && length < sid.length()) {
                            //将userId后面的session取出，并去掉下划线部分
                            userId = sid.substring(0, length);
                            if (length < sid.length() - 1) {
                                sessionType = sid.substring(length + 1, sid.length());
                            } else {
                                sessionType = "";
                            }
                        }
                    }
                    userId_trackId.put(tid, new ReportUserInfo(userId, sid, sessionType));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userId_trackId;
    }

    /**
     * parse sdp
     *
     * @param sdpDescription SDP
     * @return Map ssrc to label
     */

    public static Map<Long, String> parseSsrcFromSdp(String sdpDescription) {
        // Handles lines like "a=ssrc:1234 label:abc", producing 1234 -> "abc". Tokens after "a="
        // are split on ':', and only tokens with exactly two parts are used. A non-numeric ssrc is
        // logged and that line skipped, and a line lacking either value adds nothing.
        String[] lines = sdpDescription.split("\r\n");
        Map<Long, String> ssrcUserIdMaps = new HashMap<>();
        for (String line : lines) {
            if (line.startsWith("a=") && line.contains("ssrc:") && line.contains("label:")) {
                Long ssrc = null;
                String label = null;
                try {
                    String[] elements = line.substring(2).split(" ");
                    for (String entry : elements) {
                        String[] keyValue = entry.split(":");
                        if (keyValue.length == 2) {
                            if (keyValue[0].equals("ssrc")) {
                                ssrc = Long.valueOf(keyValue[1]);
                            } else if (keyValue[0].equals("label")) {
                                label = keyValue[1];
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(label) && ssrc != null) {
                        ssrcUserIdMaps.put(ssrc, label);
                    }
                } catch (NumberFormatException e) {
                    FinLog.d(TAG, "parse ssrc error:" + line);
                }
            }
        }

        // The static cache is replaced, not merged, so getSsrcMaps reflects only the latest parse.
        // The caller receives the local map, a separate object from the cache.
        mSsrcMaps.clear();
        mSsrcMaps.putAll(ssrcUserIdMaps);
        return ssrcUserIdMaps;
    }

    /**
     * reset localUserIdTrackIdMap
     *
     * @param sdpDescription SDP
     */
    public static void resetLocalUserIdTrackIdMap(String sdpDescription) {
        // Replaces rather than merges, so track ids from earlier SDPs are dropped.
        mLocalUserIdTrackIdMap.clear();
        mLocalUserIdTrackIdMap.putAll(getUserIdTrackIdMap(sdpDescription));
    }

    /**
     * reset remoteUserIdTrackIdMap
     *
     * @param sdpDescription SDP
     */
    public static void resetRemoteUserIdTrackIdMap(String sdpDescription) {
        mRemoteUserIdTrackIdMap.clear();
        mRemoteUserIdTrackIdMap.putAll(getUserIdTrackIdMap(sdpDescription));
    }

    /**
     * get maximum bit rate
     *
     * @return int bit rate
     */
    public static int getTotalMaxBitRate(List<? extends IStreamResource> localStreams) {
        // Sums max bitrates over all video streams, tiny ones included; an empty list gives 0.
        // Each video stream is cast to ILocalVideoStreamResource, so a video stream of another
        // type throws ClassCastException.
        int public_params = 0;
        if (RongRTCUtils.isEmpty(localStreams)) {
            return public_params;
        }
        for (IStreamResource stream : localStreams) {
            if (RCRTCMediaType.VIDEO == stream.getMediaType()) {
                public_params += ((ILocalVideoStreamResource)stream).getMaxBitrate();
            }
        }
        return public_params;
    }

    /**
     * get minimum bitrate
     *
     * @return int bit rate
     */
    public static int getTotalMinBitRate(List<? extends IStreamResource> localStreams) {
        // Same walk as getTotalMaxBitRate, summing min bitrates instead.
        int public_params = 0;
        if (RongRTCUtils.isEmpty(localStreams)) {
            return public_params;
        }
        for (IStreamResource stream : localStreams) {
            if (RCRTCMediaType.VIDEO == stream.getMediaType()) {
                public_params += ((ILocalVideoStreamResource)stream).getMinBitrate();
            }
        }
        return public_params;
    }

    /**
     * get Tiny minimum bitrate
     *
     * @return int bit rate
     */
    public static int getTinyMinBitrate(List<? extends IStreamResource> localStreams) {
        // Returns the min bitrate of the first tiny video stream, or -1 when the list has no tiny
        // video stream.
        for (IStreamResource stream : localStreams) {
            if (RCRTCMediaType.VIDEO == stream.getMediaType()) {
                if (((ILocalVideoStreamResource)stream).getStreamType() == RCRTCStreamType.TINY) {
                    return ((ILocalVideoStreamResource)stream).getMinBitrate();
                }
            }
        }
        return -1;
    }

    /**
     * get Tiny maximum bitrate
     *
     * @return int bit rate
     */
    public static int getTinyMaxBitrate(List<? extends IStreamResource> localStreams) {
        // Returns the max bitrate of the first tiny video stream, or -1 when there is none.
        for (IStreamResource stream : localStreams) {
            if (RCRTCMediaType.VIDEO == stream.getMediaType()) {
                if (((ILocalVideoStreamResource)stream).getStreamType() == RCRTCStreamType.TINY) {
                    return ((ILocalVideoStreamResource)stream).getMaxBitrate();
                }
            }
        }
        return -1;
    }

    /**
     * Returns the static map itself, whose contents parseSsrcFromSdp replaces on each call.
     */
    public static Map<Long, String> getSsrcMaps() {
        return mSsrcMaps;
    }
}
