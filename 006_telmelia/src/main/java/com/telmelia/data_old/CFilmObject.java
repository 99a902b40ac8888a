package com.telmelia.data_old;

import com.telmelia.IconRegistry;
import com.telmelia.util.ErrorMessage;
import com.selrenix.rest.mfdata.calendar.MfEvent;
import com.selrenix.tools.CalendarUtils;
import com.selrenix.tools.LayoutHelper;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeSet;

import org.jdom.Element;

/**
 * FilmObject is a object that has certain properties so that it can be recognized as a object on a filmset,
 * like persons, sets, props, fx, automobiles, costumes, make-up, food, anything
 * 
 * A FilmObject is a person, or object, that is somehow related to the film; an actor or cast member, a set,
 * a prop, a car, etc.  You name it; whatever is part of what makes a movie should be made into a FilmObject.
 * 
 */
public abstract class CFilmObject implements Serializable {

	/** Category of this object */
	private int kategorie = -1;
	/** Name (name of person, prop, set, etc) */
	private String name = "";
	/** 1st contact */
	private CContact k1 = null;
	/** 2nd contact */
	private CContact k2 = null;

	/** free text for notes */
	private String notizen = "";
	
	/**
	 * Quick-Lookup list for existing blocktimes (full hours, GMT).
	 * A TreeSet keeps its elements sorted by time.
	 */
	transient private TreeSet<Date> blockingTimes = new TreeSet<Date>();
	
	/** Callsheet rules for this FilmObject */
	private ArrayList<CTimetableObject> timeTable = new ArrayList<CTimetableObject>();
	
	/** Does this object belong to the head team (Hauptstab)? */
	private boolean hauptstab = false;

	// var's for frequently created objects to help with temp objects:
	/** a shared working time block, reused to avoid temporary objects */
	private static CTimeBlock workingTimeBlock = new CTimeBlock();
	/** a shared working calendar, reused to avoid temporary objects */
	private static Calendar workingCal = new GregorianCalendar();
	
	/**
	 * Constructor for a FilmObject
	 * 
	 * @param kategorie Category of this object
	 */
	public CFilmObject(int kategorie) {
		this.kategorie = kategorie;
	}

	/**
	 * For serialization purpose: the transient block times are written as milliseconds
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		// The set is transient, so it is written by hand as a count followed by each hour's epoch
		// milliseconds.
		out.writeInt(blockingTimes.size());
		for(Date d: blockingTimes) {
			out.writeLong(d.getTime());
		}
	}

	/**
	 * For serialization purpose: the transient block times are read back from milliseconds
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// The transient set is not rebuilt by defaultReadObject, so it can be null here; the else
		// branch creates it before the stored hours are read back.
		if(blockingTimes != null) {
			blockingTimes.clear();
		} else {
			blockingTimes = new TreeSet<Date>();
		}
		// Reads the count and then the millisecond values in the same order that writeObject wrote
		// them, so the two methods must be changed together.
		int l = in.readInt();
		for(int i = 0; i < l; i++) {
			blockingTimes.add(new Date(in.readLong()));
		}
	}
	
	public boolean isHauptstab() {
		return hauptstab;
	}

	public void setHauptstab(boolean hauptstab) {
		this.hauptstab = hauptstab;
	}

	/**
	 * Adds a whole day to the blocklist: every full hour from the given
	 * time (rounded down to the full hour) up to the same time one day later.
	 */
	public void addSperrtag(Date sperrtag) {
		// round down to the full hour:
		Calendar blockFROM = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		// GMT has no daylight saving, so adding one day always adds 24 hourly entries. Example:
		// 14:37 adds 14:00 through 13:00 of the next day. Hours already present are not duplicated
		// by the TreeSet.
		blockFROM.setTime(sperrtag);
		blockFROM.set(Calendar.MINUTE, 0);
		blockFROM.set(Calendar.SECOND, 0);
		blockFROM.set(Calendar.MILLISECOND, 0);

		// and the same hour one day later:
		Calendar blockTO = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		blockTO.setTime(sperrtag);
		blockTO.set(Calendar.MINUTE, 0);
		blockTO.set(Calendar.SECOND, 0);
		blockTO.set(Calendar.MILLISECOND, 0);
		blockTO.add(Calendar.DAY_OF_MONTH, 1);

		Calendar cstart = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		cstart.setTime(blockFROM.getTime());
		while (cstart.before(blockTO)) {
			blockingTimes.add(cstart.getTime());
			cstart.add(Calendar.HOUR_OF_DAY, 1);
		}
	}

	/**
	 * The reverse of addSperrtag: removes every full hour from the given
	 * time (rounded down to the full hour) up to the same time one day later.
	 */
	public void removeSperrtag(Date sperrtag) {
		// round down to the full hour:
		Calendar blockFROM = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		blockFROM.setTime(sperrtag);
		blockFROM.set(Calendar.MINUTE, 0);
		blockFROM.set(Calendar.SECOND, 0);
		blockFROM.set(Calendar.MILLISECOND, 0);

		// and the same hour one day later:
		Calendar blockTO = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		blockTO.setTime(sperrtag);
		blockTO.set(Calendar.MINUTE, 0);
		blockTO.set(Calendar.SECOND, 0);
		blockTO.set(Calendar.MILLISECOND, 0);
		blockTO.add(Calendar.DAY_OF_MONTH, 1);

		Calendar cstart = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		cstart.setTime(blockFROM.getTime());
		while (cstart.before(blockTO)) {
			blockingTimes.remove(cstart.getTime());
			cstart.add(Calendar.HOUR_OF_DAY, 1);
		}
	}

	/**
	 * For adding a single one hour timeframe to the block list.
	 * The given date is rounded down to the full hour. The
	 * rounded time frame is then added to the block list.
	 */
	public void addSperrzeit(Date sperrzeit) {
		// round down to the full hour:
		Calendar blockTIME = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		blockTIME.setTime(sperrzeit);
		blockTIME.set(Calendar.MINUTE, 0);
		blockTIME.set(Calendar.SECOND, 0);
		blockTIME.set(Calendar.MILLISECOND, 0);

		blockingTimes.add(blockTIME.getTime());
	}

	/**
	 * The reverse of addSperrzeit(Date).
	 */
	public void removeSperrzeit(Date sperrzeit) {
		// round down to the full hour:
		Calendar blockTIME = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		blockTIME.setTime(sperrzeit);
		blockTIME.set(Calendar.MINUTE, 0);
		blockTIME.set(Calendar.SECOND, 0);
		blockTIME.set(Calendar.MILLISECOND, 0);

		blockingTimes.remove(blockTIME.getTime());
	}

	/**
	 * For adding a timeframe to the block list
	 * 
	 * Start and end are rounded down to the full hour. Every full hour
	 * from the start up to (but excluding) the end is added to the block list.
	 */
	public void addSperrzeit(CTimeBlock sperrzeit) {
		// round down to the full hour:
		Calendar blockFROM = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		// The end is rounded down and excluded. Example: 09:15 to 11:45 adds 09:00 and 10:00 only.
		// If the end is in the same hour as the start, or before it, nothing is added.
		blockFROM.setTime(sperrzeit.getBeginn());
		blockFROM.set(Calendar.MINUTE, 0);
		blockFROM.set(Calendar.SECOND, 0);
		blockFROM.set(Calendar.MILLISECOND, 0);

		Calendar blockTO = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		blockTO.setTime(sperrzeit.getEnde());
		blockTO.set(Calendar.MINUTE, 0);
		blockTO.set(Calendar.SECOND, 0);
		blockTO.set(Calendar.MILLISECOND, 0);

		Calendar cstart = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		cstart.setTime(blockFROM.getTime());
		while (cstart.before(blockTO)) {
			blockingTimes.add(cstart.getTime());
			cstart.add(Calendar.HOUR_OF_DAY, 1);
		}
	}

	/**
	 * Simple, in the reverse order from addSperrzeit.
	 */
	public void removeSperrzeit(CTimeBlock sperrzeit) {
		// round down to the full hour:
		Calendar blockFROM = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		blockFROM.setTime(sperrzeit.getBeginn());
		blockFROM.set(Calendar.MINUTE, 0);
		blockFROM.set(Calendar.SECOND, 0);
		blockFROM.set(Calendar.MILLISECOND, 0);

		Calendar blockTO = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		blockTO.setTime(sperrzeit.getEnde());
		blockTO.set(Calendar.MINUTE, 0);
		blockTO.set(Calendar.SECOND, 0);
		blockTO.set(Calendar.MILLISECOND, 0);

		Calendar cstart = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		cstart.setTime(blockFROM.getTime());
		while (cstart.before(blockTO)) {
			blockingTimes.remove(cstart.getTime());
			cstart.add(Calendar.HOUR_OF_DAY, 1);
		}
	}

	/**
	 * Returns information if for a given timeblock a contact is available.
	 * 
	 * @param blockTime The future TimeBlock to check
	 * @return <code>true</code> if the contact is blocked, <code>false</code> if it is available for blockTime
	 */
	public boolean isBlockedForTimeBlock(CTimeBlock blockTime) {
		// USES of course GMT (block times are GMT!)
		for(Date bd: blockingTimes) {
			// search until we hit the start of the blocked time
			if(bd.getTime() + (60 * 60 * 1000) < blockTime.getBeginn().getTime()) {
				continue;
			}

			// The set is sorted ascending, so once a slot starts after the block's end, no later
			// slot can overlap and the search stops.
			if(bd.after(blockTime.getEnde())) {
				return false;
			}

			// The shared static calendar and block are overwritten on every call. Each slot spans
			// its full hour minus one millisecond, so 10:00 becomes 10:00:00.000 to 10:59:59.999.
			workingCal.setTime(bd);
			workingTimeBlock.setBeginn(workingCal.getTime());
			workingCal.add(Calendar.HOUR_OF_DAY, 1);
			workingCal.add(Calendar.MILLISECOND, -1); // end just before the next full hour
			workingTimeBlock.setEnde(workingCal.getTime());
			if(workingTimeBlock.ueberschneidetSich(blockTime)) 
				return true;
		}
		return false;
	}

	
	/**
	 * Returns information if for a given Day a contact is completely blocked.
	 * 
	 * @param date The future day to check.
	 * @return <code>true</code> if the contact is blocked for that whole day
	 */
	public boolean isBlockedTheWholeDay(Date date) {
		// Only the hour is changed, so minutes, seconds and milliseconds come from the given date.
		// They must be zero to match the stored full hours, otherwise this returns false. The day
		// checked is the GMT day.
		Calendar tmp = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		tmp.setTime(date);
		for (int hour = 0; hour < 24; hour++) {
			tmp.set(Calendar.HOUR_OF_DAY, hour);
			if (!blockingTimes.contains(tmp.getTime())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Outputs the block list calendar in a text form, along time frames.
	 */
	public String getSperrzeitenText() {
		// Returns null, not an empty string, when nothing is blocked.
		if (blockingTimes.size() == 0) return null;

		// if exactly one date, output only that date
		if (blockingTimes.size() == 1) {
			Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
			cal.setTime(blockingTimes.first());
			cal.add(Calendar.HOUR, 1);
			return IconRegistry.longDateFormat.format(blockingTimes.first()) + "-"
					+ IconRegistry.longDateFormat.format(cal.getTime());
		}

		// otherwise take it apart
		StringBuffer date_text = new StringBuffer();
		Date last = null;
		Calendar now = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		now.setTime(blockingTimes.first());
		Date then = blockingTimes.first();

		// Walks hour by hour from the first to one hour past the last entry. The step past the
		// last entry is never in the set, so it closes the final range. The loop count grows with
		// the hours spanned, not with the set size.
		while (!now.getTime().after(blockingTimes.last())) {
			now.add(Calendar.HOUR_OF_DAY, 1);

			// if we're in a range:
			if (then != null) {
				// are we adding?
				if (blockingTimes.contains(now.getTime())) {
					// last holds the newest hour of the open range; null means the range so far is
					// a single hour.
					last = now.getTime();
				}
				// or ending a range:
				else {
					// whole days from midnight to midnight are printed as dates only
					boolean belows = false;

					Calendar tojulian = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
					if (last != null)
						tojulian.setTime(last);
					else
						tojulian.setTime(then);
					// The range end is exclusive, one hour after its last slot. Example: then
					// 08:00 and last 10:00 give an end of 11:00.
					tojulian.add(Calendar.HOUR_OF_DAY, 1);

					Calendar halaluliah = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
					halaluliah.setTime(then);
					halaluliah.set(Calendar.SECOND, 0);
					halaluliah.set(Calendar.MILLISECOND, 0);

					tojulian.set(Calendar.SECOND, 0);
					tojulian.set(Calendar.MILLISECOND, 0);

					// A range counts as whole days when it starts at 00:00 GMT and its exclusive
					// end is also 00:00 GMT.
					if (halaluliah.get(Calendar.HOUR_OF_DAY) == 0 && halaluliah.get(Calendar.MINUTE) == 0
							&& tojulian.get(Calendar.HOUR_OF_DAY) == 0 && tojulian.get(Calendar.MINUTE) == 0) {
						belows = true;
					}

					if (belows) {
						String praestart = IconRegistry.dateFormat.format(then);

						Calendar xz = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
						xz.setTime(tojulian.getTime());
						// Steps back one millisecond so the end date is the last covered day.
						// Example: 00:00 Mon to 00:00 Wed prints Mon-Tue, and a single day prints
						// one date.
						xz.add(Calendar.MILLISECOND, -1);

						String postfinal = IconRegistry.dateFormat.format(xz.getTime());

						if (praestart.equals(postfinal))
							date_text.append(praestart);
						else
							date_text.append(praestart + "-" + postfinal);

					}
					else {
						// otherwise print the range with times
						date_text.append(IconRegistry.longDateFormat.format(then) + "-"
								+ IconRegistry.longDateFormat.format(tojulian.getTime()));
					}
					date_text.append(", ");
					// Clearing then switches to the "outside a range" state, where the next
					// contained hour starts a new range.
					last = then = null;
				}
			}
			// not in a range, add if in the set,
			// or take as new start:
			else {
				if (blockingTimes.contains(now.getTime())) {
					then = now.getTime();
				}
			}
		}
		return LayoutHelper.join(date_text, ", ").toString();
	}

	// ---- GETTER and SETTER for PRIMITIVE MEMBERS

	/**
	 * Sets the name of this FilmObject
	 */
	public void setName(String n) {
		name = n;
	}

	/**
	 * Returns the Name of this film object - Name or first name of a
	 * person, name of a set, who knows...
	 */
	public String getName() {
		return name;
	}

	// setter nur im kindobjekt
	public void setKontakt(String s, int contactnr) { 
	}

	// getter nur im kindobjekt
	public String getKontakt(int contactnr) {
		return "";
	}


	/**
	 * Returns the first Contact (Name, Details) for this FilmObject
	 */
	public CContact getK1() {
		return k1;
	}

	/**
	 * For setting the first Contact
	 * 
	 * @param k1
	 *            the first contact
	 */
	public void setK1(CContact k1) {
		this.k1 = k1;
	}

	/**
	 * Returns the second Contact (Name, Details) for this FilmObject
	 */
	public CContact getK2() {
		return k2;
	}

	/**
	 * For setting the second Contact
	 * 
	 * @param k2
	 *            the second contact
	 */
	public void setK2(CContact k2) {
		this.k2 = k2;
	}

	/**
	 * Returns the Notes for this object
	 */
	public String getNotizen() { return notizen; }
	/**
	 * for setting the notes for this object
	 */
	public void setNotizen(String s) { notizen = s; }

	
	// GETTER/SETTER for common Input/Output
	public void addCommonContent(Element myElem) {
		if(notizen != null && notizen.length() > 0)
			myElem.addContent(new Element("Comment").addContent(notizen));
		if(blockingTimes.size() > 0)
			myElem.addContent(new Element("BlockingTimes").addContent(getSperrzeitenXMLElemente()));
		if(isHauptstab())
			myElem.addContent(new Element("IsHeadTeam"));
		// Contacts are stored by id only; setCommonProperties resolves them against the given
		// contact list.
		if(getK1() != null && ! getK1().isEmpty())
			myElem.addContent(new Element("Contact1").addContent(""+getK1().getId()));
		if(getK2() != null && !getK2().isEmpty())
			myElem.addContent(new Element("Contact2").addContent(""+getK2().getId()));
		if(timeTable.size() > 0) {
			Element zEl = new Element("CallsheetRules");
			for(CTimetableObject tto: timeTable) {
				zEl.addContent(tto.getXMLElement());
			}
			myElem.addContent(zEl);
		}
	}
	
	public void setCommonProperties(Element pe, List<CContact> rpnl) {
		if(pe.getChild("Comment") != null) {
			notizen = pe.getChildText("Comment");
		}
		if(pe.getChild("BlockingTimes") != null) {
			List<Element> l = pe.getChild("BlockingTimes").getChildren("BlockingTime");
			Date d2;
			try {
				Iterator<Element> l_ = l.iterator();
				while(l_.hasNext()) {
					Element el = l_.next();
					
					// Hours are added to the existing set, not put in place of it. Each End is
					// exclusive, as in getSperrzeitenXMLElemente. A ParseException stops the
					// remaining entries, and hours already added are kept.
					Date d1 = Fuz3Constants.speicherformat.parse(el.getChildText("Start"));
					if(el.getChild("End") != null) {
						d2 = Fuz3Constants.speicherformat.parse(el.getChildText("End"));
						Calendar cal1 = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
						cal1.setTime(d1);
						while(cal1.getTime().before(d2)) {
							blockingTimes.add(cal1.getTime());
							cal1.add(Calendar.HOUR_OF_DAY, 1);
						}
						
					} else {
						blockingTimes.add(d1);
					}
				}
			} catch (ParseException e) {
				new ErrorMessage("Error: Could not parse BlockingTime. (Code 45112)");
				e.printStackTrace();
			}
		}
		
		// contacts are looked up by their id
		Element childvon1, childvon2;

		childvon1 = pe.getChild("Contact1");
		if(childvon1 != null) {
			// Non-numeric id text throws NumberFormatException, which is not caught here. The
			// first contact with a matching id wins, and if none matches, K1 keeps its value.
			int l = Integer.parseInt(childvon1.getText());
			// find connected contact
			Iterator<CContact> l_ = rpnl.iterator();
			while(l_.hasNext()) {
				CContact tempPet = (CContact) l_.next();
				if(tempPet.getId() == l) {
					setK1(tempPet);
					break;
				}
			}
		}
		childvon2 = pe.getChild("Contact2");
		if(childvon2 != null) {
			int l = Integer.parseInt(childvon2.getText());
			// find connected contact
			Iterator<CContact> l_ = rpnl.iterator();
			while(l_.hasNext()) {
				CContact tempPet = (CContact) l_.next();
				if(tempPet.getId() == l) {
					setK2(tempPet);
					break;
				}
			}
		}

		// Unlike the other properties, this is always overwritten: a missing element sets it to
		// false.
		hauptstab = pe.getChild("IsHeadTeam") != null;
		
		// timetable in FilmObjects...
		if(pe.getChild("CallsheetRules") != null) {
			Element ruleel;
			// Rules are appended to the existing timetable.
			for(Object tz: (List<Element>) pe.getChild("CallsheetRules").getChildren("CallsheetRule")) {
				ruleel = (Element) tz;
				CTimetableObject tto = CTimetableObject.restoreFromXML(ruleel);
				timeTable.add(tto);
			}
		}
	}
	
	// GETTER/SETTER for common Blockingtimes Input/Output
	/**
	 * Builds a list of Elements that can be added to a Blocktimes ELement.
	 * 
	 * @return A list of XML Elements (with Start, End or Start only) to be added as Content,
	 *         or <code>null</code> if there are no block times
	 */
	public List<Element> getSperrzeitenXMLElemente() {
		List<Element> blockElements = new ArrayList<Element>();
		
		Element block = null;

		// Returns null when empty, so callers must check the size first, as addCommonContent does.
		if (blockingTimes.size() == 0) return null;

		// if exactly one date, output only that date
		if (blockingTimes.size() == 1) {
			// A single hour is written as Start only; setCommonProperties reads that back as one
			// entry. Ranges are written with an exclusive End.
			block = new Element("BlockingTime");
			blockElements.add(block);
			block.addContent(new Element("Start").addContent(Fuz3Constants.speicherformat.format(blockingTimes.first())));
			return blockElements;
		}

		// otherwise take it apart in ranges
		Date last = null;
		Calendar now = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		now.setTime(blockingTimes.first());
		Date then = blockingTimes.first();

		while (!now.getTime().after(blockingTimes.last())) {
			now.add(Calendar.HOUR_OF_DAY, 1);

			// if we're in a range:
			if (then != null) {
				// are we adding?
				if (blockingTimes.contains(now.getTime())) {
					last = now.getTime();
				}
				// or ending a range:
				else {

					Calendar tojulian = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
					if (last != null)
						tojulian.setTime(last);
					else
						tojulian.setTime(then);
					tojulian.add(Calendar.HOUR_OF_DAY, 1);

					block = new Element("BlockingTime");
					blockElements.add(block);
					
					block.addContent(new Element("Start").addContent(Fuz3Constants.speicherformat.format(then)));
					block.addContent(new Element("End").addContent(Fuz3Constants.speicherformat.format(tojulian.getTime())));
					last = then = null;
				}
			}
			// not in a range, add if in the set,
			// or take as new start:
			else {
				if (blockingTimes.contains(now.getTime())) {
					then = now.getTime();
				}
			}
		}
		return blockElements;
	}
	
	private static TimeZone GMT = TimeZone.getTimeZone("GMT");
	
	private long transferFromGMTTo(Date _d, TimeZone tz) {
		 return CalendarUtils.convertZone(_d.getTime(), GMT, tz);
	}
	
	/**
	 * Builds a list of MfEvent Blocking Objects
	 *
	 * @return A list of MfEvents, one for each continuous range of block times
	 */
	public List<MfEvent> convertBlockingTimesToFuz4(TimeZone tz) {
		List<MfEvent> blockings = new ArrayList<MfEvent>();
		if(blockingTimes.isEmpty()) return blockings;
		if(blockingTimes.size() == 1) {
			MfEvent ev = new MfEvent();
			ev.start = transferFromGMTTo(blockingTimes.first(), tz);
			ev.end = transferFromGMTTo(new Date(blockingTimes.first().getTime() + 60 * 60 * 1000), tz);
			blockings.add(ev);
			return blockings;
		}

		// otherwise take it apart in ranges
		Date last = null;
		Calendar now = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		now.setTime(blockingTimes.first());
		Date then = blockingTimes.first();

		while (!now.getTime().after(blockingTimes.last())) {
			now.add(Calendar.HOUR_OF_DAY, 1);

			// if we're in a range:
			if (then != null) {
				// are we adding?
				if (blockingTimes.contains(now.getTime())) {
					last = now.getTime();
				}
				// or ending a range:
				else {

					Calendar tojulian = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
					if (last != null)
						tojulian.setTime(last);
					else
						tojulian.setTime(then);
					tojulian.add(Calendar.HOUR_OF_DAY, 1);
                    Element block;
					block = new Element("BlockingTime");

					MfEvent ev = new MfEvent();
					ev.start = transferFromGMTTo(then, tz);
					ev.end = transferFromGMTTo( tojulian.getTime(), tz);

                    // A range is marked as all-day only when its start is at local midnight and
                    // its GMT end is at midnight; both ends are then rounded to day boundaries.
                    if (CalendarUtils.isMidnight(CalendarUtils.toLocalMillis(ev.start, tz)) && CalendarUtils.isMidnight(tojulian)) {
                        // range from midnight to midnight: mark as all-day event
                        ev.entireDay = true;
                        ev.start = CalendarUtils.roundToDay(ev.start, tz, CalendarUtils.DAY_BOUNDARY);
                        ev.end = CalendarUtils.roundToDay(ev.end,tz,CalendarUtils.DAY_BOUNDARY);
                    }

					blockings.add(ev);
					last = then = null;
				}
			}
			// not in a range, add if in the set,
			// or take as new start:
			else {
				if (blockingTimes.contains(now.getTime())) {
					then = now.getTime();
				}
			}
		}
		return blockings;
	}
	
	

	public static CFilmObject restoreFromXMLLink(Element pe, List<CSet> lstSets, List<CFX>[] lstFX) {
		int pind;
		String pname = pe.getText();
		// An element named "Set" is matched by set name. Any other name must be "FilmObject" plus
		// an index into lstFX and is matched by id. Example: "FilmObject3" searches lstFX[3]. A
		// bad suffix throws NumberFormatException, and an index out of range throws
		// ArrayIndexOutOfBoundsException.
		if(pe.getName().equals("Set"))
			pind = -1;
		else
			pind = Integer.parseInt(pe.getName().replace("FilmObject", ""));

		if(pind < 0) {
			Iterator<CSet> l_ = lstSets.iterator();
			while(l_.hasNext()) {
				CSet tempSet = (CSet) l_.next();
				if(tempSet.getName().equals(pname)) {
					return tempSet;
				}
			}
		} else {
			Iterator<CFX> l_ = lstFX[pind].iterator();
			while(l_.hasNext()) {
				CFX tempFx = (CFX) l_.next();
				if(tempFx.getId().equals(pname)) {
					return tempFx;
				}
			}
		}
		// Returns null when no set or object matches.
		return null;
	}

	public ArrayList<CTimetableObject> getZeitplan() {
		return timeTable;
	}

	public TreeSet<Date> getSperrzeiten() {
		// Returns the live set, so changes made by callers change this object's block times.
		return blockingTimes;
	}

	public void setSperrzeiten(TreeSet<Date> sperrzeiten) {
		// Stores the given set itself; later changes to it by the caller affect this object.
		this.blockingTimes = sperrzeiten;
	}

	public void setZeitplan(ArrayList<CTimetableObject> zeitplan) {
		this.timeTable = zeitplan;
	}

	public int getKategorie() {
		return kategorie;
	}


}
