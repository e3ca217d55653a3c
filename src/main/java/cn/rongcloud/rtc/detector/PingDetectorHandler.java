/*
 * Measures latency to media server addresses grouped by cluster and hands the clusters to a
 * callback, fastest first. detector flattens the input into one DetectorList per cluster id, each
 * holding a PingResult for every comma-separated address in the keys. It then pings in rounds on
 * the thread pool until no list's shouldNext asks for more, logs the per-address costs, and sorts
 * the clusters by costTime. All of this runs on the calling thread, which blocks until the
 * callback has been invoked.
 */
package cn.rongcloud.rtc.detector;

import android.text.TextUtils;
import android.util.Log;

import cn.rongcloud.rtc.utils.FinLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PingDetectorHandler implements DetectorHandler {
  private static final String TAG = "PingDetectorHandler";
  private PingStrategy ping;
  private DetectorThreadPool executor = new DetectorThreadPool();

  private static final int PING_TIMES = 5;

  /**
   * The field has no initializer, so the null check always passes here and every handler pings
   * with CmdPing.
   */
  public PingDetectorHandler() {
    if (ping == null) {
      ping = new CmdPing();
    }
  }

  @Override
  public void detector(HashMap<String, MediaServerDetector.AddressBean> urlMap,
      Detector.Callback<DetectorResultList> callback) {
    // onSuccess can receive null when there are no clusters or none has a detector address.
    ConcurrentHashMap<String, DetectorList> requestMap = flatMultiIPMap(urlMap);
    iterationMultiIPMap(requestMap);
    report(requestMap);
    DetectorResultList resultList = sortDetectorResultList(requestMap);
    callback.onSuccess(resultList);
  }

  /**
   * Keys with the same clusterId share one DetectorList, so their addresses are appended in map
   * iteration order. For example, key "a:1, ,b:2" yields PingResults for "a:1" and "b:2", and the
   * blank middle entry is skipped. Any exception while splitting is swallowed, which leaves that
   * cluster's list as it was.
   */
  private ConcurrentHashMap<String, DetectorList> flatMultiIPMap(
      HashMap<String, MediaServerDetector.AddressBean> map) {
    ConcurrentHashMap<String, DetectorList> requestMap = new ConcurrentHashMap<>();
    if (!map.isEmpty()) {
      for (Map.Entry<String, MediaServerDetector.AddressBean> entry : map.entrySet()) {
        DetectorList detectorList = requestMap.get(entry.getValue().clusterId);
        if (detectorList == null) {
          detectorList = new DetectorList(entry.getValue().clusterId);
          requestMap.put(entry.getValue().clusterId, detectorList);
        }

        try {
          // [host0:port0, host1:port1, host2:port2,..]
          String[] clusterIps = entry.getKey().split(",");
          for (int i = 0; i < clusterIps.length; i++) {
            String clusterIp = clusterIps[i];
            if (!TextUtils.isEmpty(clusterIp) && !TextUtils.isEmpty(clusterIp.trim())) {
              PingResult pingResult = new PingResult(clusterIp.trim());
              pingResult.setProbeAddr(entry.getValue().probeAddr);
              detectorList.getPingResultList().add(pingResult);
            }
          }
        } catch (Exception e) {
        }
      }
    }

    return requestMap;
  }

  // 一次ping if(dectector.costtime()=-1)多次ping
  private void iterationMultiIPMap(final ConcurrentHashMap<String, DetectorList> requestMap) {
    if (requestMap.isEmpty()) {
      return;
    }

    Log.e(TAG, "detector: " + requestMap);
    while (true) {
      int totalCount = 0;
      for (Map.Entry<String, DetectorList> entry : requestMap.entrySet()) {
        if (entry.getValue().shouldNext()) {
          totalCount++;
        }
      }
      if (totalCount == 0) {
        Log.e(TAG, "detector end: " + requestMap);
        return;
      }

      final CountDownLatch countDownLatch = new CountDownLatch(totalCount);
      for (final Map.Entry<String, DetectorList> entry : requestMap.entrySet()) {
        if (entry.getValue().shouldNext()) {
          executor.execute(new Runnable() {
            @Override
            public void run() {
              iterationDetectorList(entry.getValue());
              countDownLatch.countDown();
            }
          });
        }
      }
      try {
        countDownLatch.await(5000, TimeUnit.MILLISECONDS);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
  }

  // host0:port0
  private void iterationDetectorList(DetectorList list) {
    int nextIndex = list.getIndex();
    List<PingResult> lists = list.getPingResultList();
    if (lists == null || lists.size() == 0) {
      return;
    }
    if (nextIndex > lists.size() - 1) {
      return;
    }

    PingResult result = list.getPingResultList().get(nextIndex);
    float costTime = scheduleTimesPing(result.getDetectorAdd());

    if (costTime == -1) {
      list.setIndex(++nextIndex);
    } else {
      result.setCostTime(costTime);
    }
  }

  /**
   * Returns the sum of five pings rather than their average; for example 10, 12, 11, 9 and 13 give
   * 55. A single -1 aborts the run and reports -1.
   */
  private float scheduleTimesPing(final String url) {
    float totalCostTime = 0;
    for (int i = 0; i < PING_TIMES; i++) {
      float costTime = ping.ping(url);
      if (costTime == -1) {
        return -1;
      }
      totalCostTime += costTime;
    }
    return totalCostTime;
  }

  private DetectorResultList sortDetectorResultList(
      final ConcurrentHashMap<String, DetectorList> requestMap) {
    if (requestMap == null || requestMap.isEmpty()) {
      return null;
    }
    List<String> resultKeyList = new ArrayList<>(requestMap.keySet());
    // Sorts ascending by costTime, turning the float difference into -1, 0 or 1 so that fractional
    // gaps are not lost to truncation.
    Collections.sort(resultKeyList, new Comparator<String>() {
      @Override
      public int compare(String s1, String s2) {
        float result = requestMap.get(s1).costTime() - requestMap.get(s2).costTime();
        if (result == 0)
          return 0;
        else
          return result > 0 ? 1 : -1;
      }
    });
    List<DetectorResult> resultList = new ArrayList<>();
    for (String key : resultKeyList) {
      DetectorList list = requestMap.get(key);
      // Clusters with an empty detectorAdd are dropped. If every cluster is dropped, the method
      // returns null instead of an empty list.
      if (TextUtils.isEmpty(list.detectorAdd())) {
        continue;
      }
      DetectorResult result = new DetectorResult(list.detectorAdd(), list.getMediaServer(),
          Math.round(list.costTime()), list.probeAddr());
      resultList.add(result);
    }
    if (resultList.isEmpty()) {
      return null;
    }

    DetectorResultList result = new DetectorResultList();
    result.setResultList(resultList);
    // The timestamp records when the sorted result was built, not when the pings ran.
    result.setPingTime(System.currentTimeMillis());
    return result;
  }

  /**
   * Writes one line per cluster with its key, its address count and every address's cost, where -1
   * means never measured, and sends it to both logs.
   */
  private void report(ConcurrentHashMap<String, DetectorList> requestMap) {
    StringBuilder builder = new StringBuilder("结果：\n");
    for (Map.Entry<String, DetectorList> entry : requestMap.entrySet()) {
      builder.append(entry.getKey());
      builder.append(":  ");
      builder.append(entry.getValue().getPingResultList().size() + "   ");
      List<PingResult> costTimes = entry.getValue().getPingResultList();
      for (PingResult i : costTimes) {
        builder.append(i.getCostTime());
        builder.append("  ");
      }
      builder.append("\n");
    }
    Log.e(TAG, "print detector url: " + ping.getClass().getSimpleName()
        + " "
        + builder);
    FinLog.d(TAG, "print detector url:" + ping.getClass().getSimpleName() + " "
        + builder);
  }
}
