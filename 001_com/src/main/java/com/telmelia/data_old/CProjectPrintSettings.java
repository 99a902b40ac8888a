/*
 * Holds a project's print settings: one object per report type, plus two lists (horizontal strip
 * layouts and breakdowns), each with a selected entry. The constructor fills the layout list with
 * the built-in layouts. getXmlElement writes every section and saves each selection as its list
 * position. restoreFromXml reads the sections back one by one on top of fresh defaults.
 * getAllSettings gives a flat list of all setting objects.
 */
package com.telmelia.data_old;

import com.telmelia.data_old.print.CBreakdownSetting;
import com.telmelia.data_old.print.CCalendarSetting;
import com.telmelia.data_old.print.CCallsheetSetting;
import com.telmelia.data_old.print.CHorizontalStripsSetting;
import com.telmelia.data_old.print.CLegendSetting;
import com.telmelia.data_old.print.CPrintSettings;
import com.telmelia.data_old.print.CSetListSetting;
import com.telmelia.data_old.print.CSheetsPerElementSetting;
import com.telmelia.data_old.print.CShootingPeriodsSetting;
import com.telmelia.data_old.print.CShootingScheduleSetting;
import com.telmelia.data_old.print.CTeamListSetting;
import com.telmelia.data_old.print.CVerticalStripsSetting;
import com.selrenix.rest.localization.Localizer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

@SuppressWarnings("serial")
public class CProjectPrintSettings implements Serializable {
	/**
	 * The selected layout is saved by its position in horizontalStripsSettings, so it is expected
	 * to be one of that list's entries.
	 */
	private CHorizontalStripsSetting actHorizontalStripsSetting = null;
	private ArrayList<CHorizontalStripsSetting> horizontalStripsSettings = new ArrayList<>();
	private CCallsheetSetting callsheetSetting = new CCallsheetSetting();
	private CCalendarSetting calendarSetting = new CCalendarSetting();
	private CVerticalStripsSetting verticalStripsSetting = new CVerticalStripsSetting();
	private CSheetsPerElementSetting sheetListPerElementSetting = new CSheetsPerElementSetting();
	private CShootingPeriodsSetting shootingPeriodsSetting = new CShootingPeriodsSetting();
	private CShootingScheduleSetting shootingScheduleSetting = new CShootingScheduleSetting();
	private CLegendSetting legendSetting = new CLegendSetting();
	private CSetListSetting setListSetting = new CSetListSetting();
	private CTeamListSetting teamListSetting = new CTeamListSetting();
	private ArrayList<CBreakdownSetting> breakdownSettings = new ArrayList<>();
	/**
	 * The selected breakdown, or null for none; null is saved as position -1.
	 */
	private CBreakdownSetting actBreakdownSetting = null;
	

	public void resetBreakdownSettings() {
	}


	/**
	 * Replaces all layouts with one built-in layout per EBuiltInLayout constant, in declaration
	 * order, and selects the first; get(0) throws if the enum has no constants.
	 */
	public void resetHorizontalStripSSettings() {
		horizontalStripsSettings.clear();
		for (CHorizontalStripsSetting.EBuiltInLayout e : CHorizontalStripsSetting.EBuiltInLayout.values()) {
			horizontalStripsSettings.add(CHorizontalStripsSetting.getBuiltInSetting(e));
		}
		actHorizontalStripsSetting = horizontalStripsSettings.get(0);
		
		
	}


	/**
	 * Resetting the layouts here means every new instance, including the starting point of
	 * restoreFromXml, has a selected layout.
	 */
	public CProjectPrintSettings() {
		resetHorizontalStripSSettings();
		resetBreakdownSettings();

	}
	
	/**
	 * Returns a new list on each call, in a fixed order: all layouts, vertical strips, shooting
	 * schedule, all breakdowns, then sheets per element, legend, shooting periods, team list, set
	 * list, calendar and callsheet. The entries are the live setting objects, so changes to them
	 * affect this instance.
	 */
	public List<CPrintSettings> getAllSettings() {
		ArrayList<CPrintSettings> allSettings = new ArrayList<>();
		for (CHorizontalStripsSetting s : horizontalStripsSettings) allSettings.add(s);
		allSettings.add(verticalStripsSetting);
		allSettings.add(shootingScheduleSetting);
		for (CBreakdownSetting b : breakdownSettings) allSettings.add(b);
		allSettings.add(sheetListPerElementSetting);
		allSettings.add(legendSetting);
		allSettings.add(shootingPeriodsSetting);
		allSettings.add(teamListSetting);
		allSettings.add(setListSetting);
		allSettings.add(calendarSetting);
		allSettings.add(callsheetSetting);
		return allSettings;	
	}
	
	/**
	 * Sections are written in a different order from getAllSettings. restoreFromXml finds each
	 * single section by element name, not position, so the order of sections is free, but the
	 * order of entries within each list is not.
	 */
	public Element getXmlElement() {
		Element printSettingsElement = new Element("PrintSettings");
		
		// shooting schedules
		Element shootingSchedulesElement = new Element("ShootingSchedules");
		// The selection is stored as a position; a selection outside the list is written as -1,
		// which restoreFromXml cannot look up, so it resets the layouts.
		shootingSchedulesElement.addContent(new Element("SelectedShootingSchedule").addContent(""+horizontalStripsSettings.indexOf(actHorizontalStripsSetting)));
		// Entry order is kept, because the saved position refers to it.
		for (CHorizontalStripsSetting sc : horizontalStripsSettings) shootingSchedulesElement.addContent(sc.getXmlElement());
		printSettingsElement.addContent(shootingSchedulesElement);
		
		// callsheet
		printSettingsElement.addContent(callsheetSetting.getXmlElement());
		
		// Breakdowns
		Element breakdownsElement = new Element("Breakdowns");
		// With no breakdown selected, indexOf(null) gives -1, as long as the list holds no null
		// entry.
		breakdownsElement.addContent(new Element("SelectedBreakdown").addContent(""+breakdownSettings.indexOf(actBreakdownSetting)));
		for (CBreakdownSetting br : breakdownSettings) breakdownsElement.addContent(br.getXmlElement());
		printSettingsElement.addContent(breakdownsElement);
		
		// Scenes per element
		printSettingsElement.addContent(sheetListPerElementSetting.getXmlElement());
		
		// Team List
		printSettingsElement.addContent(teamListSetting.getXmlElement());
		
		// vertical Strips
		printSettingsElement.addContent(verticalStripsSetting.getXmlElement());
		
		// calendar
		printSettingsElement.addContent(calendarSetting.getXmlElement());
		
		// Set List
		printSettingsElement.addContent(setListSetting.getXmlElement());
		
		// Legend
		printSettingsElement.addContent(legendSetting.getXmlElement());
		
		// Shooting Times
		printSettingsElement.addContent(shootingPeriodsSetting.getXmlElement());
		
		// Shooting List
		printSettingsElement.addContent(shootingScheduleSetting.getXmlElement());
		
		
		return printSettingsElement;
	
	
	}
	
	/**
	 * Starts from a fresh default instance, and a null element returns those defaults unchanged.
	 * Each section is parsed in its own try block, so a failure replaces only that section with a
	 * default and records its translated name. After all sections are tried, any recorded failure
	 * makes the method throw IllegalStateException rather than return.
	 */
	public static CProjectPrintSettings restoreFromXml(Element projectSettingsElement, int fileVersion) {
		CProjectPrintSettings pp = new CProjectPrintSettings();
				
		StringBuffer errorProtocoll = new StringBuffer();
		
		if (projectSettingsElement != null) {
			try {
				// restore the settings for horizontal strips
				Element schedulesElement = projectSettingsElement.getChild("ShootingSchedules");
				// A missing ShootingSchedules element is not an error and keeps the built-in
				// layouts from the constructor.
				if (schedulesElement != null) {
					// Parsed before the list is rebuilt; a missing or non-numeric value throws
					// NumberFormatException, and the catch block restores the built-in layouts.
					int selectedIndex = Integer.parseInt(schedulesElement.getChildText("SelectedShootingSchedule"));
					List<Element> scheduleElements = schedulesElement.getChildren("ShootingSchedule");
					pp.horizontalStripsSettings.clear();
					for (Element e : scheduleElements) {
						CHorizontalStripsSetting ds = (CHorizontalStripsSetting) CHorizontalStripsSetting.getDruckEinstellungenFromXML(e, fileVersion);
						pp.horizontalStripsSettings.add(ds);
					}
					// The saved position must fall within the loaded list: 8 saved layouts allow 0
					// to 7, and anything else throws and triggers the reset.
					pp.actHorizontalStripsSetting = pp.horizontalStripsSettings.get(selectedIndex);	
					
					// For version 4 files, the names of the first eight layouts are overwritten:
					// positions 0 to 2 with translated names and 3 to 7 with fixed names. Fewer
					// than eight loaded layouts throws and resets the section.
					if (fileVersion == 4) {
						pp.getHorizontalStripsSettings().get(0).setName(Localizer.translate("DrehplanStyle1"));
						pp.getHorizontalStripsSettings().get(1).setName(Localizer.translate("DrehplanStyle2"));
						pp.getHorizontalStripsSettings().get(2).setName(Localizer.translate("DrehplanStyle3"));
						pp.getHorizontalStripsSettings().get(3).setName("Eigenes Layout 1");
						pp.getHorizontalStripsSettings().get(4).setName("Eigenes Layout 2");
						pp.getHorizontalStripsSettings().get(5).setName("Eigenes Layout 3");
						pp.getHorizontalStripsSettings().get(6).setName("Eigenes Layout 4");
						pp.getHorizontalStripsSettings().get(7).setName("Eigenes Layout 5");
					}
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("Exception has been caught. Settings will be reset!");
				errorProtocoll.append(Localizer.translate("Drehplan")).append(", ");
				// The reset also reselects the first layout, replacing any selection made before
				// the failure.
				pp.resetHorizontalStripSSettings();
			}
			try {
				// getChild returns null when Callsheet is absent, and that null is passed on; any
				// exception from the factory or the cast resets only the callsheet.
				pp.callsheetSetting = (CCallsheetSetting) CCallsheetSetting.getDruckEinstellungenFromXML(projectSettingsElement.getChild("Callsheet"),fileVersion);
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("Exception has been caught. Settings will be reset!");
				errorProtocoll.append(Localizer.translate("Disposition")).append(", ");
				pp.callsheetSetting = new CCallsheetSetting();
			}
			try { 
				Element breaksElement = projectSettingsElement.getChild("Breakdowns");
				// Without a Breakdowns element, the list and selection keep their constructor
				// values.
				if (breaksElement != null) {
					// Parsed before the list is cleared; a missing value or a position outside the
					// loaded list throws and is recorded as a failure.
					int selectedIndex = Integer.parseInt(breaksElement.getChildText("SelectedBreakdown"));
					List<Element> breakElements = breaksElement.getChildren("Breakdown");
					pp.breakdownSettings.clear();
					for (Element e : breakElements) {
						CBreakdownSetting bs = (CBreakdownSetting) CBreakdownSetting.getDruckEinstellungenFromXML(e, fileVersion);
						pp.breakdownSettings.add(bs);
					}
					// Uses the same index rule as the shooting schedules, except that -1 means no
					// breakdown is selected.
					pp.actBreakdownSetting = selectedIndex == -1 ? null : pp.breakdownSettings.get(selectedIndex);
				}
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("Exception has been caught. Settings will be reset!");
				errorProtocoll.append(Localizer.translate("Bildauszuege")).append(", ");
				pp.resetBreakdownSettings();
			}
			try {
				// The remaining sections follow the callsheet pattern: each child is looked up by
				// its fixed name and, on any exception, replaced by a new default with its name
				// recorded.
				pp.sheetListPerElementSetting = (CSheetsPerElementSetting) CSheetsPerElementSetting.getDruckEinstellungenFromXML(projectSettingsElement.getChild("ScenesPerElement"), fileVersion);
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("Exception has been caught. Settings will be reset!");
				errorProtocoll.append(Localizer.translate("BilderProElement")).append(", ");
				pp.sheetListPerElementSetting = new CSheetsPerElementSetting();
			}
			try {
				pp.shootingScheduleSetting = (CShootingScheduleSetting) CShootingScheduleSetting.getDruckEinstellungenFromXML(projectSettingsElement.getChild("ShootingList"), fileVersion);
			
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("Exception has been caught. Settings will be reset!");
				errorProtocoll.append(Localizer.translate("Drehfolge")).append(", ");
				pp.shootingScheduleSetting = new CShootingScheduleSetting();
			}
			try {
				pp.shootingPeriodsSetting = (CShootingPeriodsSetting) CShootingPeriodsSetting.getDruckEinstellungenFromXML(projectSettingsElement.getChild("ShootingTimes"), fileVersion);
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("Exception has been caught. Settings will be reset!");
				errorProtocoll.append(Localizer.translate("Drehzeiten")).append(", ");
				pp.shootingPeriodsSetting = new CShootingPeriodsSetting();
			}
			try {
				pp.calendarSetting = (CCalendarSetting) CCalendarSetting.getDruckEinstellungenFromXML(projectSettingsElement.getChild("Calendar"), fileVersion);
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("Exception has been caught. Settings will be reset!");
				errorProtocoll.append(Localizer.translate("Kalender")).append(", ");
				pp.calendarSetting = new CCalendarSetting();
			}
			
			try {
				pp.legendSetting = (CLegendSetting) CLegendSetting.getDruckEinstellungenFromXML(projectSettingsElement.getChild("Legend"), fileVersion);
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("Exception has been caught. Settings will be reset!");
				errorProtocoll.append(Localizer.translate("Legende")).append(", ");
				pp.legendSetting = new CLegendSetting();
				
			}
			try {
				pp.setListSetting = (CSetListSetting) CSetListSetting.getDruckEinstellungenFromXML(projectSettingsElement.getChild("SetList"), fileVersion);
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("Exception has been caught. Settings will be reset!");
				errorProtocoll.append(Localizer.translate("Motivliste")).append(", ");
				pp.setListSetting = new CSetListSetting();
			}
			try { 
				// Unlike the other handlers, this one prints only the stack trace, without the
				// reset message.
				pp.teamListSetting = (CTeamListSetting) CTeamListSetting.getDruckEinstellungenFromXML(projectSettingsElement.getChild("TeamList"), fileVersion);
			} catch (Exception e) {
				e.printStackTrace();
				errorProtocoll.append(Localizer.translate("Stabliste")).append(", ");
				pp.teamListSetting = new CTeamListSetting();
			}
			try {
				pp.verticalStripsSetting = (CVerticalStripsSetting) CVerticalStripsSetting.getDruckEinstellungenFromXML(projectSettingsElement.getChild("VerticalStrips"), fileVersion);
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("Exception has been caught. Settings will be reset!");
				errorProtocoll.append(Localizer.translate("VertikaleStaebchen")).append(", ");
				pp.verticalStripsSetting = new CVerticalStripsSetting();
			}
			
			// Thrown only when at least one section failed; the message is fixed and does not
			// include the names gathered in errorProtocoll.
			if (errorProtocoll.length() > 0) throw new IllegalStateException("Problem with fuz 3 print prefs!");
		}
		
	
		
		// Reached with a null element, or when every section parsed without an exception.
		return pp;
	}

	public CBreakdownSetting getActBreakdownSetting() {
		return actBreakdownSetting;
	}


	/**
	 * Returns the live list; adding or removing entries changes what getXmlElement saves and
	 * shifts the saved selection positions.
	 */
	public ArrayList<CBreakdownSetting> getBreakdownSettings() {
		return breakdownSettings;
	}


	public CSheetsPerElementSetting getSheetListPerElementSetting() {
		return sheetListPerElementSetting;
	}


	public CCallsheetSetting getCallsheetSetting() {
		return callsheetSetting;
	}


	public CShootingScheduleSetting getShootingScheduleSetting() {
		return shootingScheduleSetting;
	}


	/**
	 * Returns the live list; removing the selected layout from it makes the selection save as
	 * position -1.
	 */
	public ArrayList<CHorizontalStripsSetting> getHorizontalStripsSettings() {
		return horizontalStripsSettings;
	}


	public CShootingPeriodsSetting getShootingPeriodsSetting() {
		return shootingPeriodsSetting;
	}


	public CCalendarSetting getCalendarSetting() {
		return calendarSetting;
	}


	public CLegendSetting getLegendSetting() {
		return legendSetting;
	}


	public CSetListSetting getSetListSetting() {
		return setListSetting;
	}


	public CTeamListSetting getTeamListSetting() {
		return teamListSetting;
	}


	public CVerticalStripsSetting getVerticalStripsSetting() {
		return verticalStripsSetting;
	}


	public CHorizontalStripsSetting getActHorizontalStripsSetting() {
		return actHorizontalStripsSetting;
	}

	/**
	 * Null falls back to the first layout rather than clearing the selection; other values are
	 * stored without checking that they belong to horizontalStripsSettings.
	 */
	public void setActHorizontalStripsSetting(CHorizontalStripsSetting actHorizontalStripsSetting) {
		if (actHorizontalStripsSetting == null) this.actHorizontalStripsSetting = horizontalStripsSettings.get(0);
		else this.actHorizontalStripsSetting = actHorizontalStripsSetting;
	}


	/**
	 * Null is allowed and means no breakdown is selected.
	 */
	public void setActBreakdownSetting(CBreakdownSetting actBreakdownSetting) {
		this.actBreakdownSetting = actBreakdownSetting;
	}


	public void setSheetListPerElementSetting(CSheetsPerElementSetting sheetListPerElementSetting) {
		this.sheetListPerElementSetting = sheetListPerElementSetting;
	}


	public void setCallsheetSetting(CCallsheetSetting callsheetSetting) {
		this.callsheetSetting = callsheetSetting;
	}


	public void setShootingScheduleSetting(CShootingScheduleSetting shootingScheduleSetting) {
		this.shootingScheduleSetting = shootingScheduleSetting;
	}


	public void setShootingPeriodsSetting(CShootingPeriodsSetting shootingPeriodsSetting) {
		this.shootingPeriodsSetting = shootingPeriodsSetting;
	}


	public void setCalendarSetting(CCalendarSetting calendarSetting) {
		this.calendarSetting = calendarSetting;
	}


	public void setLegendSetting(CLegendSetting legendSetting) {
		this.legendSetting = legendSetting;
	}


	public void setSetListSetting(CSetListSetting setListSetting) {
		this.setListSetting = setListSetting;
	}


	public void setTeamListSetting(CTeamListSetting teamListSetting) {
		this.teamListSetting = teamListSetting;
	}


	public void setVerticalStripsSetting(CVerticalStripsSetting verticalStripsSetting) {
		this.verticalStripsSetting = verticalStripsSetting;
	}
	
	
}
