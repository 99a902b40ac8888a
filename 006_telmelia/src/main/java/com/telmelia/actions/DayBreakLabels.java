/*
 * Builds display labels for day breaks and records undoable edits to their settings on a managed
 * document. Label building chooses which preferences apply from the kind of break (DayBreak,
 * VirtualDayBreak or VirtualUnitBreak) and from the unit prefs' series mode and shooting-day count
 * mode. Each setter returns early when the value is already as requested, or when no unit board
 * holds the break, or when protection forbids the change. Otherwise it changes a copy of the break
 * (or copies collected in a SerializationContext) and wraps it in a BlockAction that it adds to
 * the document. The time formatters share one static DateFormat and set its time zone before every
 * use.
 */
package com.telmelia.actions;

import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.projectprefs.UnitPrefs;
import com.telmelia.fuzdata.prefs.projectprefs.UnitPrefs.ShootingDayCountMode;
import com.telmelia.fuzdata.strips.Break;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.DayBreakPrefs;
import com.telmelia.fuzdata.strips.SerializableStrip;
import com.telmelia.fuzdata.strips.VirtualDayBreak;
import com.telmelia.fuzdata.strips.VirtualUnitBreak;
import com.telmelia.gui.DateFormats;
import com.telmelia.gui.board3.SelectionWish;
import com.google.common.base.Strings;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.localization.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.ListUtils;
import com.selrenix.serialization.SerializationContext;
import com.selrenix.serialization.SerializationHelper;
import com.selrenix.tools.DateUtils;
import com.selrenix.tools.ListJoiner;
import com.selrenix.tools.date.LabelFactory;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

import junit.framework.Assert;

/**
 * Contains helper methods for creating day break labels and for changing day break settings.
 */
public class DayBreakLabels {
	/**
	 * Shared by formatStartTime, formatEndTime and formatTime; a time zone set by one call stays
	 * on the instance, so each caller sets its own zone before formatting.
	 */
	private static DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

	/**
	 * Reads the never-count flag from whichever preferences govern counting for this kind of
	 * break. A VirtualDayBreak uses its first unit's vdbPrefs outside series mode or with TOGETHER
	 * or TOGETHER_AND_UNITWISE counting; in UNITWISE mode no prefs are chosen and the result is
	 * false. A DayBreak uses its own prefs in series mode unless counting is TOGETHER. A
	 * VirtualUnitBreak uses its connected break's prefs only in series mode with unitwise-style
	 * counting. Any other Break gives false.
	 */
	public static boolean isNeverCountAsShootingDay(Break b, UnitPrefs prefs) {
		DayBreakPrefs p = null;
		if (b instanceof VirtualDayBreak) {
			VirtualDayBreak vdb = (VirtualDayBreak) b;
			if (!prefs.seriesMode
					|| prefs.shootingDayCountMode == ShootingDayCountMode.TOGETHER
					|| prefs.shootingDayCountMode == ShootingDayCountMode.TOGETHER_AND_UNITWISE) {
				p = vdb.getFirstUnitDayBreak().vdbPrefs;
			}
		} else if (b instanceof DayBreak) {
			DayBreak db = (DayBreak) b;
			boolean takeDayBreak = prefs.seriesMode && prefs.shootingDayCountMode != ShootingDayCountMode.TOGETHER;
			if (takeDayBreak) {
				p = db.prefs;
			} else {
				// Outside series mode, or with TOGETHER counting, the setting of the virtual day's
				// first unit overrides the break's own prefs.
				p = db.cachedVirtualDayBreakInNB.getFirstUnitDayBreak().vdbPrefs;
			}
		} else if (b instanceof VirtualUnitBreak) {
			VirtualUnitBreak vub = (VirtualUnitBreak) b;
			boolean takeDayBreak = prefs.seriesMode
					&& (prefs.shootingDayCountMode == ShootingDayCountMode.UNITWISE || prefs.shootingDayCountMode == ShootingDayCountMode.TOGETHER_AND_UNITWISE);
			if (takeDayBreak) {
				p = vub.connectedDayBreak.prefs;
			}
		}
		return p != null ? p.neverCountAsShootingDay : false;
	}

	/**
	 * Assembles the label in a fixed order: unit prefix, end word, shooting-day text, "!" mark,
	 * date, time in parentheses, custom label. Shooting-day text appears only if the break lies in
	 * the shooting period, appendShootingDay is set and the chosen prefs enable the label. A
	 * non-shooting day then shows the day-off text only when drehfrei is set. For example,
	 * shooting day 5 with withDate gives the day text, then " - ", then the date.
	 */
	public static String buildLabel(Break b, boolean prefixWithUnit, boolean english, boolean appendShootingDay,
			boolean withCustomLabel, boolean withDate, boolean withTime, TimeZone timeZone, UnitPrefs prefs, boolean end,
			boolean drehfrei, boolean longDate, boolean withNeverCountMark) {
		StringBuilder label = new StringBuilder();
		if (prefixWithUnit && (b instanceof VirtualUnitBreak)) {
			// The unit index is zero-based, so unit 0 is shown as 1.
			label.append(MessageFormat.format(Messages.get(english ? "_UX" : "_UnitX"), ((VirtualUnitBreak) b).unit + 1));
		}
		if (end) {
			if (label.length() > 0) {
				label.append(" ");
			}
			label.append(Messages.get("Ende")).append(" ");
		}
		if (b instanceof DayBreak) {
			DayBreak db = (DayBreak) b;
			if (db.cachedisInShootingPeriod) {
				boolean showShootingDayLabel = false;
				// Follows the same prefs choice as isNeverCountAsShootingDay for a DayBreak: the
				// virtual day's first unit decides outside series mode or with TOGETHER counting,
				// and the break's own prefs decide otherwise.
				if (!prefs.seriesMode || prefs.shootingDayCountMode == ShootingDayCountMode.TOGETHER) {
					showShootingDayLabel = db.cachedVirtualDayBreakInNB.getFirstUnitDayBreak().vdbPrefs.showShootingDayLabel;
				} else {
					showShootingDayLabel = db.prefs.showShootingDayLabel;
				}
				if (showShootingDayLabel && appendShootingDay) {
					if (db.cachedIsShootingDay) {
						label.append(MessageFormat.format(Messages.get(english ? "_XDT" : ("_XDrehtag")), db.cachedShootingDayNr));
					} else if (drehfrei) {
						label.append(Messages.get(english ? "DF" : "Drehfrei"));
					}
				}
				// The mark depends only on the never-count flag, so it is appended even when the
				// shooting-day text itself was suppressed.
				if (isNeverCountAsShootingDay(b, prefs) && appendShootingDay && withNeverCountMark) {
					label.append("!");
				}
			}
		} else if (b instanceof VirtualDayBreak) {
			VirtualDayBreak vdb = (VirtualDayBreak) b;
			if (vdb.isInShootingPeriod()) {
				// Outside series mode, the virtual day break alone carries the shooting-day text,
				// using the first unit's vdbPrefs.
				if (!prefs.seriesMode) {
					if (vdb.getFirstUnitDayBreak().vdbPrefs.showShootingDayLabel && appendShootingDay) {
						if (vdb.cachedIsShootingDay) {
							// Account for shooting days
							label.append(MessageFormat.format(Messages.get(english ? "_XDT" : "_XDrehtag"),
								vdb.cachedShootingDayNr));
						} else if (drehfrei) {
							label.append(Messages.get(english ? "DF" : "Drehfrei"));
						}
					}
				} else if (prefs.seriesMode && appendShootingDay) {
					// In series mode, only the together-style counting modes number the virtual
					// day break; in UNITWISE mode it gets no shooting-day text.
					if ((prefs.shootingDayCountMode == ShootingDayCountMode.TOGETHER || prefs.shootingDayCountMode == ShootingDayCountMode.TOGETHER_AND_UNITWISE)
						&& vdb.getFirstUnitDayBreak().vdbPrefs.showShootingDayLabel) {
						// Account for shooting days
						if (vdb.cachedIsShootingDay) {
							label.append(MessageFormat.format(Messages.get(english ? "_XDT" : "_XDrehtag"),
								vdb.cachedShootingDayNr));
						} else if (drehfrei) {
							label.append(Messages.get(english ? "DF" : "Drehfrei"));
						}
					}
				}
				if (isNeverCountAsShootingDay(b, prefs) && appendShootingDay && withNeverCountMark) {
					label.append("!");
				}
			}
		} else if (b instanceof VirtualUnitBreak) {
			VirtualUnitBreak vub = (VirtualUnitBreak) b;
			DayBreak db = vub.connectedDayBreak;
			// A unit break has no day data of its own and reads the shooting period, flags and
			// number from its connected day break.
			if (db.cachedisInShootingPeriod) {
				if (appendShootingDay
					&& prefs.seriesMode
					&& (prefs.shootingDayCountMode == ShootingDayCountMode.TOGETHER_AND_UNITWISE || prefs.shootingDayCountMode == ShootingDayCountMode.UNITWISE)
					&& db.prefs.showShootingDayLabel) {
					// Add a separator if the label already has content
					if (label.length() > 0) {
						// Separates the day text from a unit prefix; English uses a bare en dash,
						// German pads it with spaces.
						label.append(english ? "–" : " – ");
					}
					// Account for shooting days
					if (db.cachedIsShootingDay) {
						label.append(MessageFormat.format(Messages.get(english ? "_XDT" : "_XDrehtag"), db.cachedShootingDayNr));
					} else if (drehfrei) {
						label.append(Messages.get(english ? "DF" : "Drehfrei"));
					}
				}
				if (isNeverCountAsShootingDay(b, prefs) && appendShootingDay && withNeverCountMark) {
					label.append("!");
				}
			}
		}
		if (withDate) {
			if (label.length() > 0) {
				label.append(" - ");
			}
			// The date comes from the break's cached midnight UTC value; english and longDate
			// select one of four formats.
			long md = b.getCachedDateMidnightUTC();
			if (english) {
				if (longDate) {
					label.append(DateFormats.ENGLISH_LONG.format(md));
				} else {
					label.append(DateFormats.ENGLISH_SHORT.format(md));
				}
			} else {
				if (longDate) {
					label.append(DateFormats.GERMAN_LONG.format(md));
				} else {
					label.append(DateFormats.GERMAN_SHORT.format(md));
				}
			}
		}
		// In series mode a virtual day break gets no time suffix. This flag gates only the time;
		// the custom label below is not affected by it.
		boolean useCustomLabel = !(b instanceof VirtualDayBreak) || !prefs.seriesMode;
		// Append start- and endtime
		if (b.getFirstUnitDayBreak().startTimeSet && withTime && useCustomLabel && b.getFirstUnitDayBreak().startTimeSet) {
			// formatStartTime returns null when there is no start time or the day is marked
			// entire, so this check drops the empty parentheses.
			String time = formatStartTime(b, timeZone);
			if (!Strings.isNullOrEmpty(time)) {
				label.append(" (").append(time).append(")");
			}
		}
		if (withCustomLabel) {
			// Append custom label for the unit
			String l = getCustomLabel(b);
			// getCustomLabel gives an empty string when nothing is set, so no separator is added
			// in that case.
			if (!l.isEmpty()) {
				if (label.length() > 0) {
					label.append(" - ");
				}
				label.append(l);
			}
		}
		return label.toString();
	}

	/**
	 * Returns null when the first unit day break has a cached start time of zero or is marked as
	 * an entire day. Otherwise it formats the start time and appends an en dash and the end time
	 * only when the end lies more than 1000 ms after the start. Start and end 09:00 and 17:00 give
	 * both times; an end equal to the start gives the start alone.
	 */
	public static String formatStartTime(Break b, TimeZone timeZone) {
		StringBuilder sb = new StringBuilder();
		DayBreak db = b.getFirstUnitDayBreak();
		if (db.cachedStartTime == 0) {
			return null;
		}
		if (db.cachedEntireDay) {
			return null;
		}
		timeFormat.setTimeZone(timeZone);
		sb.append(timeFormat.format(db.cachedStartTime));
		if (db.cachedEndTime > db.cachedStartTime + 1000) {
			sb.append("–");
			timeFormat.setTimeZone(timeZone);
			sb.append(timeFormat.format(db.cachedEndTime));
		}
		return sb.toString();
	}

	/**
	 * Returns null only for a cached end time of zero; unlike formatStartTime, it does not check
	 * the entire-day flag.
	 */
	public static String formatEndTime(Break b, TimeZone timeZone) {
		DayBreak db = b.getFirstUnitDayBreak();
		if (db.cachedEndTime == 0) {
			return null;
		}
		timeFormat.setTimeZone(timeZone);
		return timeFormat.format(db.cachedEndTime);
	}

	/**
	 * Chooses prefs by break kind alone, without looking at series mode: a DayBreak's own prefs, a
	 * VirtualDayBreak's first unit vdbPrefs, or a VirtualUnitBreak's connected break prefs. A null
	 * or empty custom label becomes an empty string.
	 */
	private static String getCustomLabel(Break b) {
		StringBuilder sb = new StringBuilder();
		DayBreakPrefs p = null;
		if (b instanceof DayBreak) {
			p = ((DayBreak) b).prefs;
		} else if (b instanceof VirtualDayBreak) {
			p = ((VirtualDayBreak) b).getFirstUnitDayBreak().vdbPrefs;
		} else if (b instanceof VirtualUnitBreak) {
			p = ((VirtualUnitBreak) b).connectedDayBreak.prefs;
		}
		if (p.customLabel != null && !p.customLabel.isEmpty()) {
			sb.append(p.customLabel);
		}
		return sb.toString();
	}

	/**
	 * With unit set, edits vdbPrefs, otherwise prefs. It does nothing if the flag already matches,
	 * if no unit board holds the break, or if protection forbids the change. The undo description
	 * names the break's date.
	 */
	public static void setNeverCountAsShootingDay(ManagedDoc<FuzDocument> doc, DayBreak b, boolean unit,
			boolean neverCountAsShootingDay) {
		Assert.assertNotNull("DayBreal must not be null.", b);
		if (unit) {
			if (b.vdbPrefs.neverCountAsShootingDay == neverCountAsShootingDay) {
				return;
			}
		} else {
			if (b.prefs.neverCountAsShootingDay == neverCountAsShootingDay) {
				return;
			}
		}
		UnitBoard ud = BoardUtils.findBoard(doc, b);
		if (ud == null || !ProtectionCheck.allowsChange(doc, ud.getAsProtectableItem())) {
			return;
		}

		// The new values go into this copy, which carries them into the action; the original b is
		// only passed as affected data.
		DayBreak editable = (DayBreak) SerializationHelper.editableCopy(b);
		if (unit) {
			editable.vdbPrefs.neverCountAsShootingDay = neverCountAsShootingDay;
			// Turning never-count on clears both the explicit shooting-day number flag and
			// always-count, so the counting flags cannot contradict each other. Turning it off
			// leaves them as they are.
			if (neverCountAsShootingDay) {
				editable.vdbPrefs.setShootingDayNrExplicitely = false;
				editable.vdbPrefs.alwaysCountAsShootingDay = false;
			}
		} else {
			editable.prefs.neverCountAsShootingDay = neverCountAsShootingDay;
			if (neverCountAsShootingDay) {
				editable.prefs.setShootingDayNrExplicitely = false;
				editable.prefs.alwaysCountAsShootingDay = false;
			}
		}
		ActionDescr ad;
		if (neverCountAsShootingDay) {
			ad = new ActionDescr("_TagteilerFuerDatumXNieAlsDrehtagZaehlenAn", DateUtils.formatDate(b.cachedDateMidnightUTC));
		} else {
			ad = new ActionDescr("_NormaleDrehtagzaehlungFuerTagteilerX", DateUtils.formatDate(b.cachedDateMidnightUTC));
		}
		BlockAction action = BlockAction.create(editable, ad);
		action.setAffectedData(b);
		doc.addAction(action);
	}

	/**
	 * Mirrors setNeverCountAsShootingDay: turning always-count on clears never-count. Turning it
	 * off uses the same "normal counting" description key as the never-count setter.
	 */
	public static void setAlwaysCountAsShootingDay(ManagedDoc<FuzDocument> doc, DayBreak b, boolean unit,
			boolean alwaysCountAsShootingDay) {
		Assert.assertNotNull("DayBreal must not be null.", b);
		if (unit) {
			if (b.vdbPrefs.alwaysCountAsShootingDay == alwaysCountAsShootingDay) {
				return;
			}
		} else {
			if (b.prefs.alwaysCountAsShootingDay == alwaysCountAsShootingDay) {
				return;
			}
		}
		UnitBoard ud = BoardUtils.findBoard(doc, b);
		if (ud == null || !ProtectionCheck.allowsChange(doc, ud.getAsProtectableItem())) {
			return;
		}

		DayBreak editable = (DayBreak) SerializationHelper.editableCopy(b);
		if (unit) {
			editable.vdbPrefs.alwaysCountAsShootingDay = alwaysCountAsShootingDay;
			if (alwaysCountAsShootingDay) {
				editable.vdbPrefs.neverCountAsShootingDay = false;
			}
		} else {
			editable.prefs.alwaysCountAsShootingDay = alwaysCountAsShootingDay;
			if (alwaysCountAsShootingDay) {
				editable.prefs.neverCountAsShootingDay = false;
			}
		}
		ActionDescr ad;
		if (alwaysCountAsShootingDay) {
			ad = new ActionDescr("_TagteilerFuerDatumXImmerAlsDrehtagZaehlenAn", DateUtils.formatDate(b.cachedDateMidnightUTC));
		} else {
			ad = new ActionDescr("_NormaleDrehtagzaehlungFuerTagteilerX", DateUtils.formatDate(b.cachedDateMidnightUTC));
		}
		BlockAction action = BlockAction.create(editable, ad);
		action.setAffectedData(b);
		doc.addAction(action);
	}

	/**
	 * Builds the custom-label action and adds it to the document in one call.
	 */
	public static void setCustomLabel(ManagedDoc<FuzDocument> doc, DayBreak b, boolean unit, String label) {
		BlockAction action = createCustomLabelAction(doc, b, unit, label);
		doc.addAction(action);
	}

	/**
	 * Rejects a null label by assertion and trims it first, so both the comparison and the stored
	 * value ignore surrounding spaces. A stored "Night" with input " Night " returns null. It also
	 * returns null when no unit board is found or protection forbids the change. A label that is
	 * empty after trimming is stored as empty, which getCustomLabel treats as no label.
	 */
	public static BlockAction createCustomLabelAction(ManagedDoc<FuzDocument> doc, DayBreak b, boolean unit, String label) {
		Assert.assertNotNull("DayBreak must not be null.", b);
		Assert.assertNotNull("Label must not be null.", label);
		label = label.trim();
		if (unit) {
			if (b.vdbPrefs.customLabel != null && b.vdbPrefs.customLabel.equals(label)) {
				return null;
			}
		} else {
			if (b.prefs.customLabel != null && b.prefs.customLabel.equals(label)) {
				return null;
			}
		}
		UnitBoard ud = BoardUtils.findBoard(doc, b);
		if (ud == null || !ProtectionCheck.allowsChange(doc, ud.getAsProtectableItem())) {
			return null;
		}

		DayBreak editable = (DayBreak) SerializationHelper.editableCopy(b);
		if (unit) {
			editable.vdbPrefs.customLabel = label;
		} else {
			editable.prefs.customLabel = label;
		}
		BlockAction action = BlockAction.create(editable, new ActionDescr("Eigene Beschriftung ändern"));
		action.setAffectedData(b);
		return action;
	}

	/**
	 * dateToSet must be a midnight value or an IllegalArgumentException is thrown. The method acts
	 * only when the first unit break already has a fixed date that differs from dateToSet, so it
	 * moves an existing fixed date and never sets one. All connected breaks are updated in one
	 * action, and the first unit's break is asked to be selected afterwards.
	 */
	public static void setFixedDate(ManagedDoc<FuzDocument> doc, VirtualDayBreak vdb, long dateToSet) {
		Assert.assertNotNull("DayBreak must not be null.", vdb);
		if (!DateUtils.isMidnight(new LabelFactory(dateToSet))) {
			throw new IllegalArgumentException("DateToSet must be midnight!");
		}
		if (vdb.getFirstUnitDayBreak().hasFixedDate && vdb.getFirstUnitDayBreak().fixedDate != dateToSet) {
			// The board is looked up through the first connected break, and protection is checked
			// on that board only.
			UnitBoard ud = BoardUtils.findBoard(doc, vdb.connectedDayBreaks[0]);
			if (ud == null || !ProtectionCheck.allowsChange(doc, ud.getAsProtectableItem())) {
				return;
			}
			SerializationContext context = new SerializationContext();
			for (int i = 0; i < vdb.connectedDayBreaks.length; i++) {
				// Copying through one context gathers every changed break so that createForAll
				// bundles them into a single undo step.
				DayBreak editable = (DayBreak) context.copy(vdb.connectedDayBreaks[i]);
				editable.fixedDate = dateToSet;
			}
			BlockAction action = BlockAction.createForAll(context.getResult(),
				new ActionDescr("_FixiertenTagteilerTerminAendernInX", DateUtils.formatDate(dateToSet)));
			action.setAffectedData(vdb.getFirstUnitDayBreak());

			SelectionWish selectionWish = new SelectionWish(ud.normalBoard);
			selectionWish.selectedIds.add(vdb.getFirstUnitDayBreak().getId());
			action.selectionWish = selectionWish;
			doc.addAction(action);
		}
	}

	/**
	 * Fixes every connected break to dateToSet in one action. It prints a message and does nothing
	 * if any connected break is null or already fixed. No midnight check is made here, unlike
	 * setFixedDate.
	 */
	public static void fixConnectedDayBreaks(ManagedDoc<FuzDocument> doc, VirtualDayBreak vdb, long dateToSet) {
		Assert.assertNotNull("DayBreak must not be null.", vdb);

		UnitBoard ud = BoardUtils.findBoard(doc, vdb.connectedDayBreaks[0]);
		if (ud == null || !ProtectionCheck.allowsChange(doc, ud.getAsProtectableItem())) {
			return;
		}

		SerializationContext context = new SerializationContext();

		// Check requirements
		for (int i = 0; i < vdb.connectedDayBreaks.length; i++) {
			if (vdb.connectedDayBreaks[i] == null) {
				System.out.println("Connected Daybreak must all not be NULL");
				return;
			}
			if (vdb.connectedDayBreaks[i].hasFixedDate) {
				System.out.println("Connected Daybreak must not be fixed");
				return;
			}

			// Copies made for earlier breaks are dropped if a later break fails a check, because
			// the return comes before any action is created.
			DayBreak editable = (DayBreak) context.copy(vdb.connectedDayBreaks[i]);
			editable.fixedDate = dateToSet;
			editable.hasFixedDate = true;
		}

		BlockAction action = BlockAction.createForAll(context.getResult(), new ActionDescr("_FixiertenTagteilerTerminAendernInX",
			DateUtils.formatDate(dateToSet)));
		action.setAffectedData(vdb.getFirstUnitDayBreak());

		SelectionWish selectionWish = new SelectionWish(ud.normalBoard);
		selectionWish.selectedIds.add(vdb.getFirstUnitDayBreak().getId());
		action.selectionWish = selectionWish;
		doc.addAction(action);
	}

	/**
	 * Requires every connected break to be non-null and fixed, and otherwise prints a message and
	 * returns. Before clearing the fixed state, it finds the latest date reached before the
	 * connected break across all units. In each unit whose next day break is not fixed, it inserts
	 * new day breaks so that unit's days catch up to that date.
	 */
	public static void unfixConnectedDayBreaks(ManagedDoc<FuzDocument> doc, VirtualDayBreak vdb) {
		Assert.assertNotNull("DayBreak must not be null.", vdb);

		UnitBoard ud = BoardUtils.findBoard(doc, vdb.getFirstUnitDayBreak());
		if (ud == null || !ProtectionCheck.allowsChange(doc, ud.getAsProtectableItem())) {
			return;
		}

		// Check requirements
		for (int i = 0; i < vdb.connectedDayBreaks.length; i++) {
			if (vdb.connectedDayBreaks[i] == null) {
				System.out.println("Connected Daybreaks must all not be NULL");
				return;
			}
			if (!vdb.connectedDayBreaks[i].hasFixedDate) {
				System.out.println("Connected Daybreak must all be fixed");
				return;
			}
		}
		/*
		 * Now there are connected, connected DayBreaks that currently are fixed.
		 * 
		 * 1. We erase their fixed state
		 * 2. We have to add new DayBreaks (if necessary) to ensure new day boundaries are not overlapping other unit's day
		 * breaks
		 */
		SerializationContext context = new SerializationContext();
		// The maximum, over all unit boards, of the date at the strip just before each connected
		// break. It stays 0 if no unit has a strip before its connected break.
		long lastDateInSchedule = 0;
		for (UnitBoard unitBoard : vdb.cachedNormalBoard.unitBoards) {
			// connectedDayBreaks is indexed by unit number. If indexOf finds nothing it returns
			// -1, giving -2, and the unit is skipped.
			int firstNotFixedDayBreakInUnit = unitBoard.strips.indexOf(vdb.connectedDayBreaks[unitBoard.unit]) - 1;
			if (firstNotFixedDayBreakInUnit >= 0) {
				long lastDate = BoardUtils.dateAt(unitBoard.strips, firstNotFixedDayBreakInUnit);
				if (lastDate > lastDateInSchedule) {
					lastDateInSchedule = lastDate;
				}
			}
		}
		for (UnitBoard unitBoard : vdb.cachedNormalBoard.unitBoards) {
			// Each unit board is copied into the context so that inserted day breaks become part
			// of the same action.
			UnitBoard editableUnitBoard = (UnitBoard) context.copy(unitBoard);
			// Looks up by id in the copied board's strips, unlike the identity-based indexOf on
			// the original board above.
			int connectedDayBreakIndex = ListUtils.indexOfId(editableUnitBoard.strips,
				vdb.connectedDayBreaks[unitBoard.unit].getId());
			boolean addedADayBreak = false;
			int firstNotFixedDayBreakInUnit = connectedDayBreakIndex + 1;
			// Look at the next day break after the connected one
			while (firstNotFixedDayBreakInUnit < editableUnitBoard.stripCount()) {
				SerializableStrip firstStrip = editableUnitBoard.getStrip(firstNotFixedDayBreakInUnit);
				if (!(firstStrip instanceof DayBreak)) {
					firstNotFixedDayBreakInUnit++;
					continue;
				}
				DayBreak firstDB = (DayBreak) firstStrip;
				// Prefer the day break as currently stored in the document
				Data deleted = doc.getDoc().getElementById(firstDB.getId());
				if (deleted != null) {
					firstDB = (DayBreak) deleted;
				}
				// Days are filled in only when the following day break is not fixed. If it is
				// fixed, or if no day break follows, this unit gets no insertions.
				if (!firstDB.hasFixedDate) {
					addedADayBreak = true;
				}
				break;
			}
			if (addedADayBreak) {
				// Starts from the date just before the connected break and advances one day per
				// loop, each time inserting a fresh break at the connected break's index and so
				// pushing it down. A unit two days behind lastDateInSchedule gets two new breaks.
				long currentDate = BoardUtils.documentDateAt(doc.getDoc(), editableUnitBoard, connectedDayBreakIndex - 1);
				while (currentDate < lastDateInSchedule) {
					currentDate = DateUtils.nextDay(currentDate);
					DayBreak newDB = StripFactory.newDayBreak(doc.getDoc());
					// Registering the new break in the context makes it part of getResult
					// alongside the copied boards.
					context.register(newDB);
					editableUnitBoard.strips.add(connectedDayBreakIndex, newDB);
				}
			}
		}
		// Only hasFixedDate is cleared on each copy; the stored fixedDate value is left on the
		// break.
		for (int i = 0; i < vdb.connectedDayBreaks.length; i++) {
			DayBreak editable = (DayBreak) context.copy(vdb.connectedDayBreaks[i]);
			editable.hasFixedDate = false;
		}
		BlockAction action = BlockAction.createForAll(context.getResult(), new ActionDescr("TagteilerNichtMehrFixieren"));
		action.setAffectedData(vdb.getFirstUnitDayBreak());

		SelectionWish selectionWish = new SelectionWish(ud.normalBoard);
		selectionWish.selectedIds.add(vdb.getFirstUnitDayBreak().getId());
		action.selectionWish = selectionWish;
		doc.addAction(action);
	}

	/**
	 * Toggles the flag that buildLabel reads to decide whether a shooting-day text is shown, on
	 * vdbPrefs when unit is set and otherwise on prefs.
	 */
	public static void setShowShootingDayLabel(ManagedDoc<FuzDocument> doc, DayBreak b, boolean unit, boolean showLabel) {
		Assert.assertNotNull("DayBreak must not be null.", b);
		if (unit) {
			if (b.vdbPrefs.showShootingDayLabel == showLabel) {
				return;
			}
		} else {
			if (b.prefs.showShootingDayLabel == showLabel) {
				return;
			}
		}
		UnitBoard ud = BoardUtils.findBoard(doc, b);
		if (ud == null || !ProtectionCheck.allowsChange(doc, ud.getAsProtectableItem())) {
			return;
		}

		DayBreak editable = (DayBreak) SerializationHelper.editableCopy(b);
		if (unit) {
			editable.vdbPrefs.showShootingDayLabel = showLabel;
		} else {
			editable.prefs.showShootingDayLabel = showLabel;
		}
		ActionDescr ad;
		if (showLabel) {
			ad = new ActionDescr("DrehtagBeschriftungAnFuerTagX", DateUtils.formatDate(b.cachedDateMidnightUTC));
		} else {
			ad = new ActionDescr("DrehtagBeschriftungAusFuerTagX", DateUtils.formatDate(b.cachedDateMidnightUTC));
		}
		BlockAction action = BlockAction.create(editable, ad);
		action.setAffectedData(b);
		doc.addAction(action);
	}

	/**
	 * Turning the explicit number on clears never-count, since an explicitly numbered day must
	 * count. Turning it off leaves never-count unchanged.
	 */
	public static void setShootingDayNrExplicitly(ManagedDoc<FuzDocument> doc, DayBreak b, boolean unit,
			boolean showShootingDayNrExplicitely) {
		Assert.assertNotNull("DayBreak must not be null.", b);
		if (unit) {
			if (b.vdbPrefs.setShootingDayNrExplicitely == showShootingDayNrExplicitely) {
				return;
			}
		} else {
			if (b.prefs.setShootingDayNrExplicitely == showShootingDayNrExplicitely) {
				return;
			}
		}
		UnitBoard ud = BoardUtils.findBoard(doc, b);
		if (ud == null || !ProtectionCheck.allowsChange(doc, ud.getAsProtectableItem())) {
			return;
		}

		DayBreak editable = (DayBreak) SerializationHelper.editableCopy(b);
		if (unit) {
			editable.vdbPrefs.setShootingDayNrExplicitely = showShootingDayNrExplicitely;
			if (showShootingDayNrExplicitely) {
				editable.vdbPrefs.neverCountAsShootingDay = false;
			}
		} else {
			editable.prefs.setShootingDayNrExplicitely = showShootingDayNrExplicitely;
			if (showShootingDayNrExplicitely) {
				editable.prefs.neverCountAsShootingDay = false;
			}
		}
		ActionDescr ad;
		if (showShootingDayNrExplicitely) {
			ad = new ActionDescr("DrehtagNrFixierenFuerTagX", DateUtils.formatDate(b.cachedDateMidnightUTC));
		} else {
			ad = new ActionDescr("DrehtagNrNichtFixierenFuerTagX", DateUtils.formatDate(b.cachedDateMidnightUTC));
		}
		BlockAction action = BlockAction.create(editable, ad);
		action.setAffectedData(b);
		doc.addAction(action);
	}

	/**
	 * Stores the number whether or not the explicit-number flag is set; no range check is made, so
	 * zero or negative values are stored as given.
	 */
	public static void setShootingDayNr(ManagedDoc<FuzDocument> doc, DayBreak b, boolean unit, int shootingDayNr) {
		Assert.assertNotNull("DayBreak must not be null.", b);
		if (unit) {
			if (b.vdbPrefs.setShootingDayNr == shootingDayNr) {
				return;
			}
		} else {
			if (b.prefs.setShootingDayNr == shootingDayNr) {
				return;
			}
		}
		UnitBoard ud = BoardUtils.findBoard(doc, b);
		if (ud == null || !ProtectionCheck.allowsChange(doc, ud.getAsProtectableItem())) {
			return;
		}

		DayBreak editable = (DayBreak) SerializationHelper.editableCopy(b);
		if (unit) {
			editable.vdbPrefs.setShootingDayNr = shootingDayNr;
		} else {
			editable.prefs.setShootingDayNr = shootingDayNr;
		}
		BlockAction action = BlockAction.create(editable,
			new ActionDescr("_DrehtagNrFestlegenAufXFuerTagX", shootingDayNr, DateUtils.formatDate(b.cachedDateMidnightUTC)));
		action.setAffectedData(b);
		doc.addAction(action);
	}

	/**
	 * Compares the set state first and compares hours and minutes only when a custom time is
	 * requested. Clearing an already unset time is therefore a no-op whatever hours are passed.
	 * When clearing, the copy keeps its old hours and minutes and only startTimeSet changes.
	 */
	public static void setStartTime(ManagedDoc<FuzDocument> doc, DayBreak b, boolean hasCustomStartTime,
			int startTimeHours, int startTimeMinutes) {
		// Unlike the other setters, which use assertions, a null break throws NullPointerException
		// here.
		Objects.requireNonNull(b);

		// Nothing to do if the start time already has the requested state
		if (b.startTimeSet == hasCustomStartTime && (!hasCustomStartTime || b.startTimeHours == startTimeHours
				&& b.startTimeMinutes == startTimeMinutes)) {
			return;
		}
		// At this point, we know, we have different values than the desired ones

		UnitBoard ud = BoardUtils.findBoard(doc, b);
		if (ud == null || !ProtectionCheck.allowsChange(doc, ud.getAsProtectableItem())) {
			return;
		}

		DayBreak editable = (DayBreak) SerializationHelper.editableCopy(b);
		editable.startTimeSet = hasCustomStartTime;
		if (hasCustomStartTime) {
			editable.startTimeHours = startTimeHours;
			editable.startTimeMinutes = startTimeMinutes;
		}
		ActionDescr ad;
		if (hasCustomStartTime) {
			ad = new ActionDescr("FuerTagteilerXStartZeitAendernAufHundM", DateUtils.formatDate(b.cachedDateMidnightUTC),
				startTimeHours, startTimeMinutes);
		} else {
			ad = new ActionDescr("FuerTagteilerXStartZeitAufheben", DateUtils.formatDate(b.cachedDateMidnightUTC));
		}
		BlockAction action = BlockAction.create(editable, ad);
		action.setAffectedData(b);
		doc.addAction(action);
	}

	/**
	 * Formats any instant as a short time in the given zone using the shared formatter.
	 */
	public static String formatTime(long value, TimeZone timeZone) {
		timeFormat.setTimeZone(timeZone);
		return timeFormat.format(value);
	}

	/**
	 * Returns an empty string unless the document setting shows blocked elements and the category
	 * has blocked film objects on the break's date in the document's time zone. Otherwise it joins
	 * each object's prefix with ", " inside angle brackets, so prefixes A and B give "<A, B>".
	 */
	public static String buildBlockedLabel(FuzDocument document, Category category, Break b) {
		StringBuilder label = new StringBuilder();
		boolean showBlockedElementsInDayBreaks = DocumentSettings.forDocument(document).showBlockedElementsInDayBreaks;
		if (showBlockedElementsInDayBreaks) {
			List<FilmObject> blockedElements = BlockedElements.find(category, document.content.prefs.timeZone,
				b.getCachedDateMidnightUTC());
			if (!blockedElements.isEmpty()) {
				label.append("<").append(ListJoiner.on(", ").withMapper(new ListJoiner.Mapper<FilmObject>() {
					@Override
					public String apply(FilmObject from) {
						return from.prefix;
					}
				}).join(blockedElements)).append(">");
			}
		}
		return label.toString();
	}
}
