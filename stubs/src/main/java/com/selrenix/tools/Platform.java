// Stand-in for the maker's library com.selrenix.tools: written from this project's callers.
package com.selrenix.tools;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;

/**
 * Operating system queries read from the system properties os.name and os.version.
 */
public class Platform {

	private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase();
	private static final int[] VERSION = parseVersion(System.getProperty("os.version", ""));

	private static int[] parseVersion(String version) {
		String[] parts = version.split("[^0-9]+");
		int[] result = { -1, -1 };
		int n = 0;
		for (String part : parts) {
			if (part.isEmpty())
				continue;
			try {
				result[n++] = Integer.parseInt(part);
			} catch (NumberFormatException e) {
				break;
			}
			if (n == result.length)
				break;
		}
		return result;
	}

	public static boolean isMac() {
		return OS_NAME.startsWith("mac");
	}

	public static boolean isWindows() {
		return OS_NAME.startsWith("windows");
	}

	public static boolean isLinux() {
		return OS_NAME.startsWith("linux");
	}

	/** First number of os.version (10 of 10.15, 14 of 14.2), -1 when unknown. */
	public static int majorVersion() {
		return VERSION[0];
	}

	/** Second number of os.version (15 of 10.15), -1 when unknown. */
	public static int getOsMinorVersion() {
		return VERSION[1];
	}

	/**
	 * The release number of the system: the minor number for the 10.x releases (10 for 10.10),
	 * the major number for later ones (11, 12, ...), -1 when unknown.
	 */
	public static int getOsVersion() {
		return majorVersion() == 10 ? getOsMinorVersion() : majorVersion();
	}

	/** A Mac before 10.10, with the older look. */
	public static boolean isClassicMac() {
		return isMac() && majorVersion() == 10 && getOsMinorVersion() >= 0 && getOsMinorVersion() < 10;
	}

	/** A Mac from 10.10 to 10.15, with the flat look that came with 10.10. */
	public static boolean isYosemite() {
		return isMac() && majorVersion() == 10 && getOsMinorVersion() >= 10;
	}

	public static boolean isAquaLookAndFeel() {
		LookAndFeel laf = UIManager.getLookAndFeel();
		return laf != null && "Aqua".equals(laf.getID());
	}
}
