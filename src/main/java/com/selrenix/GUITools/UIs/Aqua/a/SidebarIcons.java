/*
 * Provides two shared sidebar icons, a folder and a file, loaded from PNG resources next to this
 * class. SizedImageIcon reports a fixed square size and stretches its image into that square when
 * painted, whatever the image's own dimensions.
 */
package com.selrenix.GUITools.UIs.Aqua.a;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

public class SidebarIcons {

	/**
	 * Loaded once at class initialisation; setSize returns the icon itself, so each field holds an
	 * icon already set to 20 px.
	 */
	public static ImageIcon folderIcon = new SizedImageIcon( SidebarIcons.class.getResource("SidebarGenericFolder.png") ).setSize(20);
	public static ImageIcon fileIcon = new SizedImageIcon( SidebarIcons.class.getResource("SidebarGenericFile.png") ).setSize(20);

	/**
	 * Image icon that is painted scaled to a fixed square size.
	 */
	private static class SizedImageIcon extends ImageIcon {

		/**
		 * Used as both width and height; stays 16 unless setSize changes it.
		 */
		int	size	= 16;

		public SizedImageIcon() {
			super();
		}

		public SizedImageIcon(Image image) {
			super(image);
		}

		public SizedImageIcon(String filename) {
			super(filename);
		}

		public SizedImageIcon(URL location) {
			super(location);
		}

		public SizedImageIcon(byte[] imageData) {
			super(imageData);
		}

		public SizedImageIcon(Image image, String description) {
			super(image, description);
		}

		public SizedImageIcon(String filename, String description) {
			super(filename, description);
		}

		public SizedImageIcon(URL location, String description) {
			super(location, description);
		}

		public SizedImageIcon(byte[] imageData, String description) {
			super(imageData, description);
		}

		public SizedImageIcon setSize(int s) {
			size = s;
			return this;
		}

		@Override
		public int getIconHeight() {
			return size;
		}

		@Override
		public int getIconWidth() {
			return size;
		}

		/**
		 * Draws the image scaled to size × size at x, y, with c as the image observer; a 32 × 32
		 * image set to 20 is drawn at 20 × 20.
		 */
		@Override
		public synchronized void paintIcon(Component c, Graphics g, int x, int y) {
			((Graphics2D) g).drawImage(getImage(), x, y, getIconWidth(), getIconHeight(), c);
		}
	}
}
