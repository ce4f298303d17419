package com.wellatec.ihome.mobile.release;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.wellatec.pujen.mobile.release";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "pujen";
  public static final int VERSION_CODE = 15;
  public static final String VERSION_NAME = "1.0.14";
  public static final String VERSION_TEST = "005";
  public static final String FILEPROVIDER_NAME = ".fileprovider";
  public static final String CHECK_VERSION_KEY = "pujen_res";
  public static final String IMAGE_SD_PATH = "/Pictures/iHome/";
  public static final String INDEX_LAYOUT = "main_lf";
  public static final String MYFARE_NEW_MYINFO_URL = "/myfare_resident/information/id_detail.html";
  public static final String VERSION = "1.0.14";
  public static final String GCM_ID = "YOUR_GCM_SENDER_ID";
  public static final String PUSH_MSG_TAG = "@t_a_g_";
  public static final String PUSH_MSG_REPLY_TAG = "@R_E_P_L_A_Y";
  public static final String MYFARE_NEW_MYINFO_URL_F = "/myfare_resident/information/id_fb_detail.html";
  public static final String IP = "https://fm.portal.example";
}
