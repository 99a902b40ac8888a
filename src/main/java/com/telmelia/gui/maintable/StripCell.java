/*
 * Builds a per-cell snapshot that the main table's painters use to draw one strip/column cell. The
 * constructor copies table context and preferences, then caches typed views of the column and
 * strip. It derives shooting-range flags from the board's cached first and last shooting indices,
 * adjusts the font and asks StripValueProvider for painter state. It then collects conflicts and
 * decides whether the cell is focused. The static findConflicts also works alone: for film-object
 * strips in category columns on calendar boards it reports blocked times, blocking calendar events
 * shared by a contact, and clashes with other units' strips on the same day.
 */
package com.telmelia.gui.maintable;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.TableActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.BoardStripList;
import com.telmelia.fuzdata.boards.CalendarBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.calendar.FuzCalendar;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.fuzdata.prefs.projectprefs.Column;
import com.telmelia.fuzdata.prefs.userprefs.UserPrefs;
import com.telmelia.fuzdata.strips.CachedDayInfo;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.DayBreakStrip;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.StartMarkerStrip;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.fuzdata.strips.VirtualDayStrip;
import com.telmelia.gui.fuzwindow.ColumnStripPair;
import com.telmelia.gui.maintable.conflicts.Conflict;
import com.telmelia.gui.maintable.conflicts.EventConflict;
import com.telmelia.gui.maintable.conflicts.StripConflict;
import com.telmelia.gui.cell.StripValueProvider;
import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.calendar.CalendarEvent;
import com.selrenix.tools.DateUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.font.TextAttribute;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class StripCell
{
	public FuzDocument document;
	public ManagedDoc<FuzDocument> managedDoc;
	public MainTable table;
	public MainTableModel boardModel;

	// Strip und Column
	public Strip strip;
	public Scene scene;
	public Comment comment;
	public DayBreak dayBreak;
    /**
     * Each typed strip field holds strip cast to that type, or null; several can be non-null at
     * once when strip is an instance of more than one type.
     */
    public CachedDayInfo rowStrip;
	public DayBreakStrip timedStrip;
	public VirtualDayStrip spacerStrip;
	public StartMarkerStrip headerStrip;
	public FilmObjectStrip filmObjectStrip;

	/**
	 * Like the strip views, each typed column field is column cast to that type or null, filled by
	 * cacheColumnTypes.
	 */
	public Column column;
	public CategoryColumn categoryColumn;
	public EnumColumn enumColumn;
	public CountableColumn countableColumn;
	public MainTableTextColumn textColumn;
	public TagColumn tagColumn;

	public boolean isSynopsis;

	// Cellendaten
	public int row;
	public int col;
	public int width;
	public int height;
	public boolean isSelected;
	public boolean hasFocus;
	public boolean isCurrent;

	public Insets insets = MainTable.CELL_INSETS;
	public Font font;
	public Color foreground=Color.black;
	public Color background=Color.white;
	/**
	 * Set by cacheShootingFlags from the board's shooting range; the constructor resets them
	 * first, and only true is ever written for outsideShooting.
	 */
	public boolean outsideShooting=false;
	public boolean isFirstShootingDay=false;
	public boolean isLastShootingDay=false;
	public boolean isUnfoldedSelected=false;

	/**
	 * Whatever StripValueProvider returns for this cell, computed once in the constructor for the
	 * painter.
	 */
	public Object painterState;

	public UserPrefs userPrefs;
	
	/**
	 * Stays empty unless the cell has both a film-object strip and a category column and conflicts
	 * are enabled.
	 */
	public ArrayList<Conflict> conflicts = new ArrayList<Conflict>();
	public boolean conflictFocused=false;


	/**
	 * The cached type fields must be filled before the font, painter-state and conflict steps,
	 * because those steps read scene, dayBreak, spacerStrip, filmObjectStrip and categoryColumn.
	 */
	public StripCell(MainTable table, Strip strip, Column column, int row, int col, int width, int height, boolean isSelected, boolean hasFocus)
	{
		this.table = table;
		this.boardModel = table.getModel();
		this.document = table.getDocument();
		this.managedDoc = table.getManagedDoc();
		this.userPrefs = MainTablePrefs.getUserPrefs(this.managedDoc);
		this.row = row;
		this.col = col;
		this.width = width;
		this.height = height;
		this.isSelected = isSelected;
		this.hasFocus = hasFocus;
		// Compares only the focused row, so every cell in that row counts as current, whatever its
		// column.
		this.isCurrent = table.getFocus() != null && (table.getFocus().row == row);
		this.font = table.getFont();

		// Reset
		this.outsideShooting = false;
		this.isFirstShootingDay = false;
		this.isLastShootingDay = false;
		this.conflictFocused = false;

		// Umgebung cachen
		this.strip = strip;
		this.column = column;
		// True only when the window setting to unfold the selected strip is on and this cell is in
		// the current row.
		this.isUnfoldedSelected = table.getFuzWindow().viewWindowSettings.unfoldSelectedStrip && this.isCurrent;
		cacheColumnTypes();
		cacheStripTypes();
		cacheShootingFlags();

		// Wenn Wechseltage + erste Spalte, dann immer bold
		boolean isFirstColumn = (col==0 || table.createPaintCache().getInfoColumnStart()==col);
		if( (dayBreak!=null || spacerStrip!=null) && isFirstColumn)
		{
			this.font = this.font.deriveFont(Font.BOLD);
		}

		// Zustand für den Painter
		painterState = StripValueProvider.instance.getValue(this);

		// Wenn die Szene abgesagt ist, dann durchstreichen
		if(scene!=null && scene.isCancelled() && !(column instanceof TagColumn))
		{
			Map attr = this.font.getAttributes();
			// putIfAbsent leaves any strikethrough setting the font already has unchanged; tag
			// columns of cancelled scenes are not struck through.
			attr.putIfAbsent(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
			this.font = this.font.deriveFont(attr);
		}


		//Label Conflicts
		conflicts.clear();

		// Passing null as the film-object filter checks every film object on the strip.
		conflicts.addAll( findConflicts(table,filmObjectStrip,categoryColumn,null) );

		//focus on the column/strip pair selected in the window
		final ColumnStripPair focusedPair = table.getFuzWindow().getCurrentCopyValue();
		if(focusedPair!=null)
		{
			// An exact column-and-strip match with the window's copy value always focuses.
			// Otherwise, in the same column only the table's current cell can be focused, and only
			// if the copied column can be set on this strip.
			if(this.column == focusedPair.getColumn() && filmObjectStrip == focusedPair.getStrip())
			{
				conflictFocused = true;
			}
			else if (filmObjectStrip!=null && focusedPair.getColumn() == this.column)
			{
				if(table.getCell()!=null && table.getCell().row == this.row && table.getCell().col == this.col)
				{
					conflictFocused = TableActions.canSetColumnOnStrip(table,focusedPair.getColumn(),filmObjectStrip);
				}
			}
		}

	}


	/**
	 * Every instanceof test is independent, so a column matching several types fills several
	 * fields; isSynopsis is true only for a text column flagged as synopsis.
	 */
	private void cacheColumnTypes()
	{
		categoryColumn = null;
		if(column instanceof CategoryColumn)
		{
			categoryColumn = (CategoryColumn) column;
		}
		else {categoryColumn = null;}


		if(column instanceof CountableColumn)
		{
			countableColumn = (CountableColumn) column;
		}
		else {countableColumn = null;}

		isSynopsis = false;
		if(column instanceof MainTableTextColumn)
		{
			textColumn = (MainTableTextColumn) column;
			if(textColumn.isSynopsis)
			{
				isSynopsis = true;
			}
		}
		else {textColumn = null;}


		if(column instanceof TagColumn)
		{
			tagColumn = (TagColumn) column;
		}
		else {tagColumn = null;}


		if(column instanceof EnumColumn)
		{
			enumColumn = (EnumColumn) column;
		}
		else {enumColumn = null;}
	}




	private void cacheStripTypes()
	{
		// When strip is null nothing is assigned, so the typed strip fields keep their initial
		// null values.
		if(strip != null)
		{
			if(strip instanceof Scene) {scene=(Scene)strip;} else {scene=null;}
			if(strip instanceof Comment) {comment = (Comment)strip;} else {comment=null;}
			if(strip instanceof FilmObjectStrip) {filmObjectStrip=(FilmObjectStrip)strip;} else {filmObjectStrip=null;}
			if(strip instanceof DayBreak) {dayBreak = (DayBreak)strip;} else {dayBreak=null;}
			if(strip instanceof VirtualDayStrip) {spacerStrip = (VirtualDayStrip)strip;} else { spacerStrip = null;}
            if(strip instanceof CachedDayInfo) {rowStrip = (CachedDayInfo)strip;} else { rowStrip=null;}
			if(strip instanceof DayBreakStrip) {timedStrip = (DayBreakStrip)strip;} else { timedStrip=null;}
			if(strip instanceof StartMarkerStrip) {headerStrip = (StartMarkerStrip)strip;} else {headerStrip=null;}
		}
	}




	/**
	 * Table rows are offset by one from strip indices, so row r is compared as index r-1. Example:
	 * first index 3 and last index 10 make row 4 the first shooting day and row 11 the last; rows
	 * 1 to 3 and 12 onward are outside shooting.
	 */
	private void cacheShootingFlags()
	{
		Board board = table.getModel().getBoard();
		if(board instanceof UnitBoard)
		{
			UnitBoard ub = (UnitBoard) board;
			if( ( ub.cachedFirstShootingIndex > row-1 || ub.cachedLastShootingIndex < row-1))
			{
				this.outsideShooting = true;
			}
			this.isFirstShootingDay = (ub.cachedFirstShootingIndex == row-1);
			// When the cached last index is at or beyond the strip count, the final strip is
			// marked as the last day instead. For example, with 8 strips and a last index of 8,
			// row 8 (index 7) gets the mark.
			if(ub.cachedLastShootingIndex < board.stripCount())
			{
				this.isLastShootingDay = (ub.cachedLastShootingIndex == row-1);
			}
			else
			{
				this.isLastShootingDay = row-1 == ub.stripCount()-1;
			}
			// in eigenen Unit dont mark
			if(ub.unit != 0)
			{
				this.isFirstShootingDay = false;
				this.isLastShootingDay = false;
			}
		}
		else if(board instanceof NormalBoard)
		{
			NormalBoard nb = (NormalBoard) board;
			if( ( nb.cachedFirstShootingIndex > row-1 || nb.cachedLastShootingIndex < row-1))
			{
				this.outsideShooting = true;
			}
			// Normal boards mark only whether a row is outside shooting, never first or last days.
			this.isFirstShootingDay = false;
			this.isLastShootingDay = false;
		}
		else if(board instanceof BoardStripList)
		{
			// Applies the same index rules using the strip list's own indices; its board view
			// decides whether first and last marks apply at all.
			BoardStripList stripList = (BoardStripList) board;
			if( ( stripList.firstShootingIndex > row-1 || stripList.lastShootingIndex < row-1))
			{
				this.outsideShooting = true;
			}
			if(stripList.getBoardView() instanceof NormalBoard)
			{
				this.isFirstShootingDay = false;
				this.isLastShootingDay = false;
			}
			else
			{
				this.isFirstShootingDay = (stripList.firstShootingIndex == row-1);
				if(stripList.lastShootingIndex < board.stripCount())
				{
					this.isLastShootingDay = (stripList.lastShootingIndex == row-1);
				}
				else
				{
					this.isLastShootingDay = row-1 == board.stripCount()-1;
				}
				if(stripList.getBoardView() instanceof UnitBoard && ((UnitBoard)stripList.getBoardView()).unit != 0)
				{
					this.isFirstShootingDay = false;
					this.isLastShootingDay = false;
				}
			}
		}

	}






	/**
	 * Returns an empty list when conflicts are hidden in the window prefs, the strip or column is
	 * null, the strip is cancelled, or the board is not a calendar board containing the strip. One
	 * Conflict is added per match, so the same event can appear more than once.
	 */
	public static List<Conflict> findConflicts(MainTable table, FilmObjectStrip filmObjectStrip, CategoryColumn catColumn, FilmObject optOnlyForFilmObject)
	{
		ManagedDoc<FuzDocument> ctrl = table.managedDoc;
		List<Conflict> conflicts = new ArrayList<Conflict>();

		//Konflikte anzeigen?
		if(!MainTablePrefs.getFuzWindowPrefs(ctrl).showConflicts) {return conflicts;}

		if(filmObjectStrip==null) return conflicts;
		if(catColumn==null) return conflicts;

		if(filmObjectStrip.isCancelled()) {return conflicts;}

		Board board = table.getModel().getBoard();
		if(board instanceof BoardStripList)
		{
			// A strip list is unwrapped to its board view, so the strip index and the
			// calendar-board check refer to the underlying board.
			board = board.getBoardView();
		}

		int stripIndex = board.indexOfStrip(filmObjectStrip);

		//Konflikte nur bei Kalender-Boards
		if(board instanceof CalendarBoard && stripIndex>=0)
		{
			CalendarBoard timedBoard = (CalendarBoard)board;

			final TimeZone tz = ctrl.getDocument().content.prefs.timeZone;
			long strip_start = timedBoard.getDayStart(stripIndex);
			long strip_end = timedBoard.getDayEnd(stripIndex);

			// For fixed days both ends are truncated to the unit given by DateUtils.calendarField
			// in the document's time zone before any overlap test.
			if( timedBoard.isDayFixed(stripIndex) )
			{
				strip_start = DateUtils.truncateTo(strip_start, DateUtils.calendarField, tz );
				strip_end = DateUtils.truncateTo(strip_end, DateUtils.calendarField, tz );
			}

			// This date selects which day's strips in the other units are compared below.
			long mutcOfStrip = BoardCtrl.getDateAtOrBefore(timedBoard,stripIndex);

			Set<CalendarEvent> allFuzCalEventsDuringStrip = new HashSet<CalendarEvent>();
			// Blocking events from writable, non-hidden calendars are gathered once per call and
			// reused for every film object on the strip.
			for(FuzCalendar fuzcal : RightsCtrl.filterWritableItemsOf(ctrl.getDocument().content.prefs.calPrefs.fuzCalendars,ctrl))
			{
				if(MainTablePrefs.getUserCalendarPrefs(ctrl).cachedHiddenCalendars.contains(fuzcal)){continue;}
				Collection<CalendarEvent> events = fuzcal.getCalendarEvents(strip_start, strip_end, tz, null);
				for (CalendarEvent e : events)
				{
					if(e.isBlocking())
					{
						allFuzCalEventsDuringStrip.add(e);
					}
				}
			}


			for (FilmObject filmObject : filmObjectStrip.filmobjects)
			{
				// Wenn in einem konflikttest nur noch für ein Filmobject
				if(optOnlyForFilmObject!=null && optOnlyForFilmObject!=filmObject){continue;}
				// hat das FO / der Body die Permission?
				if(!catColumn.cat.getAllFilmObjects().contains(filmObject)){continue;}
				if(!RightsCtrl.isItemWritableIn(ctrl,catColumn)){continue;}

				///////////////////////////////////////////
				//Blockierzeiten
				CalendarBase blockingTimesCal = FilmObjectActions.getBlockingTimes(filmObject);
				if(blockingTimesCal!=null)
				{
					Collection<CalendarEvent> foBlockedTimes = blockingTimesCal.getCalendarEvents(strip_start,strip_end,tz,null);
					for (CalendarEvent e : foBlockedTimes)
					{
						// Events returned for the range are still checked for overlap in the
						// document's zone before a conflict is recorded.
						if(DateUtils.overlaps(e.getStartInZone(tz), e.getEndInZone(tz), strip_start, strip_end))
						{
							Conflict conflictBox = new EventConflict(filmObject,timedBoard,filmObjectStrip,e, ctrl.getDocument() );
							conflicts.add(conflictBox);
						}
					}
				}


				////////////////////////////////////////////
				//FuzCalendarEvents

				// ist das objekt/kontakt in einem blockierenden event?
				if(filmObject.contact1!=null)
				{
					for (CalendarEvent e : allFuzCalEventsDuringStrip)
					{
						// Only an event listing the object's contact1 as a contact conflicts with
						// it.
						if(e.getContacts().contains(filmObject.contact1))
						{
							if(DateUtils.overlaps(e.getStartInZone(tz), e.getEndInZone(tz), strip_start, strip_end))
							{
								Conflict conflictBox = new EventConflict(filmObject,timedBoard,filmObjectStrip,e, ctrl.getDocument() );
								conflicts.add(conflictBox);
							}
						}
					}
				}


				/////////////////////////////////////////////
				//Überschneidungen mit anderen Units, inkl. Pufferzeit beim Unitwechsel

				UnitBoard ub_of_Strip = BoardCtrl.findUnitBoardContaining(timedBoard,filmObjectStrip);
				NormalBoard nb = timedBoard.getNormalBoard();
				// The buffer is turned from minutes into milliseconds and widens the strip on both
				// sides. Example: 30 minutes gives 1,800,000 ms, so a strip from 10:00 to 12:00 is
				// compared as 9:30 to 12:30.
				long minsBetweenUnitChange = ctrl.getDocument().content.prefs.unitPrefs.minutesBetweenUnitChange * 60l * 1000l;

				for (UnitBoard ub : nb.unitBoards)
				{
					// The strip's own unit is skipped, since only clashes with other units are
					// reported.
					if(ub==ub_of_Strip){continue;}
					List<FilmObjectStrip> fos_in_other_ub = BoardCtrl.getFilmStripsOfUnitDay(ub,mutcOfStrip,false);
					for (FilmObjectStrip otherFOS : fos_in_other_ub)
					{
						// The cached start and end arrays of the other unit board are indexed by
						// that board's strip index.
						int indexOfOtherFOS = ub.indexOfStrip(otherFOS);
						long otherFOS_strip_start = ub.cachedStartTime[indexOfOtherFOS];
						long otherFOS_strip_end = ub.cachedEndTime[indexOfOtherFOS];
						//do the intervals overlap?
						if(DateUtils.overlaps(strip_start-minsBetweenUnitChange, strip_end+minsBetweenUnitChange, otherFOS_strip_start, otherFOS_strip_end))
						{
							FilmObject otherFO = null;
							boolean conflictBecauseOfContact = false;
							// does the contact1 or the body exist in a differnt strip, in a differnt unit at the same time?
							if(otherFOS.filmobjects.contains(filmObject))
							{
								otherFO = filmObject;
							}
							if(otherFO==null && filmObject.contact1!=null)
							{
								for (FilmObject currFO : otherFOS.filmobjects)
								{
									// A shared contact counts only for objects whose category
									// column is writable, and only if either side's column says
									// contact1 causes a conflict when used at the same time; the
									// first such object is taken.
									if(!RightsCtrl.isItemWritableIn(ctrl,currFO.cachedCategoryColumn)){continue;}

									if(filmObject.contact1 == currFO.contact1 && (filmObject.cachedCategoryColumn.c1CausesConflictWhenUsedSimulatenously || currFO.cachedCategoryColumn.c1CausesConflictWhenUsedSimulatenously))
									{
										otherFO = currFO;
										conflictBecauseOfContact = true;
										break;
									}
								}
							}

							//if conflict exist (by body or contact)
							if(otherFO != null)
							{
								// The conflict records the other strip, the clashing object, the
								// other unit and whether the clash came through a shared contact.
								Conflict confl = new StripConflict(filmObject,timedBoard,filmObjectStrip,otherFOS,otherFO,ub,conflictBecauseOfContact, ctrl.getDocument() );
								conflicts.add(confl);
							}

						}
					}
				}
			}
		}
		return conflicts;
	}
}
