/*
 * Converts between raw bytes or UTF-8 text and GZIP-compressed bytes using in-memory streams; each
 * method catches its own failures rather than throwing them.
 */
package cn.rongcloud.rtc.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZIPUtils {

  /** 字符串的解压 **/
  public static String uncompress(byte[] bs) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // A null or malformed input throws inside the try and is swallowed, so the result is whatever
    // was inflated so far, or an empty string if nothing was.
    try (ByteArrayInputStream in = new ByteArrayInputStream(bs);
        GZIPInputStream gzip = new GZIPInputStream(in)) {
      int offset;
      while ((offset = gzip.read()) != -1) {
        out.write((byte) offset);
      }
    } catch (Exception ignored) {
    }
    return new String(out.toByteArray(), StandardCharsets.UTF_8);
  }

  /** 将 ByteArray 压缩后输出 **/
  public static byte[] compress(byte[] bytes) {
    if (bytes == null) return null;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      GZIPOutputStream gzip = new GZIPOutputStream(out);
      gzip.write(bytes);
      // close writes the GZIP trailer, and without it the returned bytes would be an incomplete
      // stream.
      gzip.close();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return out.toByteArray();
  }

  /** 将字符串进行压缩 **/
  public static byte[] compress(String s) {
    // Unlike the byte-array overload, an empty string returns null rather than a compressed empty
    // payload.
    if (s == null || s.length() == 0) return null;

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      GZIPOutputStream gzip = new GZIPOutputStream(out);
      gzip.write(s.getBytes(StandardCharsets.UTF_8));
      gzip.close();

    } catch (Exception e) {
      e.printStackTrace();
    }

    return out.toByteArray();
  }
}
