/*
 * Holds the print settings for the legend, including whether the cast is printed, and saves and
 * loads them through the base class under the element name "Legend".
 */
package com.telmelia.data_old.print;

import com.telmelia.fuzdata.prefs.print.LegendPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.google.common.collect.Lists;
import com.selrenix.tools.settings.annotations.SettingKey;

import java.io.Serializable;
import java.util.List;

import org.jdom.Element;

public class CLegendSetting extends CPrintSettings implements Serializable
{
	/**
	 * Defaults to false, so the cast is left out unless the option is switched on.
	 */
	@SettingKey(value = "PrintCast")
	private boolean			PrintCast			= false;

	public boolean isPrintCast()
	{
		return PrintCast;
	}

	public void setPrintCast(boolean pPrintCast)
	{
		PrintCast = pPrintCast;
	}

	@Override
	public List<Class<? extends PrintPrefs>> getCorrespondingFuz4Classes() {
		// LegendPrintPrefs is the only target type for conversion.
		return Lists.newArrayList(LegendPrintPrefs.class);
	}

	public CLegendSetting()
	{
		super();
		
		// columns 20 and 21 are not printed by default
		this.setDruckeSpalte(20, false);
		this.setDruckeSpalte(21, false);
	}

	@Override
	public Element getXmlElement()
	{
		Element rXmlElement;
		
		rXmlElement = super.getXmlElement();
		rXmlElement.setName("Legend");
		
		return rXmlElement;
	}


	
	public static CPrintSettings getDruckEinstellungenFromXML(Element pElement, int pSaveFormatVersion)
	{
		// Starts from constructor defaults, with columns 20 and 21 off, and then lets the element
		// restore the saved values.
		CLegendSetting rDruckEinstellungen = new CLegendSetting();
		
		rDruckEinstellungen.restoreSettingsFromXmlElement(pElement, pSaveFormatVersion);
		
		return rDruckEinstellungen; 
	}
}
