/*
 * Builds a JSON description of every media codec the device lists: its name, its supported MIME
 * types and, per type, each color format with a readable alias. getMediaCodecInfo walks
 * MediaCodecList, getCodecCapabilities maps a format id to its alias, and show writes the result
 * to logcat in pieces before it is returned. The single instance comes from a holder class and is
 * created on the first getInstance call.
 */
package cn.rongcloud.rtc.utils;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class RTCCodecInfo {

	private static final String TAG = "RTCCodecInfo";
	/**
	 * Color-format ids that are not taken from MediaCodecInfo here. Because they are static final
	 * int literals, they can serve as case labels in getCodecCapabilities, and two equal values
	 * there would not compile.
	 */
	private static final int COLOR_FormatYUV420Flexible = 0x7F420888;
	private static final int COLOR_QCOM_FORMATYVU420PackedSemiPlanar64x32Tile2m8ka = 0x7FA30C03;
	private static final int COLOR_QCOM_FORMATYUV420PackedSemiPlanar32m = 0x7FA30C04;
	private static final int COLOR_QCOM_FORMATYVU420PackedSemiPlanar16m4ka = 0x7FA30C02;
	private static final int COLOR_QCOM_FORMATYVU420PackedSemiPlanar32m4ka = 0x7FA30C01;
	/**
	 * The JVM initializes SingletonHolder only on first access, which gives lazy, thread-safe
	 * creation without explicit locking.
	 */
	private static class SingletonHolder{
		static RTCCodecInfo info = new RTCCodecInfo();
	}
	private RTCCodecInfo(){}
	
	public static RTCCodecInfo getInstance(){
		return SingletonHolder.info;
	}

	public String getMediaCodecInfo() {
		JSONArray codecsJsonArray = new JSONArray();
		try {
			for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
				MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
				JSONObject codecJsonObject = new JSONObject();
				// A null entry is skipped, so the array can hold fewer entries than getCodecCount.
				if (info != null) {
					codecJsonObject.put("codecName", info.getName());
					JSONArray typesJsonArray = new JSONArray();
					for (String type : info.getSupportedTypes()) {
						JSONObject typeJsonObject = new JSONObject();
						typeJsonObject.put("mimeType", type);
						// An IllegalArgumentException from getCapabilitiesForType affects only
						// this type. The type is still added with its mimeType but without a
						// colorFormats key.
						try {
							MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(type);
							JSONArray capabilityJsonArray = new JSONArray();
							if (capabilities != null) {
								for (int color : capabilities.colorFormats) {
									JSONObject capabilityJsonObject = new JSONObject();
									capabilityJsonObject.put("color", color);
									String capabilityName = getCodecCapabilities(color);
									capabilityJsonObject.put("alias",capabilityName);
									capabilityJsonArray.put(capabilityJsonObject);
								}
							}
							typeJsonObject.put("colorFormats", capabilityJsonArray);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}
						typesJsonArray.put(typeJsonObject);
					}
					codecJsonObject.put("mediaTypes",typesJsonArray);
					codecsJsonArray.put(codecJsonObject);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		// Logging failures are swallowed here, so they never change the returned JSON.
		try {
			show(codecsJsonArray.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return codecsJsonArray.toString();
	}

	private static String getCodecCapabilities(int colorFormat) {
		final String COLOR_FormatSurface = "COLOR_FormatSurface";
		final String COLOR_FormatYUV420Flexible = "COLOR_FormatYUV420Flexible";
		final String COLOR_FormatYUV420Planar = "COLOR_FormatYUV420Planar";
		final String COLOR_FormatYUV420SemiPlanar = "COLOR_FormatYUV420SemiPlanar";
		final String COLOR_QCOM_FormatYUV420SemiPlanar = "COLOR_QCOM_FormatYUV420SemiPlanar";
		final String COLOR_QCOM_FORMATYVU420PackedSemiPlanar64x32Tile2m8ka = "COLOR_QCOM_FORMATYVU420PackedSemiPlanar64x32Tile2m8ka";
		final String COLOR_QCOM_FORMATYVU420PackedSemiPlanar32m = "COLOR_QCOM_FORMATYUV420PackedSemiPlanar32m";
		final String COLOR_QCOM_FORMATYVU420PackedSemiPlanar16m4ka = "COLOR_QCOM_FORMATYVU420PackedSemiPlanar16m4ka";
		final String COLOR_QCOM_FORMATYVU420PackedSemiPlanar32m4ka = "COLOR_QCOM_FORMATYVU420PackedSemiPlanar32m4ka";
		final String COLOR_TI_FormatYUV420PackedSemiPlanar = "COLOR_TI_FormatYUV420PackedSemiPlanar";

		String capabilityName;
		switch (colorFormat) {
			case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
				capabilityName = COLOR_FormatYUV420Planar;
				break;
			case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
				capabilityName = COLOR_FormatYUV420SemiPlanar;
				break;
			case MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface:
				capabilityName = COLOR_FormatSurface;
				break;
			case MediaCodecInfo.CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar:
				capabilityName = COLOR_QCOM_FormatYUV420SemiPlanar;
				break;
			case MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
				capabilityName = COLOR_TI_FormatYUV420PackedSemiPlanar;
				break;
			case RTCCodecInfo.COLOR_FormatYUV420Flexible:
				capabilityName = COLOR_FormatYUV420Flexible;
				break;
			case RTCCodecInfo.COLOR_QCOM_FORMATYVU420PackedSemiPlanar64x32Tile2m8ka:
				capabilityName = COLOR_QCOM_FORMATYVU420PackedSemiPlanar64x32Tile2m8ka;
				break;
			case RTCCodecInfo.COLOR_QCOM_FORMATYUV420PackedSemiPlanar32m:
				capabilityName = COLOR_QCOM_FORMATYVU420PackedSemiPlanar32m;
				break;
			case RTCCodecInfo.COLOR_QCOM_FORMATYVU420PackedSemiPlanar16m4ka:
				capabilityName = COLOR_QCOM_FORMATYVU420PackedSemiPlanar16m4ka;
				break;
			case RTCCodecInfo.COLOR_QCOM_FORMATYVU420PackedSemiPlanar32m4ka:
				capabilityName = COLOR_QCOM_FORMATYVU420PackedSemiPlanar32m4ka;
				break;
			// Unknown ids fall back to lowercase hex; for example, 255 becomes "0xff".
			default:
				capabilityName = "0x" + Integer.toHexString(colorFormat);
				break;
		}
		return capabilityName;
	}

	private static void show(String info){
		info = info.trim();
		// Example: a 9000-character string is logged as 0–4000, 4000–8000 and 8000–9000. Each
		// piece is trimmed, so whitespace at a cut is dropped.
		final int maxLength = 4000;
		int start = 0;
		while (start < info.length()){
			String content;
			if (info.length() - start <= maxLength){
				content = info.substring(start);
			}else {
				content = info.substring(start, start + maxLength);
			}
			Log.i(TAG, content.trim());
			start = start + maxLength;
		}
	}
}
