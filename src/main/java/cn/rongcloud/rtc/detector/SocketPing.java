/*
 * Measures latency as the wall-clock milliseconds needed to open a TCP connection, with a
 * one-second connect timeout. Any IOException yields -1, and the socket is closed on every path.
 */
package cn.rongcloud.rtc.detector;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class SocketPing implements PingStrategy {
  private static final int SOCKET_TIME_OUT = 1000;

  @Override
  public float ping(String host) {
    return socketPing(host);
  }

  /**
   * socket ping
   */
  private float socketPing(String host) {
    Socket socket = null;
    try {
      socket = new Socket();
      long start = System.currentTimeMillis();
      String hostName = host == null ? null : host.replaceFirst("^https?://", "");
      SocketAddress socketAddress = new InetSocketAddress(hostName, getPort(host));
      socket.connect(socketAddress, SOCKET_TIME_OUT);
      return System.currentTimeMillis() - start;
    } catch (IOException e) {
      return -1;
    } finally {
      if (socket != null) {
        try {
          socket.close();
        } catch (IOException e) {
        }
      }
    }
  }

  /**
   * Picks the port from the address prefix: "https" gives 443, "http" gives 80, and anything else
   * gives 80.
   */
  private int getPort(String url) {
    if (url == null) {
      return 80;
    }

    if (url.startsWith("https")) {
      return 443;
    } else if (url.startsWith("http")) {
      return 80;
    } else {
      return 80;
    }
  }
}
