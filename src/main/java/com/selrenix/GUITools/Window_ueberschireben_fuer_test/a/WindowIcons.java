/*
 * Holds shared window button icons, a normal and a rollover image each for close, minimize and
 * maximize. They are loaded once, through a ResourceLoader created for this class, when the class
 * initializes. printHeader writes a short line to standard output.
 */
package com.selrenix.GUITools.Window_ueberschireben_fuer_test.a;

import com.selrenix.tools.resources.ResourceLoader;

import javax.swing.Icon;

public class WindowIcons
{
	public static final ResourceLoader	resources	= ResourceLoader.forClass( WindowIcons.class );

	public static Icon					closeIcon	= resources.getIcon( "close_1.png" );

	public static Icon					closeRolloverIcon	= resources.getIcon( "close_2.png" );

	public static Icon					minIcon	= resources.getIcon( "min_1.png" );

	public static Icon					minRolloverIcon	= resources.getIcon( "min_2.png" );

	public static Icon					maxIcon	= resources.getIcon( "max_1.png" );

	public static Icon					maxRolloverIcon	= resources.getIcon( "max_2.png" );

	public static void printHeader()
	{
		
		System.out.print("\n di");
	}
}
