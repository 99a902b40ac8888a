// Stand-in for the maker's library (com.selrenix.tools.resources): written from this project's callers.
package com.selrenix.tools.resources;

/**
 * Anchor of the library's own class-path resources (images, fonts): Resources.class.getResource(name)
 * finds the files that lie in this package's folder.
 */
public final class Resources {

	private Resources() {
	}
}
