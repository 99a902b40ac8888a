/*
 * Loads a fixed set of icon images once, when the class is initialized, through a resource loader
 * tied to this class, and exposes them as static fields. It also holds a shared concurrent map
 * from integer keys to icons, which starts empty, and one grey color.
 */
package com.telmelia.gui.images;

import com.selrenix.tools.resources.ResourceLoader;
import com.selrenix.tools.ui.icons.Icon2;

import java.awt.Color;
import java.util.concurrent.ConcurrentHashMap;

public class ImageResources {
	/**
	 * Static fields initialize in source order, so this loader must stay above every icon field;
	 * moved below them, the icon initializers would read null and class initialization would fail.
	 */
	public static final ResourceLoader RESOURCES = ResourceLoader
			.forClass(ImageResources.class);

	public static final Icon2 CLOUD_BLUE2_CORNER = ImageResources.RESOURCES.getIcon("cloud_blue2_corner.png");
	public static final Icon2 SMALL_ARROW_DOWN = ImageResources.RESOURCES.getIcon("smallArrowDown.png");

	public static final Icon2 FUZ_FOLDER2 = RESOURCES.getIcon("fuzfolder2.png");
	public static final Icon2 FUZ_FOLDER1 = RESOURCES.getIcon("fuzfolder1.png");
	public static final Icon2 FUZ_FOLDER_GREEN = RESOURCES.getIcon("fuzfolderGreen.png");

	public static final Icon2 FUZ_FOLDER2_SMALL = RESOURCES.getIcon("fuzfolder2small.png");
	public static final Icon2 FUZ_FOLDER1_SMALL = RESOURCES.getIcon("fuzfolder1small.png");

	public static final Icon2 LOGO_CENTERED = RESOURCES.getIcon("logo_zentriert.png");

	public static final Icon2 EDITION_STANDARD = RESOURCES.getIcon("edition_standard.png");
	public static final Icon2 EDITION_PRO = RESOURCES.getIcon("edition_pro.png");
	public static final Icon2 EDITION_UNITS = RESOURCES.getIcon("edition_units.png");

	public static final Icon2 SAMPLE_PROJECT = RESOURCES.getIcon("sampleproject.png");
	public static final Icon2 VIDEO = RESOURCES.getIcon("video.png");

	public static final Icon2 CLOUD_GREY = RESOURCES.getIcon("cloud_grey.png");
	public static final Icon2 CLOUD_LIGHT_GREY = RESOURCES.getIcon("cloud_lightgrey.png");
	public static final Icon2 CLOUD_BLUE = RESOURCES.getIcon("cloud_blue.png");
	public static final Icon2 CLOUD_CYAN = RESOURCES.getIcon("cloud_cyan.png");
	public static final Icon2 CLOUD_RED = RESOURCES.getIcon("cloud_red.png");
	public static final Icon2 CLOUD_TEAL = RESOURCES.getIcon("cloud_teal.png");
	public static final Icon2 CLOUD_YELLOW = RESOURCES.getIcon("cloud_yellow.png");

	public static final Icon2 USER_B = RESOURCES.getIcon("user_b.png");

	/**
	 * Nothing in this class adds entries. A ConcurrentHashMap lets several threads read and write
	 * it without external locking, but it rejects null keys and values.
	 */
	public static final ConcurrentHashMap<Integer, Icon2> ICON_CACHE = new ConcurrentHashMap<Integer, Icon2>();

	/**
	 * An opaque mid-light grey with red, green and blue each at 180 of 255.
	 */
	public static final Color GREY = new Color(180, 180, 180);

	/**
	 * Unlike the icons above, these three fields are not final, so any code may replace them and
	 * later reads see the new icon.
	 */
	public static Icon2 FOLDER_OSX = RESOURCES.getIcon("folder_osx.png");
	public static Icon2 FOLDER_ON_OSX = RESOURCES.getIcon("folder_on_osx.png");

	public static Icon2 ONLINE_FILE_SMALL = RESOURCES.getIcon("online-file-small.png");

}
