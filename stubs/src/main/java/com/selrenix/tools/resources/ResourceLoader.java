// Stand-in for the maker's library com.selrenix.tools: written from this project's callers.
package com.selrenix.tools.resources;

import com.selrenix.tools.gui.icons.Icon2;

/**
 * Loads the class-path resources that lie beside a class (its package folder).
 */
public class ResourceLoader {

	private final Class<?> anchor;

	private ResourceLoader(Class<?> anchor) {
		this.anchor = anchor;
	}

	public static ResourceLoader forClass(Class<?> anchor) {
		return new ResourceLoader(anchor);
	}

	/**
	 * The named image beside the class as an icon; where the file is missing, Icon2 keeps a
	 * 16 x 16 size and paints a blank square.
	 */
	public Icon2 getIcon(String name) {
		return new Icon2(anchor, name);
	}
}
