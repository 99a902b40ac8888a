// Stand-in for the maker's library (com.selrenix.tools): written from this project's callers.
package com.selrenix.tools;

import java.awt.ComponentOrientation;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Static queries about the system the program runs on and the look that follows from it.
 * The operating system itself is read through {@link Platform}.
 */
public class PlatformUtils {

	private static Boolean darkMode;

	private PlatformUtils() {
	}

	/** Reads the settings the other queries depend on (the Mac's dark mode) once, at start. */
	public static void init() {
		isDarkMode();
	}

	// ---- operating system ----

	public static boolean isMac() {
		return Platform.isMac();
	}

	public static boolean isMacOsX() {
		return Platform.isMac();
	}

	public static boolean isWindows() {
		return Platform.isWindows();
	}

	public static boolean isLinux() {
		return Platform.isLinux();
	}

	public static int getOsVersion() {
		return Platform.getOsVersion();
	}

	/** The Mac's menu shortcut key is Meta (Cmd); elsewhere it is Control. */
	public static boolean isShiftDown() {
		return Platform.isMac();
	}

	/** The system address book can be read only on a Mac. */
	public static boolean isAddressBookAvailable() {
		return Platform.isMac();
	}

	/** The Mac has an About item of its own in the application menu. */
	public static boolean hasAboutHandler() {
		return Platform.isMac();
	}

	public static String getComputerName() {
		String name = System.getenv(Platform.isWindows() ? "COMPUTERNAME" : "HOSTNAME");
		if (name != null && !name.isEmpty())
			return name;
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			return "";
		}
	}

	/** The drive that the command line switches to before asking for the volume (Windows). */
	public static String getDriveCommand() {
		String drive = System.getenv("SystemDrive");
		return " " + (drive != null && !drive.isEmpty() ? drive : "C:");
	}

	// ---- menus ----

	/** Menus live in the Mac's screen menu bar. */
	public static boolean supportsScreenMenuBar() {
		return Platform.isMac();
	}

	public static boolean isNativeMenu() {
		return supportsScreenMenuBar();
	}

	/** Native (screen) menus show no icons. */
	public static boolean hideMenuIcons() {
		return supportsScreenMenuBar();
	}

	// ---- look ----

	public static boolean isNativeLookAndFeel() {
		return Platform.isAquaLookAndFeel();
	}

	/** The flat look of a Mac from 10.10 on. */
	public static boolean isModernStyle() {
		return Platform.isMac() && !Platform.isClassicMac();
	}

	/** The Mac's dark appearance (read once from the system defaults). */
	public static synchronized boolean isDarkMode() {
		if (darkMode == null) {
			darkMode = false;
			if (Platform.isMac()) {
				try {
					Process p = new ProcessBuilder("defaults", "read", "-g", "AppleInterfaceStyle").redirectErrorStream(true).start();
					try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
						String line = r.readLine();
						darkMode = line != null && line.trim().equalsIgnoreCase("Dark");
					}
				} catch (Exception e) {
					darkMode = false;
				}
			}
		}
		return darkMode;
	}

	/** Buttons get the plain Basic look where the system look would draw its own frame (not Aqua). */
	public static boolean needsBasicButtonUI() {
		return !Platform.isAquaLookAndFeel();
	}

	public static boolean useBasicButtonUi() {
		return needsBasicButtonUI();
	}

	/** A look other than the system's own (Aqua). */
	public static boolean isBasicLook() {
		return !Platform.isAquaLookAndFeel();
	}

	public static boolean useOpaquePanels() {
		return usesWhitePanels();
	}

	/** Menus without icons (the Mac's screen menu bar). */
	public static boolean canEditColumns() {
		return isNativeMenu();
	}

	/** Ctrl-click selects (on a Mac, where it also opens the context menu). */
	public static boolean isSelectionModifier() {
		return Platform.isMac();
	}

	/** Aqua draws panels transparent over the window background. */
	public static boolean useTransparentBackgrounds() {
		return Platform.isAquaLookAndFeel();
	}

	/** Other looks than Aqua give panels a white background. */
	public static boolean usesWhitePanels() {
		return !Platform.isAquaLookAndFeel();
	}

	/** Windows' default text field font is smaller than the program's table font. */
	public static boolean needsLargerTextFont() {
		return Platform.isWindows();
	}

	public static boolean isLeftToRight() {
		return ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight();
	}

	// ---- screen ----

	private static Rectangle screenBounds() {
		if (GraphicsEnvironment.isHeadless())
			return null;
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
	}

	/** A screen less than 800 pixels high. */
	public static boolean isSmallScreen() {
		Rectangle r = screenBounds();
		return r != null && r.height < 800;
	}

	public static boolean isCompact() {
		return isSmallScreen();
	}

	public static boolean isCompactMode() {
		return isSmallScreen();
	}

	public static boolean isCompactLayout() {
		return isSmallScreen();
	}

	/** The screen's scale in tenths (10 for a normal screen, 20 for a Retina screen). */
	public static int getScale() {
		if (GraphicsEnvironment.isHeadless())
			return 10;
		double scale = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
				.getDefaultConfiguration().getDefaultTransform().getScaleX();
		return (int) Math.round(scale * 10);
	}

	public static boolean isHighDpi() {
		return getScale() > 10;
	}

	public static boolean isScaleToFit() {
		return isHighDpi();
	}
}
