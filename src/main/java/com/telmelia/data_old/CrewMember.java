package com.telmelia.data_old;

import com.telmelia.ResourceConfig;
import com.telmelia.util.MessageBox;
import com.selrenix.rest.mfdata.calendar.MfEvent;
import com.selrenix.tools.DateUtils;
import com.selrenix.tools.GridBagHelper;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeSet;

import org.jdom.Element;

/**
 * Basisklasse für Objekte, welche in Szenen vorkommen können. Im speziellen sind dies Drehorte und Filmobjekte. Die
 * Klasse stellt Methoden zur Verfügung, welche sowohl bei den Drehorten als auch bei den Filmobjekten angewendet werden können, wie
 * z.B. eine generische Verwaltung und Verarbeitung der Sperrzeiten.
 */
public abstract class CrewMember implements Serializable {
	/**
	 * Die Kategorie, in welcher sich das Objekt befindet. Dies ist negativ bei Drehorten, ansonsten ist dies der Index der
	 * Filmobjektkategorie.
	 */
	private int category = -1;

	/**
	 * Der Name bzw. die Bezeichnung des Filmobjekts / Drehorts.
	 */
	private String name = "";

	/**
	 * Kontakt 1.
	 */
	private Contact2 contact1 = null;

	/**
	 * Kontakt 2.
	 */
	private Contact2 contact2 = null;

	/**
	 * Anmerkungen zum Objekt.
	 */
	private String notes = "";

	/**
	 * Die gesperrten Stunden. Sperrzeiten werden intern in die von ihnen eingenommenen Stunden zerlegt und in diesem Set
	 * gespeichert; für Anzeige und Export werden zusammenhängende Stunden wieder gebündelt.
	 */
	private transient TreeSet<Date> blockingTimes = new TreeSet<Date>();

	/**
	 * Die Regeln, welche angeben, wann ein Drehobjekt für einen Zeitplan herangezogen werden soll.
	 */
	private ArrayList<CallsheetRule> callsheetRules = new ArrayList<CallsheetRule>();

	/**
	 * Ist das Objekt Teil des Hauptstabs?
	 */
	private boolean headTeam = false;

	/**
	 * Ein Zeitintervall-Objekt, welches zur Überprüfung der Sperrzeiten verwendet wird.
	 */
	private static TimeBlock blockingChecker = new TimeBlock();

	/** Ein Kalenderobjekt, welches für die Prüfung der Sperrzeiten verwendet wird. */
	private static Calendar calendar = new GregorianCalendar();

	/**
	 * Erzeugt ein neues Objekt der angegebenen Kategorie.
	 */
	public CrewMember(int category) {
		// Negative categories mark a set (location). Zero and up index the film-object category
		// lists, which ConditionalRule.countAffected relies on.
		this.category = category;
	}

	/**
	 * Serialisiert diese Klasse und schreibt zusätzlich die transienten Sperrzeiten.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject(); // Serialisierungsupport
		// The hours follow the default fields as a count, then one long per hour in ascending
		// order. readObject must read back exactly this layout.
		out.writeInt(blockingTimes.size());
		for (Date d : blockingTimes) {
			out.writeLong(d.getTime());
		}
	}

	/**
	 * Deserialisiert diese Klasse und liest die transienten Sperrzeiten wieder ein.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// After this call the transient set is still null, because field initializers do not run
		// during deserialization. It is created below before the hours are read.
		in.defaultReadObject(); // Deserialisierungsupport
		// Sperrzeiten einlesen
		if (blockingTimes != null)
			blockingTimes.clear();
		else
			blockingTimes = new TreeSet<Date>();
		int anz = in.readInt();
		for (int i = 0; i < anz; i++) {
			blockingTimes.add(new Date(in.readLong()));
		}
	}

	/**
	 * Gibt zurück, ob das Objekt zum Hauptstab zählt.
	 */
	public boolean isHeadTeam() {
		return headTeam;
	}

	/**
	 * Gibt an, ob das Objekt zum Hauptstab zählen soll.
	 */
	public void setHeadTeam(boolean hauptstab) {
		this.headTeam = hauptstab;
	}

	/**
	 * Verarbeitet einen Tageswert und trägt das hier verwaltete Objekt für den ganzen Tag in die Sperrzeiten-Rubrik ein.
	 */
	public void addBlockingDay(Date argTag) {
		// Only minutes and smaller units are cleared, so the 24 blocked hours start at the GMT
		// hour of argTag. For example, 14:30 blocks 14:00 through 13:00 of the next day; only a
		// midnight argTag covers exactly one calendar day.
		Calendar begin = new GregorianCalendar(TimeZone.getTimeZone("GMT")); // GMT zur Vereinheitlichung
		begin.setTime(argTag);
		begin.set(Calendar.MINUTE, 0);
		begin.set(Calendar.SECOND, 0);
		begin.set(Calendar.MILLISECOND, 0);

		Calendar ende = new GregorianCalendar(TimeZone.getTimeZone("GMT")); // GMT zur Vereinheitlichung
		ende.setTime(argTag);
		ende.set(Calendar.MINUTE, 0);
		ende.set(Calendar.SECOND, 0);
		ende.set(Calendar.MILLISECOND, 0);
		ende.add(Calendar.DATE, 1);

		Calendar aktCal = new GregorianCalendar(TimeZone.getTimeZone("GMT")); // GMT zur Vereinheitlichung
		aktCal.setTime(begin.getTime());
		while (aktCal.before(ende)) {
			blockingTimes.add(aktCal.getTime());
			aktCal.add(Calendar.HOUR_OF_DAY, 1);
		}
	}

	/**
	 * Verarbeitet einen Tageswert und entfernt das hier verwaltete Objekt für den ganzen Tag aus der Sperrzeiten-Rubrik.
	 */
	public void removeBlockingDay(Date argTag) {
		// This mirrors addBlockingDay: it removes the 24 hours starting at the GMT hour of argTag.
		Calendar begin = new GregorianCalendar(TimeZone.getTimeZone("GMT")); // GMT zur Vereinheitlichung
		begin.setTime(argTag);
		begin.set(Calendar.MINUTE, 0);
		begin.set(Calendar.SECOND, 0);
		begin.set(Calendar.MILLISECOND, 0);

		Calendar ende = new GregorianCalendar(TimeZone.getTimeZone("GMT")); // GMT zur Vereinheitlichung
		ende.setTime(argTag);
		ende.set(Calendar.MINUTE, 0);
		ende.set(Calendar.SECOND, 0);
		ende.set(Calendar.MILLISECOND, 0);
		ende.add(Calendar.DATE, 1);

		Calendar aktCal = new GregorianCalendar(TimeZone.getTimeZone("GMT")); // GMT zur Vereinheitlichung
		aktCal.setTime(begin.getTime());
		while (aktCal.before(ende)) {
			blockingTimes.remove(aktCal.getTime());
			aktCal.add(Calendar.HOUR_OF_DAY, 1);
		}
	}

	/**
	 * Verarbeitet einen Zeitwert und trägt das hier verwaltete Objekt für den ganzen Zeitraum in die Sperrzeiten-Rubrik ein. Es
	 * wird dabei der Zeitraum genommen, welcher mit der Stundengrenze anfängt und bis zur folgenden Stundengrenze geht.
	 */
	public void addBlockingTime(Date argTag) {
		// Every entry in the set is a full GMT hour; 09:47 is stored as 09:00 and stands for 09:00
		// to 10:00. Adding an hour that is already present changes nothing.
		Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT")); // GMT zur Vereinheitlichung
		cal.setTime(argTag);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		blockingTimes.add(cal.getTime());
	}

	/**
	 * Verarbeitet einen Zeitwert und entfernt das hier verwaltete Objekt für den ganzen Zeitraum aus der Sperrzeiten-Rubrik. Es
	 * wird dabei der Zeitraum genommen, welcher mit der Stundengrenze anfängt und bis zur folgenden Stundengrenze geht.
	 */
	public void removeBlockingTime(Date argTag) {
		// The time is truncated as in addBlockingTime, so any time within the hour removes that
		// hour's entry.
		Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT")); // GMT zur Vereinheitlichung
		cal.setTime(argTag);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		blockingTimes.remove(cal.getTime());
	}

	/**
	 * Fügt einen Zeitraum hinzu, für den das Filmobjekt gesperrt ist.
	 */
	public void addBlockingPeriod(TimeBlock argSperrzeit) {
		// Both ends are cut down to the full hour, and the end hour is exclusive. For example,
		// 10:15 to 12:30 blocks 10:00 and 11:00 but not 12:00. A period that starts and ends
		// within the same hour adds nothing.
		Calendar begin = new GregorianCalendar(TimeZone.getTimeZone("GMT")); // GMT zur Vereinheitlichung
		begin.setTime(argSperrzeit.getBegin());
		begin.set(Calendar.MINUTE, 0);
		begin.set(Calendar.SECOND, 0);
		begin.set(Calendar.MILLISECOND, 0);

		Calendar ende = new GregorianCalendar(TimeZone.getTimeZone("GMT")); // GMT zur Vereinheitlichung
		ende.setTime(argSperrzeit.getEnd());
		ende.set(Calendar.MINUTE, 0);
		ende.set(Calendar.SECOND, 0);
		ende.set(Calendar.MILLISECOND, 0);

		Calendar aktCal = new GregorianCalendar(TimeZone.getTimeZone("GMT")); // GMT zur Vereinheitlichung
		aktCal.setTime(begin.getTime());
		while (aktCal.before(ende)) {
			blockingTimes.add(aktCal.getTime());
			aktCal.add(Calendar.HOUR_OF_DAY, 1);
		}
	}

	/**
	 * Nimmt einen Zeitraum aus der Liste der Zeiträume heraus, für den das Filmobjekt gesperrt ist.
	 */
	public void removeBlockingPeriod(TimeBlock argSperrzeit) {
		// This uses the same rounding as addBlockingPeriod, so removing the same period takes out
		// exactly the hours it added.
		Calendar begin = new GregorianCalendar(TimeZone.getTimeZone("GMT")); // GMT zur Vereinheitlichung
		begin.setTime(argSperrzeit.getBegin());
		begin.set(Calendar.MINUTE, 0);
		begin.set(Calendar.SECOND, 0);
		begin.set(Calendar.MILLISECOND, 0);

		Calendar ende = new GregorianCalendar(TimeZone.getTimeZone("GMT")); // GMT zur Vereinheitlichung
		ende.setTime(argSperrzeit.getEnd());
		ende.set(Calendar.MINUTE, 0);
		ende.set(Calendar.SECOND, 0);
		ende.set(Calendar.MILLISECOND, 0);

		Calendar aktCal = new GregorianCalendar(TimeZone.getTimeZone("GMT")); // GMT zur Vereinheitlichung
		aktCal.setTime(begin.getTime());
		while (aktCal.before(ende)) {
			blockingTimes.remove(aktCal.getTime());
			aktCal.add(Calendar.HOUR_OF_DAY, 1);
		}
	}

	/**
	 * Überprüft, ob sich der Zeitraum einer Szene mit den Sperrzeiten dieses Objekts überschneidet.
	 * 
	 * @param sceneTimeBlock Ein Zeitintervall-Objekt, welches den Zeitraum der Szene darstellt.
	 * @return <code>true</code> - Wenn sich die Szene mit den Sperrzeiten überschneidet oder <code>false</code> - wenn die Szene
	 *         komplett außerhalb der Sperrzeit liegt.
	 */
	public boolean overlapsBlockingPeriod(TimeBlock sceneTimeBlock) {
		// aktSperrzeit ist jeweils immer nur die Stunde, die gesperrt ist
		for (Date aktSperrzeit : blockingTimes) {
			// Each entry covers one hour from its own time. An hour whose end lies before the
			// scene start cannot overlap it; for example, 13:00 is skipped for a scene starting at
			// 14:30.
			if (aktSperrzeit.getTime() + (1000 * 60 * 60) < sceneTimeBlock.getBegin().getTime()) {
				// Sperrzeit ist komplett vor der Szene
				continue;
			}
			// The set iterates in ascending order, so once one hour starts after the scene end,
			// every later hour does too.
			if (aktSperrzeit.after(sceneTimeBlock.getEnd())) {
				// alle weiteren Sperrzeiten liegen nach der Szene
				return false;
			}

			// wir haben eine Sperrzeit die zwischen Szenenanfang und Szenende liegen müsste
				calendar.setTime(aktSperrzeit);
				// The static calendar and checker are shared by all instances; both are
				// overwritten here before each use.
				blockingChecker.setBegin(calendar.getTime());
				calendar.add(Calendar.HOUR_OF_DAY, 1);
				calendar.add(Calendar.MILLISECOND, -1); // eine Millisekunde wegnehmen dass z.B. 14:00:00 nicht auch noch
																								// mit 15:00:00 überlappt wird
				blockingChecker.setEnd(calendar.getTime());
				if (blockingChecker.overlaps(sceneTimeBlock)) {
					return true; // gesperrte Stunde überschneidet sich mit der Szene
				}

		}
		// This is reached when no hour overlaps, including when the set is empty.
		return false;
	}

	/**
	 * Gibt zurück, ob das Objekt ganztägig gesperrt ist.
	 * 
	 * @param argDay Ein Zeitpunkt des Kalendertags, die Stunde wird ignoriert.
	 */
	public boolean isDayBlocked(Date argDay) {
		Calendar c1 = new GregorianCalendar(TimeZone.getTimeZone("GMT")); // GMT zur Vereinheitlichung
		c1.setTime(argDay);
		// Hours 0 to 23 are checked in GMT. Minutes, seconds and milliseconds of argDay are kept,
		// so the result can only be true when argDay lies on a full hour.
		for (int i = 0; i < 24; i++) {
			// Stunden basierte Sperrzeit
			c1.set(Calendar.HOUR_OF_DAY, i);
			if (!blockingTimes.contains(c1.getTime()))
				return false;
		}
		return true;
	}

	/**
	 * Beschreibt alle Sperrzeiten für die Anzeige, z.B. innerhalb einer Szenenbox.
	 * 
	 * @return <code>null</code> - Wenn keine Sperrzeiten vorhanden sind, sonst die Beschreibung.
	 */
	public String describeBlockingTimes() {
		// This returns null rather than an empty text when nothing is blocked, so callers must
		// check for it.
		if (blockingTimes.size() == 0) {
			return null;
		}
		// A single hour is always shown with date and time, even at midnight.
		if (blockingTimes.size() == 1) {
			Calendar endeCal = new GregorianCalendar(TimeZone.getTimeZone("GMT")); // GMT zur Vereinheitlichung
			endeCal.setTime(blockingTimes.first());
			endeCal.add(Calendar.HOUR, 1);
			return ResourceConfig.gmtDateTimeFormat.format(blockingTimes.first()) + "-"
					+ ResourceConfig.gmtDateTimeFormat.format(endeCal.getTime());
		} else {
			// Mehrere Sperrzeiten,
			StringBuffer buf = new StringBuffer();
			Date momentanEndeZeit = null;

			Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT")); // GMT zur Vereinheitlichung
			cal.setTime(blockingTimes.first());
			Date anfangZeit = blockingTimes.first();
			// This walks hour by hour from the first entry to one hour past the last. That final
			// step never hits a blocked hour, so the last run is always closed and written. For
			// example, hours 10, 11 and 13 give the ranges 10-12 and 13-14.
			while (!cal.getTime().after(blockingTimes.last())) {
				cal.add(Calendar.HOUR_OF_DAY, 1);
				// anfangZeit is null between runs, and the next blocked hour starts a new run.
				// Otherwise the first free hour ends the current run.
				if (anfangZeit == null) {
					// wir müssen nach einer neuen Startzeit suchen
					if (blockingTimes.contains(cal.getTime())) {
						// wir haben eine neue Anfangszeit
						anfangZeit = cal.getTime();
					}
				} else {
					// wir haben eine Anfangszeit, suchen wir jetzt eine Endzeit
					if (!blockingTimes.contains(cal.getTime())) {
						// wir haben eine Endzeit, Anfang und Ende gelten
						Calendar endeCal = new GregorianCalendar(TimeZone.getTimeZone("GMT")); // GMT zur Vereinheitlichung
						if (momentanEndeZeit != null) {
							// die letzte gesperrte Stunde beschreibt den Zeitraum bis zur folgenden Stunde
							// (z.B. 10:00 mit 11:00 angegeben beschreibt den Zeitraum 10:00-10:59:59.999)
							endeCal.setTime(momentanEndeZeit);
						} else {
							// nur eine Stunde, also Endezeit gleich Anfangszeit
							endeCal.setTime(anfangZeit);
						}
						// The shown end is exclusive: the last blocked hour plus one.
						endeCal.add(Calendar.HOUR_OF_DAY, 1); // immer 1 Stunden Regel!

						// Nun Anfangs- und Endezeit für die Anzeige herrichten
						// wir haben 'anfangZeit' und 'endeCal.getTime()'
						Calendar anfangCal = new GregorianCalendar(TimeZone.getTimeZone("GMT")); // GMT zur Vereinheitlichung
						anfangCal.setTime(anfangZeit);
						anfangCal.set(Calendar.SECOND, 0); // Sekunden auf 0 setzen
						anfangCal.set(Calendar.MILLISECOND, 0); // Millisekunden auf 0 setzen
						endeCal.set(Calendar.SECOND, 0); // Sekunden auf 0 setzen
						endeCal.set(Calendar.MILLISECOND, 0); // Millisekunden auf 0 setzen
						// Anfangzeit ist 0:00 Uhr und endezeit ist 0:00 Uhr => Es handelt sich um Zeitraum für komplette Tage
						if (anfangCal.get(Calendar.HOUR_OF_DAY) == 0 && anfangCal.get(Calendar.MINUTE) == 0
								&& endeCal.get(Calendar.HOUR_OF_DAY) == 0 && endeCal.get(Calendar.MINUTE) == 0) {
							// Tageszeitraum
							String beginnTag = ResourceConfig.gmtDateFormat.format(anfangZeit);
							// A run from midnight to midnight is shown as dates only. The
							// exclusive end is moved back one millisecond so the last day shown is
							// the last blocked one. For example, the 1st 00:00 to the 3rd 00:00 is
							// shown as 1st-2nd, and a single day is shown once.
							Calendar angzeigterLetzterTag = new GregorianCalendar(TimeZone.getTimeZone("GMT")); // GMT zur
																																																	// Vereinheitlichung
							angzeigterLetzterTag.setTime(endeCal.getTime());
							angzeigterLetzterTag.add(Calendar.MILLISECOND, -1);
							String endeTag = ResourceConfig.gmtDateFormat.format(angzeigterLetzterTag.getTime());
							if (beginnTag.equals(endeTag)) {
								buf.append(beginnTag);
							} else {
								buf.append(beginnTag + "-" + endeTag);
							}
						} else {
							// mit Zeit
							String beginnZeit = ResourceConfig.gmtDateTimeFormat.format(anfangZeit);
							String endeZeit = ResourceConfig.gmtDateTimeFormat.format(endeCal.getTime());
							buf.append(beginnZeit + "-" + endeZeit);
						}
						buf.append(", ");

						// Clearing both values restarts the search for the next run's start.
						anfangZeit = null;
						momentanEndeZeit = null;
					} else {
						// Stunde ist weiterhin gesperrt, momentane Endezeit fortschreiben
						momentanEndeZeit = cal.getTime();
					}

				}
			}
			// abschließendes Trennzeichen entfernen
			buf = GridBagHelper.removeTrailing(buf, ", ");
			return buf.toString();
		}
	}

	/**
	 * Setzt den Namen des Filmobjekts, also der Kategorie oder des Objekts.
	 */
	public void setName(String argName) {
		name = argName;
	}

	/**
	 * Gibt den Namen des Filmobjekts, also der Kategorie oder des Objekts, an.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Setzt einen Kontakt-Text. Hat keine Wirkung.
	 */
	public void setContactNote(String argKontakt, int index) {
	}

	/**
	 * Gibt den Kontakt-Text an. Liefert stets einen leeren Text.
	 */
	public String getContactNote(int index) {
		return "";
	}

	/**
	 * Gibt den 1. Kontakt an.
	 */
	public Contact2 getContact1() {
		return contact1;
	}

	/**
	 * Setzt den 1. Kontakt.
	 */

	public void setContact1(Contact2 k1) {
		contact1 = k1;
	}

	/**
	 * Gibt den 2. Kontakt an.
	 */

	public Contact2 getContact2() {
		return contact2;
	}

	/**
	 * Setzt den 2. Kontakt.
	 */
	public void setContact2(Contact2 k2) {
		contact2 = k2;
	}

	/**
	 * Gibt den Notiztext an.
	 */
	public String getNotes() {
		return notes;
	}

	/**
	 * Setzt den Notiztext.
	 */
	public void setNotes(String notizen) {
		this.notes = notizen;
	}

	/**
	 * Erzeugt eine Jdom-XML-Element-Liste, welche die Sperrzeiten enthält. Zusammenhängende Stunden werden zu einem
	 * &lt;BlockingTime&gt;-Element mit Start und End gebündelt.
	 * 
	 * @return <code>null</code> - Wenn keine Sperrzeiten vorhanden sind, sonst die Liste der Elemente.
	 */
	public List<Element> toBlockingTimeElements() {
		List<Element> sperrzeitenElemente = new ArrayList<Element>();

		// This returns null, not an empty list, when nothing is blocked; writeXml only calls it
		// with a non-empty set.
		if (blockingTimes.size() == 0) {
			return null;
		}
		if (blockingTimes.size() == 1) {
			// A lone hour is written without End, and readXml reads a missing End as that one
			// hour.
			sperrzeitenElemente.add(new Element("BlockingTime").addContent(new Element("Start").addContent(Fuz3Constants.speicherformat
					.format(blockingTimes.first()))));
		} else {
			// Mehrere Sperrzeiten,
			Date momentanEndeZeit = null;

			Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT")); // GMT zur Vereinheitlichung
			cal.setTime(blockingTimes.first());
			Date anfangZeit = blockingTimes.first();
			// Runs are grouped as in describeBlockingTimes. Every run here, even a single hour,
			// gets an exclusive End. For example, hours 10 and 11 become Start 10:00, End 12:00,
			// which readXml expands back into exactly those two hours.
			while (!cal.getTime().after(blockingTimes.last())) {
				cal.add(Calendar.HOUR_OF_DAY, 1);
				if (anfangZeit == null) {
					// wir müssen nach einer neuen Startzeit suchen
					if (blockingTimes.contains(cal.getTime())) {
						// wir haben eine neue Anfangszeit
						anfangZeit = cal.getTime();
					}
				} else {
					// wir haben eine Anfangszeit, suchen wir jetzt eine Endzeit
					if (!blockingTimes.contains(cal.getTime())) {
						// wir haben eine Endzeit, Anfang und Ende gelten
						Calendar endeCal = new GregorianCalendar(TimeZone.getTimeZone("GMT")); // GMT zur Vereinheitlichung
						if (momentanEndeZeit != null) {
							// die letzte gesperrte Stunde beschreibt den Zeitraum bis zur folgenden Stunde
							// (z.B. 10:00 mit 11:00 angegeben beschreibt den Zeitraum 10:00-10:59:59.999)
							endeCal.setTime(momentanEndeZeit);
						} else {
							// nur eine Stunde, also Endezeit gleich Anfangszeit
							endeCal.setTime(anfangZeit);
						}
						endeCal.add(Calendar.HOUR_OF_DAY, 1); // immer 1 Stunden Regel!

						Element e = new Element("BlockingTime");
						e.addContent(new Element("Start").addContent(Fuz3Constants.speicherformat.format(anfangZeit)));
						e.addContent(new Element("End").addContent(Fuz3Constants.speicherformat.format(endeCal.getTime())));
						sperrzeitenElemente.add(e);

						anfangZeit = null;
						momentanEndeZeit = null;
					} else {
						// Stunde ist weiterhin gesperrt, momentane Endezeit fortschreiben
						momentanEndeZeit = cal.getTime();
					}

				}
			}
		}
		return sperrzeitenElemente;
	}

	private static TimeZone gmt = TimeZone.getTimeZone("GMT");

	private long convertToZone(Date date, TimeZone targetTZ) {
		// Stored hours are always GMT, so GMT is passed as the source zone.
		return DateUtils.convertTimeZone(date.getTime(), gmt, targetTZ);
	}

	public List<MfEvent> toMfEvents(TimeZone projectTZ) {
		List<MfEvent> newBT = new ArrayList<MfEvent>();

		// Unlike the XML and display methods, this returns an empty list, never null.
		if (blockingTimes.isEmpty()) {
			return newBT;
		}

		if (blockingTimes.size() == 1) {
			MfEvent newEvent = new MfEvent();
			newEvent.start = convertToZone(blockingTimes.first(), projectTZ);
			// A lone hour becomes a one-hour event and is never flagged as entire day.
			newEvent.end = DateUtils.add(newEvent.start, Calendar.HOUR, 1);
			newBT.add(newEvent);
			return newBT;
		}

		// Mehrere Sperrzeiten,
		Date momentanEndeZeit = null;

		Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT")); // GMT zur Vereinheitlichung
		cal.setTime(blockingTimes.first());
		Date anfangZeit = blockingTimes.first();
		// Runs are grouped as in describeBlockingTimes, and each run becomes one event with an
		// exclusive end.
		while (!cal.getTime().after(blockingTimes.last())) {
			cal.add(Calendar.HOUR_OF_DAY, 1);
			if (anfangZeit == null) {
				// wir müssen nach einer neuen Startzeit suchen
				if (blockingTimes.contains(cal.getTime())) {
					// wir haben eine neue Anfangszeit
					anfangZeit = cal.getTime();
				}
			} else {
				// wir haben eine Anfangszeit, suchen wir jetzt eine Endzeit
				if (!blockingTimes.contains(cal.getTime())) {
					// wir haben eine Endzeit, Anfang und Ende gelten
					Calendar endeCal = new GregorianCalendar(TimeZone.getTimeZone("GMT")); // GMT zur Vereinheitlichung
					if (momentanEndeZeit != null) {
						// die letzte gesperrte Stunde beschreibt den Zeitraum bis zur folgenden Stunde
						// (z.B. 10:00 mit 11:00 angegeben beschreibt den Zeitraum 10:00-10:59:59.999)
						endeCal.setTime(momentanEndeZeit);
					} else {
						// nur eine Stunde, also Endezeit gleich Anfangszeit
						endeCal.setTime(anfangZeit);
					}
					endeCal.add(Calendar.HOUR_OF_DAY, 1); // immer 1 Stunden Regel!

					Element e = new Element("BlockingTime");

					MfEvent newEvent = new MfEvent();
					newEvent.start = convertToZone(anfangZeit, projectTZ);
					newEvent.end = convertToZone(endeCal.getTime(), projectTZ);
					Calendar startCal = DateUtils.toCalendar(newEvent.start, projectTZ);
					// ganze Tage werden als ganztägiges Ereignis markiert
					if (DateUtils.isStartOfDay(startCal) && DateUtils.isStartOfDay(endeCal)) {
						newEvent.entireDay = true;
						newEvent.start = DateUtils.convertTimeZone(newEvent.start, projectTZ, DateUtils.allDayTimeZone);
						newEvent.end = DateUtils.convertTimeZone(newEvent.end, projectTZ, DateUtils.allDayTimeZone);
					}
					newBT.add(newEvent);

					anfangZeit = null;
					momentanEndeZeit = null;
				} else {
					// Stunde ist weiterhin gesperrt, momentane Endezeit fortschreiben
					momentanEndeZeit = cal.getTime();
				}

			}
		}

		return newBT;
	}

	/**
	 * Schreibt Notiztext, Sperrzeiten, Hauptstab, Kontakte und Zeitplan in das gegebene Element.
	 * 
	 * @param e Das Element, welches um die Daten erweitert wird.
	 */
	public void writeXml(Element e) {
		// Notiztext
		if ((notes != null) && (notes.length() > 0))
			e.addContent(new Element("Comment").addContent(notes));

		// Sperrzeiten
		if (blockingTimes.size() > 0) {
			// toBlockingTimeElements cannot return null here, because the set is not empty.
			e.addContent(new Element("BlockingTimes").addContent(toBlockingTimeElements()));
		}

		// Hauptstab
		if (isHeadTeam())
			e.addContent(new Element("IsHeadTeam"));

		// Kontakt 1
		if ((getContact1() != null) && (!getContact1().isEmpty3())) {
			// Contacts are stored only by id; readXml resolves them against contacts that must
			// already be read in.
			e.addContent(new Element("Contact1").addContent(getContact1().getId() + ""));
		}

		// Kontakt 2
		if ((getContact2() != null) && (!getContact2().isEmpty3())) {
			e.addContent(new Element("Contact2").addContent(getContact2().getId() + ""));
		}

		// Zeitplan
		if (callsheetRules.size() > 0) {
			Element zeitplanElement = new Element("CallsheetRules");
			for (CallsheetRule d : callsheetRules) {
				zeitplanElement.addContent(d.toXml());
			}
			e.addContent(zeitplanElement);
		}
	}

	/**
	 * Liest die Daten des Objekts ein, verwendet dabei bereits eingelesene Kontakte, die hier referenziert sind.
	 */
	public void readXml(Element e, List<Contact2> referenzierteKontakte) {
		// Notiztext
		if (e.getChild("Comment") != null) {
			notes = e.getChildText("Comment");
		}

		// Sperrzeiten
		if (e.getChild("BlockingTimes") != null) {
			List<Element> sperrzeitenElemente = e.getChild("BlockingTimes").getChildren("BlockingTime");
			// Parsed hours are added to the existing set, which is not cleared first. One
			// ParseException stops the remaining entries, but hours already added stay.
			try {
				for (Element sperrzeit : sperrzeitenElemente) {
					Date anfang = Fuz3Constants.speicherformat.parse(sperrzeit.getChildText("Start"));
					if (sperrzeit.getChild("End") == null) {
						// nur eine einzelne Stunde
						blockingTimes.add(anfang);
					} else {
						// Anfangszeit und Endezeit eintragen
						Date ende = Fuz3Constants.speicherformat.parse(sperrzeit.getChildText("End"));
						Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT")); // GMT zur Vereinheitlichung
						cal.setTime(anfang);
						// End is exclusive, matching toBlockingTimeElements, and an End not after
						// Start adds nothing.
						while (cal.getTime().before(ende)) {
							blockingTimes.add(cal.getTime());
							cal.add(Calendar.HOUR_OF_DAY, 1);
						}
					}
				}
			} catch (ParseException ex) {
				new MessageBox("Error: Could not parse BlockingTime. (Code 45112)");
				ex.printStackTrace();
			}
		}

		// Kontakt 1
		Element k1Element = e.getChild("Contact1");
		if (k1Element != null) {
			// A non-numeric id throws NumberFormatException. If no contact has this id, contact1
			// keeps its previous value.
			int aktId = Integer.parseInt(k1Element.getText());
			for (Contact2 aktKontakt : referenzierteKontakte) {
				if (aktKontakt.getId() == aktId) {
					// wird nun für Filmobjekt übernommen
					setContact1(aktKontakt);
					break;
				}
			}
		}

		// Kontakt 2
		Element k2Element = e.getChild("Contact2");
		if (k2Element != null) {
			// This uses the same lookup as the first contact; an unknown id leaves contact2
			// unchanged.
			int aktId = Integer.parseInt(k2Element.getText());
			for (Contact2 aktKontakt : referenzierteKontakte) {
				if (aktKontakt.getId() == aktId) {
					// wird nun für Filmobjekt übernommen
					setContact2(aktKontakt);
					break;
				}
			}
		}

		// Hauptstab
		headTeam = (e.getChild("IsHeadTeam") != null);

		// Zeitplan
		if (e.getChild("CallsheetRules") != null) {
			List<Element> zeitplaene = e.getChild("CallsheetRules").getChildren("CallsheetRule");
			for (Element zeitplanElement : zeitplaene) {
				// Rules are appended to the existing list, so reading twice duplicates them.
				callsheetRules.add(CallsheetRule.fromXml(zeitplanElement));
			}
		}
	}

	/**
	 * Findet mit Hilfe eines Filmobjektelements und den referenzierten Objekten das korrespondierende Objekt.
	 * 
	 * @param e Das Element, welches das Filmobjekt beschreibt.
	 * @param referenzierteMotive Die Liste, in welcher nach dem Motiv gesucht wird.
	 * @param referenzierteFX Die Listen, in welchen nach dem Filmobjekt gesucht wird.
	 * @return Das gefundene Objekt oder <code>null</code>.
	 */
	public static CrewMember resolveReference(Element e, List<CategorySetting> referenzierteMotive, List<FilmObject2>[] referenzierteFX) {
		// The element name selects the list. "Set" searches locations by name, while "FilmObjectN"
		// searches category N by abbreviation; for example, "FilmObject3" uses referenzierteFX[3].
		// The element text is the key, and the first match wins.
		String id = e.getText();
		int fx = 0;
		if (e.getName().equals("Set"))
			fx = -1;
		else
			fx = Integer.parseInt(e.getName().replace("FilmObject", ""));
		if (fx < 0) {
			// Drehort-Objekt suchen
			for (CategorySetting aktMotiv : referenzierteMotive) {
				if (aktMotiv.getName().equals(id)) {
					return aktMotiv;
				}
			}
		} else {
			// Objektkategorie für das Filmobjekt spezifiziert
			for (FilmObject2 aktFilmobjekt : referenzierteFX[fx]) {
				if (aktFilmobjekt.getAbbreviation().equals(id)) {
					return aktFilmobjekt;
				}
			}
		}
		// No match in the chosen list yields null.
		return null;
	}

	/**
	 * Gibt die Zeitplanregeln an.
	 */
	public ArrayList<CallsheetRule> getCallsheetRules() {
		return callsheetRules;
	}

	public TreeSet<Date> getBlockingTimes() {
		// This returns the live set, so changes to it alter this object's blocking hours directly.
		return blockingTimes;
	}

	public void setBlockingTimes(TreeSet<Date> sperrzeiten) {
		// The set is taken over as is; its entries should be full GMT hours, like those the add
		// methods store.
		this.blockingTimes = sperrzeiten;
	}

	public void setCallsheetRules(ArrayList<CallsheetRule> zeitplan) {
		this.callsheetRules = zeitplan;
	}
	public int getCategory() {
		return category;
	}

}
