// Stand-in for the outside library com.muchsoft.util (served by no registry): written from this project's callers.
package com.muchsoft.util;

import java.util.Locale;

/**
 * Tells which operating system the program runs on, from the system property os.name.
 */
public class Sys {

  private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);

  public static boolean isAMac () {
    return OS_NAME.startsWith("mac");
  }

  public static boolean isWindows () {
    return OS_NAME.startsWith("windows");
  }
}
