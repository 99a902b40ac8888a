/*
 * Defines the four lite-view modes, each pairing a key string, a German display label and an icon;
 * only TEAM passes true for the team flag.
 */
package com.telmelia.gui.lite;

import com.telmelia.ResourceConfig;
import com.telmelia.resources.ResourceIcons;
import com.selrenix.tools.gui.icons.Icon2;

public enum ViewMode
{
	CALENDAR("calendar","Kalender",ResourceIcons.calendar2),
	CONTACTS("contacts","Kontakte",ResourceIcons.envelope3Alt),
	/**
	 * TEAM uses the key filmobjects rather than team, and takes its icon from
	 * ResourceConfig.streamlineResources by the key headphone instead of from ResourceIcons.
	 */
	TEAM("filmobjects","Team",true,ResourceConfig.streamlineResources.get("headphone")),
	PRINT("print","Drucken",ResourceIcons.printText);
	
	private final String name; 
	private final String i18nString;
	private final Icon2 icon;
	private final boolean isTeam;

	/**
	 * Used by every non-team entry, so isTeam is fixed to false here.
	 */
	ViewMode(String name, String i18nString, Icon2 icon)
	{
		this.name = name;
		this.i18nString = i18nString;
		this.icon = icon;
		this.isTeam = false;
	}
	
	ViewMode(String name, String i18nString, boolean isTeam, Icon2 icon)
	{
		this.name = name;
		this.i18nString = i18nString;
		this.icon = icon;
		this.isTeam = isTeam;
	}

	
	public String getName()
	{
		return this.name;
	}

	public String getI18nString()
	{
		return this.i18nString;
	}

	public Icon2 getIcon()
	{
		return this.icon;
	}

	public boolean isTeam()
	{
		return this.isTeam;
	}
}
