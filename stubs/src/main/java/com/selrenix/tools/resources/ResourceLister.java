// Stand-in for the maker's library (com.selrenix.tools.resources): written from this project's callers.
package com.selrenix.tools.resources;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Lists the class-path resources in the package folder of a class. */
public class ResourceLister {

	private ResourceLister() {
	}

	/** Names (without folder) of the files beside anchor whose names end with suffix, sorted. */
	public static List<String> listResources(Class<?> anchor, String suffix) {
		List<String> result = new ArrayList<>();
		String folder = anchor.getPackage() == null ? "" : anchor.getPackage().getName().replace('.', '/');
		try {
			Enumeration<URL> urls = anchor.getClassLoader() == null ? Collections.emptyEnumeration()
					: anchor.getClassLoader().getResources(folder);
			while (urls.hasMoreElements()) {
				URL url = urls.nextElement();
				if ("file".equals(url.getProtocol())) {
					File[] files = new File(url.toURI()).listFiles();
					if (files != null)
						for (File f : files)
							if (f.isFile() && f.getName().endsWith(suffix) && !result.contains(f.getName()))
								result.add(f.getName());
				} else if ("jar".equals(url.getProtocol())) {
					try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
						Enumeration<JarEntry> entries = jar.entries();
						while (entries.hasMoreElements()) {
							String name = entries.nextElement().getName();
							if (name.startsWith(folder + "/") && name.indexOf('/', folder.length() + 1) < 0 && name.endsWith(suffix)) {
								String simple = name.substring(folder.length() + 1);
								if (!result.contains(simple))
									result.add(simple);
							}
						}
					}
				}
			}
		} catch (IOException | URISyntaxException e) {
			Logger.getLogger(ResourceLister.class.getName()).log(Level.WARNING, "listing " + folder, e);
		}
		Collections.sort(result);
		return result;
	}
}
