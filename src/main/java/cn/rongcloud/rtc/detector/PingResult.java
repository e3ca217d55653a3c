/*
 * Holds one address to probe, its probe address and its measured cost. The cost stays at -1 until
 * a successful measurement is stored; toString omits the probe address.
 */
package cn.rongcloud.rtc.detector;

public class PingResult {
  private float costTime = -1;
  private String detectorAdd;
  private String probeAddr;

  public PingResult() {
  }

  public PingResult(String address) {
    this.detectorAdd = address;
  }

  public String getDetectorAdd() {
    return detectorAdd;
  }

  public void setCostTime(float costTime) {
    this.costTime = costTime;
  }

  public float getCostTime() {
    return costTime;
  }

  public void setProbeAddr(String addr) {
    this.probeAddr = addr;
  }

  public String getProbeAddr() {
    return this.probeAddr;
  }

  @Override
  public String toString() {
    return "PingResult{" +
        "costTime=" + costTime +
        ", detectorAdd='" + detectorAdd + '\'' +
        '}';
  }
}
