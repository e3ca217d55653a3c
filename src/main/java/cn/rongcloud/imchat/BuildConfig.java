package cn.rongcloud.imchat;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.rongcloud.imchat";
  public static final String BUILD_TYPE = "release";
  public static final String SEALTALK_DATA_CENTER = "";
  public static final String SEALTALK_APP_KEY = "";
  public static final String SEALTALK_APP_NAME = "mimichat";
  public static final String SEALTALK_SERVER = "http://api.talkserver.example:8080";
  public static final String SEALTALK_NAVI_SERVER = "nav.cn.ronghub.com";
  public static final String SEALTALK_MI_PUSH_APPID = "";
  public static final String SEALTALK_MI_PUSH_APPKEY = "";
  public static final String SEALTALK_UMENG_APPKEY = "";
  public static final String SEALTALK_UMENG_CHANNEL = "RongCloudApp";
  public static final String SEALTALK_MIZU_PUSH_APPID = "";
  public static final String SEALTALK_MIZU_PUSH_APPKEY = "";
  public static final String SEALTALK_FILE_SERVER = "";
  public static final int VERSION_CODE = 20250312;
  public static final String VERSION_NAME = "5.8.29";
}
