/*
 * Static, process-wide holders for version and notice strings, null until other code assigns them.
 */
package com.lanterix.btp.data;

public class Config {
    public static String lastVersion = null;
    public static String hasNotice = null;
    public static String urlNotice = null;
}
