// Stand-in for the maker's library (com.selrenix.rest.settings): written from this project's callers.
package com.selrenix.rest.settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * The program's string table. The start registers the ResourceBundle base names with
 * {@link #addBundle(String)} and loads them for the default locale with {@link #load()};
 * string files found on disk ({@link #loadFile(File)}) take precedence over the bundles.
 * A key found nowhere is returned as it is (followed by the values it is given) and recorded with the
 * class that asked for it ({@link #getMissing()}). Lookups with arguments are formatted MessageFormat-style.
 */
public class Translator {

	private static final Set<String> bundleNames = new LinkedHashSet<>();
	private static final List<ResourceBundle> bundles = new ArrayList<>();
	private static final List<File> externalFiles = new ArrayList<>();
	private static final List<ResourceBundle> externalBundles = new ArrayList<>();
	private static final Map<String, String> missing = Collections.synchronizedMap(new LinkedHashMap<>());

	private Translator() {
	}

	/** Registers a ResourceBundle base name; it is read by the next {@link #load()}. */
	public static synchronized void addBundle(String baseName) {
		bundleNames.add(baseName);
	}

	/** (Re)reads the registered bundles for the current default locale. */
	public static synchronized void load() {
		bundles.clear();
		for (String name : bundleNames) {
			try {
				bundles.add(ResourceBundle.getBundle(name, Locale.getDefault()));
			} catch (MissingResourceException e) {
				// no such bundle on the class path: its keys count as missing
			}
		}
	}

	public static void init() {
		load();
	}

	/** Reads a strings file (properties format); its strings take precedence over the bundles. */
	public static synchronized void loadFile(File file) {
		ResourceBundle bundle = readFile(file);
		if (bundle != null) {
			externalFiles.remove(file);
			externalFiles.add(file);
			externalBundles.add(bundle);
		}
	}

	private static ResourceBundle readFile(File file) {
		try (InputStream in = new FileInputStream(file)) {
			return new PropertyResourceBundle(in);
		} catch (IOException e) {
			System.err.println("Strings file " + file + " could not be read: " + e);
			return null;
		}
	}

	/** Reads the strings files and the bundles again. */
	public static synchronized void reloadStrings() {
		externalBundles.clear();
		for (File file : externalFiles) {
			ResourceBundle bundle = readFile(file);
			if (bundle != null)
				externalBundles.add(bundle);
		}
		ResourceBundle.clearCache();
		load();
	}

	public static synchronized boolean isUsingExternalStrings() {
		return !externalBundles.isEmpty();
	}

	public static boolean hasExternalStrings() {
		return isUsingExternalStrings();
	}

	/** The keys that were asked for and found nowhere, each with the class that asked first. */
	public static Map<String, String> getMissing() {
		synchronized (missing) {
			return new LinkedHashMap<>(missing);
		}
	}

	/** The string for key, or null where no strings file or bundle holds it. */
	public static synchronized String getOrNull(String key) {
		if (key == null)
			return null;
		for (ResourceBundle bundle : externalBundles)
			if (bundle.containsKey(key))
				return bundle.getString(key);
		for (ResourceBundle bundle : bundles)
			if (bundle.containsKey(key))
				return bundle.getString(key);
		return null;
	}

	private static String lookup(String key) {
		String value = getOrNull(key);
		if (value == null) {
			if (key == null)
				return null;
			missing.putIfAbsent(key, callerClass());
			return key;
		}
		return value;
	}

	private static String callerClass() {
		return StackWalker.getInstance().walk(frames -> frames.map(StackWalker.StackFrame::getClassName)
				.filter(name -> !name.equals(Translator.class.getName())).findFirst().orElse(""));
	}

	private static String formatted(String key, Object... args) {
		String pattern = lookup(key);
		if (pattern == null)
			return null;
		Object[] values = args == null ? new Object[0] : args;
		if (getOrNull(key) != null)
			return MessageFormat.format(pattern, values);
		// a missing key shows the values it was given after it, so that they still reach the screen
		StringBuilder text = new StringBuilder(key);
		for (Object value : values)
			text.append(' ').append(MessageFormat.format("{0}", value));
		return text.toString();
	}

	/** The string for key; with arguments, formatted MessageFormat-style. */
	public static String translate(String key, Object... args) {
		return args == null || args.length == 0 ? lookup(key) : formatted(key, args);
	}

	/** The string for key, always formatted MessageFormat-style (also with no arguments). */
	public static String format(String key, Object... args) {
		return formatted(key, args);
	}

	// The same lookup under the names the callers use.

	public static String label(String key) {
		return translate(key);
	}

	public static String getLabel(String key) {
		return translate(key);
	}

	public static String translateLabel(String key) {
		return translate(key);
	}

	public static String getTitle(String key) {
		return translate(key);
	}

	public static String dialogTitle(String key) {
		return translate(key);
	}

	public static String getUserString(String key) {
		return translate(key);
	}

	public static String getLocalizedString(String key) {
		return translate(key);
	}

	public static String resolve(String key) {
		return translate(key);
	}

	public static String $(String key) {
		return translate(key);
	}

}
