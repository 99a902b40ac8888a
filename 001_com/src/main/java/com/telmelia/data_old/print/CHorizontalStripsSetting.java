/*
 * Holds the print settings for the horizontal strip schedule in the older data model, together
 * with its day-break and comment options. The constructor sets a default two-row scene template
 * and default column and category flags. getBuiltInSetting starts from those defaults and, for two
 * of the styles, replaces the template. getXmlElement and getDruckEinstellungenFromXML save and
 * load the settings through the base class under the element name "ShootingSchedule".
 * copyDataToFuz4PrintPrefs carries the settings into a HorizSchedulePrintPrefs and adjusts its
 * day-break and comment layouts.
 */
package com.telmelia.data_old.print;

import com.telmelia.data_old.CFilmObject;
import com.telmelia.data_old.CMainTableColumn;
import com.telmelia.data_old.print.layoutabletable.model.CContentLimiter;
import com.telmelia.data_old.print.layoutabletable.model.CContentOfCategory;
import com.telmelia.data_old.print.layoutabletable.model.CContentOfColumn;
import com.telmelia.data_old.print.layoutabletable.model.CContentShootingTime;
import com.telmelia.data_old.print.layoutabletable.model.CTemplateCell;
import com.telmelia.data_old.print.layoutabletable.model.CTemplateRow;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.HorizSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.layout.CContentBlockedElementsInDayBreak;
import com.telmelia.fuzdata.prefs.print.layout.CContentSpaceLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CFormattedContent;
import com.telmelia.fuzdata.prefs.print.layout.Content;
import com.telmelia.fuzdata.prefs.print.layout.SceneLayoutTemplate;
import com.telmelia.fuzdata.prefs.print.layout.TemplateCell;
import com.telmelia.fuzdata.prefs.print.layout.TemplateRow;
import com.telmelia.actions.AppContext;
import com.google.common.collect.Lists;
import com.selrenix.rest.i18n.TR;
import com.selrenix.tools.settings.annotations.SettingKey;

import java.awt.Insets;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

public class CHorizontalStripsSetting extends CPrintSettingsWithLayoutEditor implements Serializable {

	/**
	 * getBuiltInSetting picks one of these; STYLE_KLASSISCH keeps the template built by the
	 * constructor unchanged, and the other two replace it.
	 */
	public enum EBuiltInLayout {
		/**
		 * Classic style of storyboards
		 */
		STYLE_KLASSISCH,
		/**
		 * Refreshed layout for storyboards
		 */
		STYLE_NEU,
		/**
		 * Alternative layout for storyboards: Info is summarized in one single line
		 */
		STYLE_EINZEILIG;
	}

	@SettingKey(value = "PrintComments")
	private boolean				PrintComments								= true;

	/**
	 * When true, copyDataToFuz4PrintPrefs adds blocked-element content to the day-break layout; it
	 * is separate from isPrintBlockingTimes, which feeds the conflicts flag.
	 */
	@SettingKey(value = "PrintBlockingTimesInDayBreak")
	private boolean				PrintBlockingTimesInDayBreak				= false;

	@SettingKey(value = "PrintMoodColors")
	private boolean				PrintMoodColors								= true;

	@SettingKey(value = "DayBreakBeforeDay")
	private boolean				DayBreakBeforeDay							= true;

	@SettingKey(value = "DayBreakAfterDay")
	private boolean				DayBreakAfterDay							= false;

	/**
	 * Applied only to the first row of both the day-break and the comment layouts during
	 * conversion.
	 */
	@SettingKey(value = "RowHeightDayBreaksAndComments")
	private int					RowHeightDayBreaksAndComments				= 15;

	/**
	 * Applied during conversion to every CFormattedContent in every row of both the day-break and
	 * the comment layouts.
	 */
	@SettingKey(value = "FontSizeDayBreaksAndComments")
	private int					FontSizeDayBreaksAndComments				= 8;

	public boolean isPrintComments()
	{
		return PrintComments;
	}

	public void setPrintComments(boolean pPrintComments)
	{
		PrintComments = pPrintComments;
	}

	public boolean isPrintBlockingTimesInDayBreak()
	{
		return PrintBlockingTimesInDayBreak;
	}

	public void setPrintBlockingTimesInDayBreak(boolean pPrintBlockingTimesInDayBreak)
	{
		PrintBlockingTimesInDayBreak = pPrintBlockingTimesInDayBreak;
	}

	public boolean isPrintMoodColors()
	{
		return PrintMoodColors;
	}

	public void setPrintMoodColors(boolean pPrintMoodColors)
	{
		PrintMoodColors = pPrintMoodColors;
	}


	public boolean isDayBreakBeforeDay()
	{
		return DayBreakBeforeDay;
	}

	public void setDayBreakBeforeDay(boolean pDayBreakBeforeDay)
	{
		DayBreakBeforeDay = pDayBreakBeforeDay;
	}

	public boolean isDayBreakAfterDay()
	{
		return DayBreakAfterDay;
	}

	public void setDayBreakAfterDay(boolean pDayBreakAfterDay)
	{
		DayBreakAfterDay = pDayBreakAfterDay;
	}

	public int getRowHeightDayBreaksAndComments() {
		return RowHeightDayBreaksAndComments;
	}

	public void setRowHeightDayBreaksAndComments(int pRowHeightDayBreaksAndComments) {
		RowHeightDayBreaksAndComments = pRowHeightDayBreaksAndComments;
	}

	public int getFontSizeDayBreaksAndComments() {
		return FontSizeDayBreaksAndComments;
	}

	public void setFontSizeDayBreaksAndComments(int pFontSizeDayBreaksAndComments) {
		FontSizeDayBreaksAndComments = pFontSizeDayBreaksAndComments;
	}

	@Override
	public void copyDataToFuz4PrintPrefs(FuzDocument fuzDocument, PrintPrefs fuz4PrintPrefs, Map<CMainTableColumn, MainTableColumn> oldColumnToNewColumn, Map<CFilmObject, FilmObject> v4ToV6FilmObjects)
	{
		// The base copy runs first, so the fields set below get this class's values.
		super.copyDataToFuz4PrintPrefs(fuzDocument, fuz4PrintPrefs, oldColumnToNewColumn, v4ToV6FilmObjects);
		// The cast throws ClassCastException unless the caller passes the type named in
		// getCorrespondingFuz4Classes.
		HorizSchedulePrintPrefs	tFuz4PrintPrefs				=	(HorizSchedulePrintPrefs) fuz4PrintPrefs;

		// Drehplan hat keine Legende
		tFuz4PrintPrefs.printLegend						=	false;

		tFuz4PrintPrefs.comments						=	PrintComments;
		tFuz4PrintPrefs.moodColorsForFilmobjectStrips	=	PrintMoodColors;
		tFuz4PrintPrefs.dayBreakBeforeDays				=	DayBreakBeforeDay;
		tFuz4PrintPrefs.dayBreakAfterDays				=	DayBreakAfterDay;
		// Conflicts come from the inherited blocking-times flag, not from
		// PrintBlockingTimesInDayBreak.
		tFuz4PrintPrefs.conflicts						=	isPrintBlockingTimes();


		SceneLayoutTemplate tSceneLayoutTemplate		=	this.getItsLayout().toFuz4(SceneLayoutTemplate.class, oldColumnToNewColumn, v4ToV6FilmObjects);

		// A null conversion result leaves the target's existing scenesLayout in place.
		if (tSceneLayoutTemplate != null)
			tFuz4PrintPrefs.scenesLayout				=	tSceneLayoutTemplate;

		if (PrintBlockingTimesInDayBreak) {
			// The day-break layout needs at least one row, and that row at least one cell;
			// otherwise get throws IndexOutOfBoundsException.
			TemplateCell lastCell = tFuz4PrintPrefs.dayBreaksLayout.getRow(0).cells.get(tFuz4PrintPrefs.dayBreaksLayout.getRow(0).cells.size() - 1);
			// Added in this order, so the space limiter comes just before the blocked-elements
			// content at the end of the cell.
			lastCell.contents.add(new CContentSpaceLimiter());
			lastCell.contents.add(new CContentBlockedElementsInDayBreak(AppContext.createElementSource(fuzDocument)));
		}

		// Same treatment as the comment layout below: only row 0 gets the height, but the font
		// size reaches every row.
		tFuz4PrintPrefs.dayBreaksLayout.rows.get(0).RowHeight	= RowHeightDayBreaksAndComments;
		for (TemplateRow row : tFuz4PrintPrefs.dayBreaksLayout.rows) {
			for (TemplateCell cell : row.cells) {
				for (Content content : cell.contents) {
					if (content instanceof CFormattedContent) {
						((CFormattedContent) content).fontSize = FontSizeDayBreaksAndComments;
					}
				}
			}
		}

		tFuz4PrintPrefs.commentsLayout.rows.get(0).RowHeight	= RowHeightDayBreaksAndComments;
		for (TemplateRow row : tFuz4PrintPrefs.commentsLayout.rows) {
			for (TemplateCell cell : row.cells) {
				for (Content content : cell.contents) {
					if (content instanceof CFormattedContent) {
						((CFormattedContent) content).fontSize = FontSizeDayBreaksAndComments;
					}
				}
			}
		}

	}

	@Override
	public List<Class<? extends PrintPrefs>> getCorrespondingFuz4Classes() {
		// HorizSchedulePrintPrefs is the only target type, matching the cast in
		// copyDataToFuz4PrintPrefs.
		return Lists.newArrayList(HorizSchedulePrintPrefs.class);
	}

	public CHorizontalStripsSetting(String pSettingsName)
	{
		// use super class constructor
		super(pSettingsName);

		// work out data set
		for (int i=0; i<14; i++)
		{
			// Runs for categories 0 to 13: 0 is marked first, 1 is marked second, 1 to 12 are
			// marked middle and 13 is marked last. For example, i = 1 gets both second and middle.
			this.getKategorieEinstellungen(i).setMarkFirst(i == 0);
			this.getKategorieEinstellungen(i).setMarkSecond(i == 1);
			this.getKategorieEinstellungen(i).setMarkMiddle(i > 0 && i != 13);
			this.getKategorieEinstellungen(i).setMarkLast(i == 13);
			// Sets columns 8 to 21; only i = 12, which is column 20, is switched off.
			this.setDruckeSpalte(8 + i, i != 12);
		}

		this.setDruckeSpalte(5, false);

		// konfiguriere Vorlage
		this.getItsLayout().widths = new ArrayList<Float>(Arrays.asList(new Float[]
		{ 7f, 5f, 5f, 41f, 42f }));

		// Clears the inherited rows so that the template holds only the two rows built here.
		this.getItsLayout().rows.clear();

		CTemplateRow tRow = new CTemplateRow();
		CTemplateCell tCell = new CTemplateCell();

		// In row 1, cell 1 shows column 0 in bold, and the border Insets(0, 1, 0, 0) on later
		// cells draws a left edge only.
		tCell.getItsContents().add(new CContentOfColumn(0, false));
		tCell.setBold(true);
		tRow.getCells().add(tCell);

		tCell = new CTemplateCell();
		tCell.getItsContents().add(new CContentOfColumn(1, false));
		tRow.getCells().add(tCell);

		tCell = new CTemplateCell();
		tCell.getItsContents().add(new CContentOfColumn(3, false));
		tCell.setAlign(2);
		tRow.getCells().add(tCell);

		tCell = new CTemplateCell();
		tCell.getItsContents().add(new CContentOfColumn(6, false));
		tCell.setUpperCase(true);
		tCell.setBorder(new Insets(0, 1, 0, 0));
		tRow.getCells().add(tCell);

		tCell = new CTemplateCell();
		// The category 0 and category 1 contents share one cell, with a limiter between them.
		tCell.getItsContents().add(new CContentOfCategory(0, false));
		tCell.getItsContents().add(new CContentLimiter());
		tCell.getItsContents().add(new CContentOfCategory(1, false));
		tCell.setBorder(new Insets(0, 1, 0, 0));
		tRow.getCells().add(tCell);

		this.getItsLayout().rows.add(tRow);

		// 2. Zeile
		tRow = new CTemplateRow();
		tCell = new CTemplateCell();
		tCell.getItsContents().add(new CContentOfColumn(2, false));
		tRow.getCells().add(tCell);

		tCell = new CTemplateCell();
		tCell.getItsContents().add(new CContentOfColumn(4, false));
		tRow.getCells().add(tCell);

		tCell = new CTemplateCell();
		// The shooting time sits in the third cell of row 2, below column 3, and has the same
		// alignment as column 3.
		tCell.getItsContents().add(new CContentShootingTime());
		tCell.setAlign(2);
		tRow.getCells().add(tCell);

		tCell = new CTemplateCell();
		tCell.getItsContents().add(new CContentOfColumn(7, false));
		tCell.setBorder(new Insets(0, 1, 0, 0));
		tRow.getCells().add(tCell);

		tCell = new CTemplateCell();
		// This cell collects categories 2 to 13, then columns 22 to 26, each followed by a
		// limiter, and ends with column 5 with no trailing limiter: 35 contents in all.
		for (int i=2; i< 14;i++)
		{
			tCell.getItsContents().add(new CContentOfCategory(i, false));
			tCell.getItsContents().add(new CContentLimiter());
		}
		for (int i=0; i<5;i++)
		{
			tCell.getItsContents().add(new CContentOfColumn(22 + i, false));
			tCell.getItsContents().add(new CContentLimiter());
		}

		tCell.getItsContents().add(new CContentOfColumn(5, false));
		tCell.setBorder(new Insets(0, 1, 0, 0));
		tRow.getCells().add(tCell);

		this.getItsLayout().rows.add(tRow);
	}

	/**
	 * Every style starts from the constructor's defaults with an empty name and only gets a
	 * translated name here. A null pLayout throws NullPointerException at the switch.
	 */
	public static CHorizontalStripsSetting getBuiltInSetting(EBuiltInLayout pLayout)
	{
		CHorizontalStripsSetting tHorizontalStripsSetting	=	new CHorizontalStripsSetting("");

		CTemplateRow	tRow			=	new CTemplateRow();
		CTemplateCell	tCell			=	new CTemplateCell();

		switch (pLayout)
		{
			case STYLE_KLASSISCH:
				tHorizontalStripsSetting.setName(TR.translate("DrehplanStyle1"));

				break;

			case STYLE_NEU:
			{
				tHorizontalStripsSetting.setName(TR.translate("DrehplanStyle2"));

				// Four widths summing to 100, one for each of the four cells in both rows below.
				tHorizontalStripsSetting.getItsLayout().widths =
						new ArrayList<Float>(Arrays.asList(new Float[] { 8f, 7f, 45f, 40f }));
				tHorizontalStripsSetting.getItsLayout().rows.clear();

				// 1. Zeile

				tRow		=	new CTemplateRow();
				tCell		=	new CTemplateCell();
				tCell.getItsContents().add(new CContentOfColumn(0, false));
				tCell.setBold(true);
				tRow.getCells().add(tCell);

				tCell		=	new CTemplateCell();
				tCell.getItsContents().add(new CContentShootingTime());
				tCell.setAlign(2);
				tRow.getCells().add(tCell);

				tCell		=	new CTemplateCell();
				tCell.getItsContents().add(new CContentOfColumn(6, false));
				tCell.setUpperCase(true);
				tCell.setBorder(new Insets(0, 1, 0, 0));
				tRow.getCells().add(tCell);

				tCell		=	new CTemplateCell();
				tCell.getItsContents().add(new CContentOfColumn(7, false));
				tCell.setBorder(new Insets(0, 1, 0, 0));
				tRow.getCells().add(tCell);
				tHorizontalStripsSetting.getItsLayout().rows.add(tRow);

				// 2. Zeile

				tRow		=	new CTemplateRow();
				tCell		=	new CTemplateCell();
				tCell.getItsContents().add(new CContentOfColumn(2, false));
				tRow.getCells().add(tCell);

				tCell		=	new CTemplateCell();
				tCell.getItsContents().add(new CContentOfColumn(1, false));
				tCell.setAlign(2);
				tRow.getCells().add(tCell);

				tCell		=	new CTemplateCell();
				// Columns 3, 4 and 5 are the only contents built with true as the second argument.
				tCell.getItsContents().add(new CContentOfColumn(3, true));
				tCell.getItsContents().add(new CContentLimiter());
				tCell.getItsContents().add(new CContentOfColumn(4, true));
				tCell.getItsContents().add(new CContentLimiter());
				tCell.getItsContents().add(new CContentOfColumn(5, true));
				tCell.setBorder(new Insets(0, 1, 0, 0));
				tRow.getCells().add(tCell);

				tCell		=	new CTemplateCell();
				// Lists all 14 categories and then columns 22 to 26, each followed by a limiter,
				// so the cell ends in a limiter. Its border, Insets(1, 1, 0, 0), adds a top edge
				// to the left one.
				for (int i=0; i< 14;i++)
				{
					tCell.getItsContents().add(new CContentOfCategory(i, false));
					tCell.getItsContents().add(new CContentLimiter());
				}
				for (int i=0; i<5;i++)
				{
					tCell.getItsContents().add(new CContentOfColumn(22 + i, false));
					tCell.getItsContents().add(new CContentLimiter());
				}
				tCell.setBorder(new Insets(1, 1, 0, 0));
				tRow.getCells().add(tCell);
				tHorizontalStripsSetting.getItsLayout().rows.add(tRow);
			}
				break;

			case STYLE_EINZEILIG:
			{
				tHorizontalStripsSetting.setName(TR.translate("DrehplanStyle3"));
				// The single-line style is the only one that switches off portrait orientation.
				tHorizontalStripsSetting.setPortraitOrientation(false);

				tHorizontalStripsSetting.getItsLayout().widths =
						new ArrayList<Float>(Arrays.asList(new Float[] { 10f, 20f, 5f, 5f, 5f, 5f, 20f, 25f, 5f }));
				tHorizontalStripsSetting.getItsLayout().rows.clear();

				// 1. Zeile

				tRow		=	new CTemplateRow();
				tCell		=	new CTemplateCell();
				tCell.getItsContents().add(new CContentOfColumn(0, false));
				tCell.setBold(true);
				tRow.getCells().add(tCell);

				tCell		=	new CTemplateCell();
				tCell.getItsContents().add(new CContentOfColumn(6, false));
				tCell.setUpperCase(true);
				tCell.setBorder(new Insets(0, 1, 0, 0));
				tRow.getCells().add(tCell);

				tCell		=	new CTemplateCell();
				tCell.getItsContents().add(new CContentOfColumn(1, false));
				tCell.setBorder(new Insets(0, 1, 0, 0));
				tRow.getCells().add(tCell);

				tCell		=	new CTemplateCell();
				tCell.getItsContents().add(new CContentOfColumn(4, false));
				tCell.setBorder(new Insets(0, 1, 0, 0));
				tRow.getCells().add(tCell);

				tCell		=	new CTemplateCell();
				tCell.getItsContents().add(new CContentOfColumn(3, false));
				tCell.setBorder(new Insets(0, 1, 0, 0));
				tRow.getCells().add(tCell);

				tCell		=	new CTemplateCell();
				tCell.getItsContents().add(new CContentOfColumn(5, false));
				tCell.setBorder(new Insets(0, 1, 0, 0));
				tRow.getCells().add(tCell);

				tCell		=	new CTemplateCell();
				tCell.getItsContents().add(new CContentOfColumn(7, false));
				tCell.setBorder(new Insets(0, 1, 0, 0));
				tRow.getCells().add(tCell);

				tCell		=	new CTemplateCell();
				for (int i=0; i< 14;i++)
				{
					tCell.getItsContents().add(new CContentOfCategory(i, false));
					tCell.getItsContents().add(new CContentLimiter());
				}
				for (int i=0; i<5;i++)
				{
					tCell.getItsContents().add(new CContentOfColumn(22 + i, false));
					tCell.getItsContents().add(new CContentLimiter());
				}
				tCell.setBorder(new Insets(0, 1, 0, 0));
				tRow.getCells().add(tCell);

				tCell		=	new CTemplateCell();
				tCell.getItsContents().add(new CContentOfColumn(2, false));
				tCell.setBorder(new Insets(0, 1, 0, 0));
				tRow.getCells().add(tCell);

				tHorizontalStripsSetting.getItsLayout().rows.add(tRow);
			}
				break;

			// All three enum values have cases, so this branch is not reached for the current enum
			// values.
			default:
				break;
		}

		return tHorizontalStripsSetting;
	}

	@Override
	public Element getXmlElement()
	{
		Element rXmlElement;
		
		rXmlElement = super.getXmlElement();
		// The base class builds the element and only its name is replaced, so it is saved as
		// "ShootingSchedule".
		rXmlElement.setName("ShootingSchedule");
		
		return rXmlElement;
	}

	@Override
	public void restoreSettingsFromXmlElement(Element pElement, int pSaveFormatVersion)
	{
		// Adds nothing to the base restore, so the fields here load only as far as the base class
		// handles them.
		super.restoreSettingsFromXmlElement(pElement, pSaveFormatVersion);
		
	}
	public static CPrintSettings getDruckEinstellungenFromXML(Element pElement, int pSaveFormatVersion)
	{
		// Builds the constructor's defaults first and then restores from the element on top of
		// them.
		CHorizontalStripsSetting rDruckEinstellungen = new CHorizontalStripsSetting("");
		
		rDruckEinstellungen.restoreSettingsFromXmlElement(pElement, pSaveFormatVersion);
		
		return rDruckEinstellungen; 
	}


}
