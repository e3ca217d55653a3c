/*
 * One entry of a detection result: the detector server, the media server it maps to, its cost time
 * and its probe address. MediaServerDetector writes these four fields to session storage as JSON
 * and rebuilds entries from that JSON. It also uses the first entry's probe address to start the
 * network probe.
 */
package cn.rongcloud.rtc.detector;

public class DetectorResult {
    private String detectorServer;
    private String mediaServer;
    private int costTime;
    private String probeAddr;

    public DetectorResult(String detectorServer, String mediaServer, int costTime, String probeAddr) {
        this.detectorServer = detectorServer;
        this.mediaServer = mediaServer;
        this.costTime = costTime;
        this.probeAddr = probeAddr;
    }

    public void setProbeAddr(String probeAddr) {
        this.probeAddr = probeAddr;
    }

    public String getProbeAddr() {
        return probeAddr;
    }

    public String getDetectorServer() {
        return detectorServer;
    }

    public String getMediaServer() {
        return mediaServer;
    }

    public int getCostTime() {
        return costTime;
    }

    @Override
    public String toString() {
        return "DetectorResult{" +
                "bestDetectorServer='" + detectorServer + '\'' +
                ", bestMediaServer='" + mediaServer + '\'' +
                ", costTime=" + costTime +
                "', probeAddr=" + probeAddr +
                '}';
    }
}
