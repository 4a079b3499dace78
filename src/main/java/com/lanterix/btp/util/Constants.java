/*
 * Shared constants: a key string, addresses built on one base for notice pages and a check file,
 * and a market listing URI.
 */
package com.lanterix.btp.util;

public class Constants {
  /**
   * Not final, so code can reassign it at run time.
   */
  public static String desKey = "REPLACE_WITH_24CHAR_KEY!";
  public static final String urlBase = "http://app-server.example";
  public static final String urlNoticeEn = urlBase + "/btp/notice/notice_en.html";
  public static final String urlNoticeKo = urlBase + "/btp/notice/notice_ko.html";
  public static final String urlCheck = urlBase + "/btp/notice/check.txt";
  public static final String uriMarket = "market://details?id=com.lanterix.btp";
}
