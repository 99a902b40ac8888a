/*
 * Builds the per-cell display state for one strip in one column of a strip board, and collects the
 * calendar and unit-overlap warnings that apply to that cell. The constructor narrows the column
 * and the strip into typed fields and derives the shooting-range flags from the board's cached
 * indices. It then adjusts the font, creates the cell renderer and fills the conflicts list
 * through the static findConflicts. Last, it sets inConflict by comparing this cell with the
 * controller's board model. findConflicts checks each film object of a timed strip against
 * calendar events and against strips of the other units that overlap in time.
 */
package com.telmelia.gui.board3;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.ScrollLockBoard;
import com.telmelia.fuzdata.boards.TimedBoard;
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
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.fuzdata.strips.VirtualDayBreak;
import com.telmelia.fuzdata.strips.VirtualShootingPeriodMarker;
import com.telmelia.fuzdata.strips.VirtualUnitBreak;
import com.telmelia.fuzdata.strips.VirtualVoidStrip;
import com.telmelia.actions.DocumentPrefsHelper;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.CategoryActions2;
import com.telmelia.actions.BoardUtils;
import com.telmelia.actions.CommentRules;
import com.telmelia.gui.fuzwindow.BoardModel;
import com.telmelia.gui.arrangement.overlap.EventConflict;
import com.telmelia.gui.arrangement.overlap.OverlapWarning;
import com.telmelia.gui.arrangement.overlap.ArrangementWarning;
import com.telmelia.gui.board3.columntext.ColumnTextHelper;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.calendar.Event;
import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.tools.TimeTools;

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

/**
 * Holds the fields the cell renderer reads, filled once in the constructor; they are public and
 * nothing here recomputes them later.
 */
public class StripConflicts
{
	public FuzDocument document;
	public ManagedDoc<FuzDocument> managedDoc;
	public BoardPanel boardPanel;
	public StripGridModel gridModel;
	public Strip strip;
	public Scene scene;
	public Comment comment;
	public DayBreak dayBreak;
	public VirtualVoidStrip virtualVoidStrip;
	public VirtualUnitBreak virtualUnitBreak;
	public VirtualDayBreak virtualDayBreak;
	public VirtualShootingPeriodMarker shootingPeriodMarker;
	public FilmObjectStrip filmObjectStrip;
	public Column column;
	public CategoryColumn categoryColumn;
	public EnumColumn enumColumn;
	public CountableColumn countableColumn;
	public MainTableTextColumn mainTableTextColumn;
	public TagColumn tagColumn;
	public boolean synopsis;
	/**
	 * One more than the strip's index on the board: computeShootingBounds compares unsetIndex - 1
	 * with the board's shooting indices.
	 */
	public int unsetIndex;
	public int unit;
	public int offset;
	public int mode;
	public boolean allowOverlap;
	public boolean showDetails;
	/**
	 * False when the panel has no state, so unfoldSelected is false too.
	 */
	public boolean unitMatches;
	public Insets insets = BoardPanel.INSETS; 
	public Font font;
	public Color textColor =  Color.black;
	public Color backgroundColor = Color.white;
	/**
	 * Set by computeShootingBounds; firstUnset and lastUnset can only be true for the first or
	 * last shooting row of a unit board, or of a scroll-lock board that does not wrap a normal
	 * board.
	 */
	public boolean outsideRange = false;
	public boolean firstUnset = false;
	public boolean lastUnset = false;
	public boolean unfoldSelected = false;
	
	public Object cellRenderer;
	public ArrayList<ArrangementWarning> conflicts = new ArrayList<>(); 
	/**
	 * Whether this cell matches the board model's current column and strip, or CommentRules
	 * reports a conflict for it.
	 */
	public boolean inConflict = false;
	public UserPrefs prefs;
	
	public StripConflicts(BoardPanel boardPanel, Strip strip, Column column, int unsetIndex, int unit, int offset, int mode, boolean allowOverlap, boolean showDetails)
	{
		this.boardPanel = boardPanel;
		this.gridModel = boardPanel.getGridModel();
		this.document = boardPanel.getDoc();
		this.managedDoc = boardPanel.getManagedDoc();
		this.prefs = DocumentPrefsHelper.getUserPrefs(managedDoc);
		this.unsetIndex = unsetIndex;
		this.unit = unit;
		this.offset = offset; 
		this.mode = mode;
		this.allowOverlap = allowOverlap;
		this.showDetails = showDetails;
		unitMatches = boardPanel.getState() != null && boardPanel.getState().stateIndex == unsetIndex;
		font = boardPanel.getFont();
		outsideRange = false;
		firstUnset = false;
		lastUnset = false;
		inConflict = false;
		this.strip =  strip;
		this.column = column;
		// Unfolding applies only when the display option is on and the panel state's index equals
		// this row's unsetIndex.
		unfoldSelected = boardPanel.getController().displayOptions.unfoldSelectedStrip && unitMatches;
		// initStrips must run before the day-break check below, because dayBreak and
		// virtualDayBreak are only assigned there.
		initColumns();
		initStrips();
		computeShootingBounds();
		// Day breaks are bold when the cell belongs to no particular unit (unit 0) or to the unit
		// currently shown.
		if ((dayBreak != null || virtualDayBreak != null)
				&& (unit == 0 || boardPanel.getUnitState().getUnit() == unit))
			{font = font.deriveFont(Font.BOLD);}
		// Created after the bold font is chosen but before the strikethrough and the conflicts
		// list are added to this object.
		cellRenderer = ColumnTextHelper.RENDERER.createRenderer(this);
		if (scene != null && scene.isCancelled() && !(column instanceof TagColumn))
		{
			Map attributes = font.getAttributes();
			// putIfAbsent keeps any strikethrough setting the font already carries; tag columns of
			// cancelled scenes are never struck through.
			attributes.putIfAbsent(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
			font = font.deriveFont(attributes);
		}
		conflicts.clear();
		// A null virtual film object means every film object of the strip is checked.
		conflicts.addAll(findConflicts(boardPanel, filmObjectStrip, categoryColumn, null));
		BoardModel boardModel = boardPanel.getController().getBoardModel();
		if (boardModel != null)
		{
			// Reference comparison on both column and strip, so a cell with no film-object strip
			// also matches a board model whose strip is null when the columns are the same.
			if (this.column == boardModel.getColumn() && filmObjectStrip == boardModel.getFilmObjectStrip())
				inConflict = true;
			else if (filmObjectStrip != null)
			{
				// Asks CommentRules only when the selected state points at this exact row index
				// and unit.
				if (boardModel.getColumn() == this.column && boardPanel.getSelectedState() != null && 
						boardPanel.getSelectedState().stateIndex == this.unsetIndex && boardPanel.getSelectedState().unit == this.unit)
					{inConflict = CommentRules.isConflict(boardPanel, boardModel.getColumn(), filmObjectStrip);}
			}
		}
	}
	
	/**
	 * Each typed field is set independently, so a column that is an instance of several of these
	 * types fills several fields.
	 */
	private void initColumns()
	{
		categoryColumn = null;
		if (column instanceof CategoryColumn)
			categoryColumn = (CategoryColumn) column;
		else
			categoryColumn = null;
		if (column instanceof CountableColumn)
			countableColumn = (CountableColumn) column;
		else
			countableColumn = null;
		synopsis = false;
		if (column instanceof MainTableTextColumn)
		{
			mainTableTextColumn = (MainTableTextColumn) column;
			// Only a main-table text column flagged as synopsis sets synopsis; every other column
			// leaves it false.
			if (mainTableTextColumn.isSynopsis)
			{
				synopsis = true;
			}
		}
		else
			mainTableTextColumn = null;
		if (column instanceof TagColumn)
			tagColumn = (TagColumn) column;
		else
			tagColumn = null;
		if (column instanceof EnumColumn)
			enumColumn = (EnumColumn) column;
		else
			enumColumn = null;
	}

	/**
	 * With a null strip nothing is assigned, so all strip fields keep their initial null.
	 */
	private void initStrips()
	{
		if (strip != null)
		{
			if (strip instanceof Scene)
				scene = (Scene) strip;
			else
				scene = null;
			if (strip instanceof Comment)
				comment = (Comment) strip;
			else
				comment = null;
			if (strip instanceof FilmObjectStrip)
				filmObjectStrip = (FilmObjectStrip) strip;
			else
				filmObjectStrip = null;
			if (strip instanceof DayBreak)
				dayBreak = (DayBreak) strip;
			else
				dayBreak = null;
			if (strip instanceof VirtualDayBreak)
				virtualDayBreak = (VirtualDayBreak) strip;
			else
				virtualDayBreak = null;
			if (strip instanceof VirtualVoidStrip)
				virtualVoidStrip = (VirtualVoidStrip) strip;
			else
				virtualVoidStrip = null;
			if (strip instanceof VirtualUnitBreak)
				virtualUnitBreak = (VirtualUnitBreak) strip;
			else
				virtualUnitBreak = null;
			if (strip instanceof VirtualShootingPeriodMarker)
				shootingPeriodMarker = (VirtualShootingPeriodMarker) strip;
			else
				shootingPeriodMarker = null;
		}
	}

	
	private void computeShootingBounds()
	{
		Board synthBoard = boardPanel.getGridModel().getBoard();
		if (synthBoard instanceof UnitBoard)
		{
			UnitBoard unitBoard = (UnitBoard) synthBoard;
			// Example: with cachedFirstShootingIndex 4 and cachedLastShootingIndex 9, row
			// unsetIndex 5 maps to strip index 4, so it is in range and firstUnset is true;
			// unsetIndex 12 gives 11, which is outside.
			if (unitBoard.cachedFirstShootingIndex > unsetIndex - 1 || unitBoard.cachedLastShootingIndex < unsetIndex - 1)
				outsideRange = true;
			if ( unitBoard.cachedFirstShootingIndex == unsetIndex - 1)
				firstUnset = true;
			// When the cached last index is at or beyond the strip count, the last strip of the
			// board is treated as the last shooting row instead; with 10 strips that is unsetIndex
			// 10.
			if (unitBoard.cachedLastShootingIndex < synthBoard.stripCount())
			{
				if (unitBoard.cachedLastShootingIndex == unsetIndex - 1)
					lastUnset = true;
			}
			else
			{
				if (unsetIndex - 1 == unitBoard.stripCount() - 1)
					lastUnset = true;
			}
			// Boards of a specific unit never mark first or last rows; only unit 0 keeps them.
			if (unitBoard.unit != 0)
			{
				firstUnset =  false;
				lastUnset =  false;
			}
		}
		else if (synthBoard instanceof NormalBoard)
		{
			// A normal board only reports outsideRange; it never marks first or last rows.
			NormalBoard normalBoard = (NormalBoard) synthBoard;
			if (normalBoard.cachedFirstShootingIndex > unsetIndex - 1 || normalBoard.cachedLastShootingIndex < unsetIndex - 1)
				outsideRange = true;
			firstUnset =  false;
			lastUnset =  false;
		}
		else if (synthBoard instanceof ScrollLockBoard)
		{
			ScrollLockBoard scrollLockBoard = (ScrollLockBoard) synthBoard;
			if (scrollLockBoard.firstShootingIndex > unsetIndex - 1 || scrollLockBoard.lastShootingIndex < unsetIndex - 1)
				outsideRange = true;
			// The scroll-lock board's own first and last shooting indices are used, and the
			// wrapped board decides whether first and last rows are marked.
			if (scrollLockBoard.getSynthBoardIfViewBoard() instanceof NormalBoard)
			{
				firstUnset =  false;
				lastUnset =  false;
			}
			else
			{
				if (scrollLockBoard.firstShootingIndex == unsetIndex - 1)
					firstUnset = true;
				if (scrollLockBoard.lastShootingIndex < synthBoard.stripCount())
				{
					if (scrollLockBoard.lastShootingIndex == unsetIndex - 1)
						lastUnset = true;
				}
				else
				{
					if (unsetIndex - 1 == synthBoard.stripCount() - 1)
						lastUnset = true;
				}
				if ((scrollLockBoard.getSynthBoardIfViewBoard() instanceof UnitBoard) 
						&& ((UnitBoard) scrollLockBoard.getSynthBoardIfViewBoard()).unit != 0)
				{
					firstUnset =  false;
					lastUnset =  false;
				}
			}
		}
	}
	
	// Collects calendar conflicts and overlaps with other units for the film objects of a strip
	public static List<ArrangementWarning> findConflicts(BoardPanel boardPanel, FilmObjectStrip filmObjectStrip, CategoryColumn cellColumn, FilmObject virtualFilmObject)
	{
		// Returns an empty list unless conflicts are shown, the strip and category column are
		// non-null, the strip is not cancelled, and the strip sits on a timed board.
		ManagedDoc<FuzDocument> doc = boardPanel.managedDoc;
		List<ArrangementWarning> warnings = new ArrayList<>();
		if (DocumentPrefsHelper.getDocPrefs(doc).showConflicts)
		{
			if (filmObjectStrip != null && cellColumn != null)
			{
				if (!filmObjectStrip.isCancelled())
				{
					Board board = boardPanel.getGridModel().getBoard();
					// A scroll-lock board is unwrapped so the index and times come from the board
					// it shows.
					if (board instanceof ScrollLockBoard)
						board = ((ScrollLockBoard) board).getSynthBoardIfViewBoard();
					int index = board.indexOf(filmObjectStrip);
					if (board instanceof TimedBoard && index >= 0)
					{
						TimedBoard timedBoard = (TimedBoard) board;
						TimeZone tz = doc.getDoc().content.prefs.timeZone;
						long from = timedBoard.getStartTimePTZ(index);
						long to = timedBoard.getEndTimePTZ(index);
						// Entire-day strips have both bounds converted with the project time zone
						// before any overlap test.
						if (timedBoard.isEntireDay(index))
						{
							from = TimeTools.convertTime(from, TimeTools.ENTIRE_DAY, tz);
							to = TimeTools.convertTime(to, TimeTools.ENTIRE_DAY, tz);
						}
						long duration = BoardUtils.getDuration(timedBoard, index);
						// Opaque events from every visible calendar that is not hidden, gathered
						// once per strip and reused for each film object's attendee check.
						Set<Event> panelEvents = new HashSet<Event>();
						Collection<FuzCalendar> fuzCalendars = DocumentRights.getVisibleCalendars(doc.getDoc().content.prefs.calPrefs.fuzCalendars, doc);
						for (FuzCalendar fuzCalendar : fuzCalendars)
						{
							if (DocumentPrefsHelper.getCalPrefs(doc).cachedHiddenCalendars.contains(fuzCalendar))
								continue;
							Collection<Event> events = fuzCalendar.getEventsBetween(from, to, tz, null);
							for (Event event : events)
							{
								if (event.isOpaque())
									panelEvents.add(event);
							}
						}
						for (FilmObject filmObject : filmObjectStrip.filmobjects)
						{
							// When a virtual film object is given, only that exact instance is
							// checked.
							if (virtualFilmObject != null && virtualFilmObject != filmObject)
								continue;
							// Skips film objects outside this column's category, and everything
							// when the column is not shown to the document's user.
							if (!cellColumn.cat.getFilmObjectsOnly_fromCache().contains(filmObject))
								continue;
							if (!DocumentRights.isColumnShown(doc, cellColumn))
								continue;
							CalendarBase calendar = CategoryActions2.getCalendar(filmObject);
							if (calendar != null)
							{
								Collection<Event> events = calendar.getEventsBetween(from, to, tz, null);
								for (Event event : events)
								{
									long eventFrom = event.getStartIfEntireDay(tz);
									long eventTo = event.getEndIfEntireDay(tz);
									if (TimeTools.overlaps(eventFrom, eventTo, from, to))
										warnings.add(new EventConflict(filmObject, timedBoard, filmObjectStrip, event, doc.getDoc()));
								}
							}
							// Panel events count for a film object when its c1 value is among the
							// event's attendees and the times overlap.
							if (filmObject.c1 != null)
							{
								for (Event event : panelEvents)
								{
									if (event.getAttendees().contains(filmObject.c1))
									{
										long eventFrom = event.getStartIfEntireDay(tz);
										long eventTo = event.getEndIfEntireDay(tz);
										if (TimeTools.overlaps(eventFrom, eventTo, from, to))
											warnings.add(new EventConflict(filmObject, timedBoard, filmObjectStrip, event, doc.getDoc()));
									}
								}
							}
							UnitBoard unitBoard = BoardUtils.getUnitBoard(timedBoard, filmObjectStrip);
							NormalBoard normalBoard = timedBoard.getNormalBoard();
							// Minutes converted to milliseconds; 30 minutes gives 1,800,000,
							// widening the strip's range by that amount on both sides before
							// comparing with other units.
							long bufferTime = 60000L * (long) doc.getDoc().content.prefs.unitPrefs.minutesBetweenUnitChange;
							for (UnitBoard otherUnitBoard : normalBoard.unitBoards)
							{
								// Only other unit boards of the same normal board are checked; the
								// strip's own unit is skipped.
								if (otherUnitBoard == unitBoard)
									continue;
								List<FilmObjectStrip> otherStrips = BoardUtils.getStrips(otherUnitBoard, duration, false);
								for (FilmObjectStrip otherStrip : otherStrips)
								{
									int otherIndex = otherUnitBoard.indexOf(otherStrip);
									if (TimeTools.overlaps(from - bufferTime, to + bufferTime, otherUnitBoard.cachedStartTime[otherIndex], otherUnitBoard.cachedEndTime[otherIndex]))
									{
										final FilmObject exactMatch;
										final FilmObject inSameCat;
										// An identical film object in the overlapping strip takes
										// priority; a c1 match is only searched for when there is
										// none.
										exactMatch = otherStrip.filmobjects.contains(filmObject) ? filmObject : null;
										if (exactMatch != null)
											inSameCat = null;
										else if (filmObject.c1 != null)
										{
											// A c1 match needs the same c1 reference, a shown
											// column for the other object, and either category
											// column flagged to conflict on simultaneous use.
											inSameCat = otherStrip.filmobjects.stream().filter(f -> 
												DocumentRights.isColumnShown(doc, f.cachedCategoryColumn) && 
												filmObject.c1 == f.c1 && 
												(filmObject.cachedCategoryColumn.c1CausesConflictWhenUsedSimulatenously || 
														f.cachedCategoryColumn.c1CausesConflictWhenUsedSimulatenously)).findAny().orElse(null);
										}
										else
											inSameCat = null;
										FilmObject otherFilmObject = null;
										boolean c1 = false;
										if (exactMatch != null)
											otherFilmObject = exactMatch;
										else
										{
											if (inSameCat != null)
											{									
												otherFilmObject = inSameCat;
												// The c1 flag tells OverlapWarning that the match
												// came through c1 rather than the same film object.
												c1 = true;
											}
										}
										if (otherFilmObject != null)
											warnings.add(new OverlapWarning(filmObject, timedBoard, filmObjectStrip, otherStrip, otherFilmObject, otherUnitBoard, c1, doc.getDoc()));
									}
								}
							}
						}
					}
				}
			}
		}
		// Warnings keep the order found: per film object, its calendar events, then panel events,
		// then unit overlaps.
		return warnings;
	}
	
}
