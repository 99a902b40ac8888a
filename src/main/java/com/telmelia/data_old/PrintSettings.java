/*
 * Gathers the print preferences for every printable report and writes them to, or reads them from,
 * one PrintSettings XML element. Shooting-schedule layouts and breakdowns are lists, each with one
 * selected entry stored by its list index. The constructor fills the schedule list with one
 * built-in layout per enum value and selects the first. fromElement starts from those defaults and
 * replaces each section in its own try block, so a failing section is reset while later sections
 * still load. If any section failed, it throws at the end. getAllPrintItems flattens all sections
 * into one list in a fixed order.
 */
package com.telmelia.data_old;

import com.telmelia.data_old.print.BasePrintPrefs;
import com.telmelia.data_old.print.CBreakdownSetting;
import com.telmelia.data_old.print.CHorizontalStripsSetting;
import com.telmelia.data_old.print.CalendarSetting;
import com.telmelia.data_old.print.CallSheetPrintSettings;
import com.telmelia.data_old.print.LegendPrintSettings;
import com.telmelia.data_old.print.ScenesPerElementPrefs;
import com.telmelia.data_old.print.SetListPrefs;
import com.telmelia.data_old.print.ShootingListPrefs;
import com.telmelia.data_old.print.ShootingTimesPrefs;
import com.telmelia.data_old.print.TeamListPrefs;
import com.telmelia.data_old.print.VerticalStripsPrefs;
import com.selrenix.rest.settings.Translator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class PrintSettings implements Serializable
{
	/**
	 * Meant to point at an element of shootingSchedules; toElement stores it as its index in that
	 * list.
	 */
	private CHorizontalStripsSetting selectedShootingSchedule = null;

	private ArrayList<CHorizontalStripsSetting> shootingSchedules = new ArrayList<>();

	private CallSheetPrintSettings callsheet = new CallSheetPrintSettings();

	private CalendarSetting			calendar			= new CalendarSetting();
	private VerticalStripsPrefs		verticalStrips		= new VerticalStripsPrefs();
	private ScenesPerElementPrefs	scenesPerElement	= new ScenesPerElementPrefs();
	private ShootingTimesPrefs		shootingTimes		= new ShootingTimesPrefs();
	private ShootingListPrefs		shootingList		= new ShootingListPrefs();
	private LegendPrintSettings		legend				= new LegendPrintSettings();
	private SetListPrefs			setList				= new SetListPrefs();
	private TeamListPrefs			teamList			= new TeamListPrefs();

	/**
	 * Starts empty. Only fromElement or callers working on the list returned by getBreakdowns add
	 * entries.
	 */
	private ArrayList<CBreakdownSetting> breakdowns = new ArrayList<>();

	/**
	 * May be null, meaning no breakdown is selected; toElement then writes index -1 and
	 * fromElement reads -1 back as null.
	 */
	private CBreakdownSetting selectedBreakdown = null;

	public PrintSettings()
	{
		// The schedule list must be filled before anything selects from it; fromElement relies on
		// these built-ins as the fallback.
		resetShootingSchedules();
		resetDefaults();
	}

	public void resetDefaults()
	{
		// No print defaults are applied at the moment.
	}

	/**
	 * Replaces the list with fresh built-in layouts, one per EBuiltInLayout value in declaration
	 * order, and selects the first. get(0) throws if the enum declares no values.
	 */
	public void resetShootingSchedules()
	{
		shootingSchedules.clear();
		for (CHorizontalStripsSetting.EBuiltInLayout builtIn : CHorizontalStripsSetting.EBuiltInLayout.values())
			shootingSchedules.add(CHorizontalStripsSetting.createBuiltIn(builtIn));
		selectedShootingSchedule = shootingSchedules.get(0);		
	}

	/**
	 * The order is: all shooting schedules, vertical strips, shooting list, all breakdowns, then
	 * scenes per element, legend, shooting times, team list, set list, calendar and callsheet. A
	 * new list is built on each call, but it holds the live preference objects.
	 */
	public List<BasePrintPrefs> getAllPrintItems()
	{
		ArrayList<BasePrintPrefs> items = new ArrayList<>();
		for (CHorizontalStripsSetting shootingSchedule : shootingSchedules)
			items.add(shootingSchedule);

		items.add(verticalStrips);
		items.add(shootingList);
		for (CBreakdownSetting bd : breakdowns)
			items.add(bd);
		items.add(scenesPerElement);
		items.add(legend);
		items.add(shootingTimes);
		items.add(teamList);
		items.add(setList);
		items.add(calendar);
		items.add(callsheet);
		return items;
	}

	/**
	 * Each list section writes its selected index before its entries. fromElement finds every
	 * child by name, so it does not depend on this order.
	 */
	public Element toElement()
	{
		Element e = new Element("PrintSettings");

		Element ssc = new Element("ShootingSchedules");
		// indexOf gives -1 when the selection is not in the list, for example when it is null.
		ssc.addContent(new Element("SelectedShootingSchedule").addContent("" + shootingSchedules.indexOf(selectedShootingSchedule)));
		for (CHorizontalStripsSetting shootingSchedule : shootingSchedules)
			ssc.addContent(shootingSchedule.toXml());
		e.addContent(ssc);

		e.addContent(callsheet.toXml());

		Element bd = new Element("Breakdowns");
		bd.addContent(new Element("SelectedBreakdown").addContent("" + breakdowns.indexOf(selectedBreakdown)));
		for (CBreakdownSetting breakdown : breakdowns)
			bd.addContent(breakdown.toXml());
		e.addContent(bd);

		e.addContent(scenesPerElement.toXml());

		e.addContent(teamList.toXml());
		e.addContent(verticalStrips.toXml());
		e.addContent(calendar.toXml());
		e.addContent(setList.toXml());
		e.addContent(legend.toXml());
		e.addContent(shootingTimes.toXml());
		e.addContent(shootingList.toXml());
		return e;
	}

	/**
	 * With a null element, the constructor defaults are returned unchanged and nothing throws.
	 */
	public static PrintSettings fromElement(Element e, int version)
	{
		PrintSettings ps = new PrintSettings();
		// Collects the translated name of each failed section. Only its length is used, to decide
		// whether to throw at the end.
		StringBuffer problemString = new StringBuffer();
		if (e != null)
		{
			try
			{
				Element ssc = e.getChild("ShootingSchedules");
				if (ssc != null)
				{
					// A missing or non-numeric SelectedShootingSchedule makes parseInt throw,
					// which sends this whole section to the reset in the catch.
					int index = Integer.parseInt(ssc.getChildText("SelectedShootingSchedule"));
					List<Element> elems = ssc.getChildren("ShootingSchedule");
					// Drops the constructor's built-ins so the file's layouts replace them rather
					// than being appended.
					ps.shootingSchedules.clear();
					for (Element cse : elems)
					{
						CHorizontalStripsSetting ss = (CHorizontalStripsSetting) CHorizontalStripsSetting.read(cse, version);
						ps.shootingSchedules.add(ss);
					}
					// An index of -1 or one past the end throws here, and the catch then restores
					// the built-in layouts.
					ps.selectedShootingSchedule = ps.shootingSchedules.get(index);
					
					// Files of version 4 get the layout names reassigned.
					if(version == 4) 
					{
						// Renames the first eight layouts by position: three translated built-in
						// names, then five numbered custom names. If fewer than eight layouts were
						// read, get throws and the catch resets the schedules.
						ps.getShootingSchedules().get(0).setName(Translator.translate("DrehplanStyle1"));
						ps.getShootingSchedules().get(1).setName(Translator.translate("DrehplanStyle2"));
						ps.getShootingSchedules().get(2).setName(Translator.translate("DrehplanStyle3"));
						ps.getShootingSchedules().get(3).setName("Eigenes Layout 1");
						ps.getShootingSchedules().get(4).setName("Eigenes Layout 2");
						ps.getShootingSchedules().get(5).setName("Eigenes Layout 3");
						ps.getShootingSchedules().get(6).setName("Eigenes Layout 4");
						ps.getShootingSchedules().get(7).setName("Eigenes Layout 5");
					}					
				}
			}
			catch (Exception ex)
			{
				// Any exception in the schedule section restores the built-ins and records the
				// section; the sections below are still attempted.
				ex.printStackTrace();
				System.out.println("Exception has been caught. Settings will be reset!");
				problemString.append(Translator.translate("Drehplan")).append(", ");
				ps.resetShootingSchedules();
			}

			try
			{
				// The Callsheet child is passed on even when it is null; that case is left to
				// CallSheetPrintSettings.fromElement.
				ps.callsheet = (CallSheetPrintSettings) CallSheetPrintSettings.fromElement(e.getChild("Callsheet"), version);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				System.out.println("Exception has been caught. Settings will be reset!");
				problemString.append(Translator.translate("Disposition")).append(", ");
				ps.callsheet = new CallSheetPrintSettings();
			}

			try
			{
				Element bd = e.getChild("Breakdowns");
				if (bd != null)
				{
					// Like the schedules, the selected index is read before the list is rebuilt,
					// and a missing value throws into the catch.
					int index = Integer.parseInt(bd.getChildText("SelectedBreakdown"));
					List<Element> elems = bd.getChildren("Breakdown");
					ps.breakdowns.clear();
					for (Element cse : elems)
						ps.breakdowns.add((CBreakdownSetting) CBreakdownSetting.fromElement(cse, version));
					// -1 means no selection. Any other value must index the rebuilt list, or get
					// throws and the catch runs.
					ps.selectedBreakdown = index == -1 ? null : ps.breakdowns.get(index);
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				System.out.println("Exception has been caught. Settings will be reset!");
				problemString.append(Translator.translate("Bildauszuege")).append(", ");
				// resetDefaults has an empty body, so breakdowns added before the failure stay in
				// the list and the selection keeps its previous value.
				ps.resetDefaults();
			}

			try
			{
				// Every single-object section follows the same pattern: load from the named child,
				// and on any exception record the section and put a freshly constructed default in
				// its place.
				ps.scenesPerElement = (ScenesPerElementPrefs) ScenesPerElementPrefs.load(e.getChild("ScenesPerElement"), version);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				System.out.println("Exception has been caught. Settings will be reset!");
				problemString.append(Translator.translate("BilderProElement")).append(", ");
				ps.scenesPerElement = new ScenesPerElementPrefs();
			}

			try
			{
				ps.shootingList = (ShootingListPrefs) ShootingListPrefs.load(e.getChild("ShootingList"), version);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				System.out.println("Exception has been caught. Settings will be reset!");
				problemString.append(Translator.translate("Drehfolge")).append(", ");
				ps.shootingList = new ShootingListPrefs();
			}

			try
			{
				ps.shootingTimes = (ShootingTimesPrefs) ShootingTimesPrefs.load(e.getChild("ShootingTimes"), version);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				System.out.println("Exception has been caught. Settings will be reset!");
				problemString.append(Translator.translate("Drehzeiten")).append(", ");
				ps.shootingTimes = new ShootingTimesPrefs();
			}

			try
			{
				ps.calendar = (CalendarSetting) CalendarSetting.read(e.getChild("Calendar"), version);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				System.out.println("Exception has been caught. Settings will be reset!");
				problemString.append(Translator.translate("Kalender")).append(", ");
				ps.calendar = new CalendarSetting();
			}

			try
			{
				ps.legend = (LegendPrintSettings) LegendPrintSettings.fromElement(e.getChild("Legend"), version);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				System.out.println("Exception has been caught. Settings will be reset!");
				problemString.append(Translator.translate("Legende")).append(", ");
				ps.legend = new LegendPrintSettings();
			}

			try
			{
				ps.setList = (SetListPrefs) SetListPrefs.load(e.getChild("SetList"), version);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				System.out.println("Exception has been caught. Settings will be reset!");
				problemString.append(Translator.translate("Motivliste")).append(", ");
				ps.setList = new SetListPrefs();
			}
			
			try
			{
				// The team list catch records the failure like the others, without printing the
				// reset notice.
				ps.teamList = (TeamListPrefs) TeamListPrefs.load(e.getChild("TeamList"), version);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				problemString.append(Translator.translate("Stabliste")).append(", ");
				ps.teamList = new TeamListPrefs();
			}

			try
			{
				ps.verticalStrips = (VerticalStripsPrefs) VerticalStripsPrefs.load(e.getChild("VerticalStrips"), version);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				System.out.println("Exception has been caught. Settings will be reset!");
				problemString.append(Translator.translate("VertikaleStaebchen")).append(", ");
				ps.verticalStrips = new VerticalStripsPrefs();
			}

			// The throw comes only after every section has been tried. The partly reset object is
			// then discarded, and the caller learns only that at least one section failed.
			if (problemString.length() > 0)
				throw new IllegalStateException("Problem with fuz 3 print prefs!");
		}
		return ps;
	}

	// GETTERS und SETTERS:

	public CBreakdownSetting getSelectedBreakdown()
	{
		return selectedBreakdown;
	}

	/**
	 * Returns the live list, so changes made through it show up in toElement and getAllPrintItems.
	 */
	public ArrayList<CBreakdownSetting> getBreakdowns()
	{
		return breakdowns;
	}

	public ScenesPerElementPrefs getScenesPerElement()
	{
		return scenesPerElement;
	}

	public CallSheetPrintSettings getCallsheet()
	{
		return callsheet;
	}

	public ShootingListPrefs getShootingList()
	{
		return shootingList;
	}

	/**
	 * Returns the live list that the selected schedule is looked up in when saving.
	 */
	public ArrayList<CHorizontalStripsSetting> getShootingSchedules()
	{
		return shootingSchedules;
	}

	public ShootingTimesPrefs getShootingTimes()
	{
		return shootingTimes;
	}

	public CalendarSetting getCalendar()
	{
		return calendar;
	}

	public LegendPrintSettings getLegend()
	{
		return legend;
	}

	public SetListPrefs getSetList()
	{
		return setList;
	}

	public TeamListPrefs getTeamList()
	{
		return teamList;
	}

	public VerticalStripsPrefs getVerticalStrips()
	{
		return verticalStrips;
	}

	public CHorizontalStripsSetting getSelectedShootingSchedule()
	{
		return selectedShootingSchedule;
	}

	/**
	 * Null falls back to the first schedule. A non-null value is stored without checking that it
	 * is in the list, and toElement writes -1 if it is not.
	 */
	public void setSelectedShootingSchedule(CHorizontalStripsSetting ss)
	{
		if (ss == null)
			selectedShootingSchedule = shootingSchedules.get(0);
		else
			selectedShootingSchedule = ss;
	}

	/**
	 * Accepts null to clear the selection, which is saved as -1.
	 */
	public void setSelectedBreakdown(CBreakdownSetting selectedBreakdown)
	{
		this.selectedBreakdown = selectedBreakdown;
	}

	public void setScenesPerElement(ScenesPerElementPrefs scenesPerElement)
	{
		this.scenesPerElement = scenesPerElement;
	}

	public void setCallsheet(CallSheetPrintSettings setting)
	{
		callsheet = setting;
	}

	public void setShootingList(ShootingListPrefs shootingList)
	{
		this.shootingList = shootingList;
	}

	public void setShootingTimes(ShootingTimesPrefs shootingTimes)
	{
		this.shootingTimes = shootingTimes;
	}

	public void setCalendar(CalendarSetting calendar)
	{
		this.calendar = calendar;
	}

	public void setLegend(LegendPrintSettings legend)
	{
		this.legend = legend;
	}

	public void setSetList(SetListPrefs setList)
	{
		this.setList = setList;
	}

	public void setTeamList(TeamListPrefs teamList)
	{
		this.teamList = teamList;
	}

	public void setVerticalStrips(VerticalStripsPrefs verticalStrips)
	{
		this.verticalStrips = verticalStrips;
	}
}
