/*
 * Holds one ordered arrangement of board rows as a list of CScene entries, plus a name and an
 * optional shooting start date. Besides real scenes, the list holds marker rows for shooting
 * start, shooting end and day breaks. The korrigiere methods walk the list and recompute per-row
 * derived values from the marker positions: day numbers, in-period flags, days off, shooting day
 * indices and summed pre-stop. Because those values depend on row order, the methods must run
 * again after rows move. restoreFromXML rebuilds a board from a JDOM element, reusing already
 * loaded scene objects for scene references.
 */
package com.telmelia.data_old;

import com.telmelia.util.MessageBox;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.DateUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.jdom.Element;

public class CBoard extends ArrayList<CScene> implements Serializable {

	private String Name;
	private Date ShootingStart;

	/**
	 * A new board starts with the minimal marker sequence of start, one day break inside the
	 * shooting period, and end, all with day number 0. ShootingStart stays null until it is set.
	 */
	public CBoard() {
		Name = Translator.translate("Standardanordnung");
		
		CScene drehbeginnmarker = CScene.newShootingStart();
		drehbeginnmarker.setDayNumber(0);
		this.add(drehbeginnmarker);
		
		CScene b = CScene.newDayBreak();
		b.setDayNumber(0);
		b.inShootingPeriod = true;
		add(b);

		CScene drehende = CScene.newShootingEnd();
		drehende.setDayNumber(0);
		add(drehende);

		Calendar cal = new GregorianCalendar();
		cal.setTimeZone(TimeZone.getTimeZone("GMT"));
		ShootingStart = null;
	}

	/**
	 * Rows are not copied: both boards share the same CScene objects, so editing a row through one
	 * board changes it in the other. Only the start date gets a new Date.
	 */
	public CBoard clone() {
		CBoard neu = CBoard.createEmptyBoard();
		neu.Name = this.Name;
		if (this.ShootingStart != null)
			neu.ShootingStart = new Date(this.ShootingStart.getTime());

		for (CScene scene : this) {
			neu.add(scene);
		}

		return neu;
	}

	/**
	 * Clears the three default markers the constructor adds, leaving an empty list that keeps the
	 * default name.
	 */
	public static CBoard createEmptyBoard() {
		CBoard scenario = new CBoard();
		scenario.clear();
		return scenario;
	}

	/**
	 * Makes ArrayList's protected removeRange public. It removes index a inclusive through index b
	 * exclusive.
	 */
	public void removeRange(int a, int b) {
		super.removeRange(a, b);
	}

	public String toString() {
		return this.Name;
	}

	public boolean equals(Object o) {
		if (!(o instanceof CBoard))
			return false;
		CBoard ao = (CBoard) o;
		// ArrayList equality compares rows pairwise, in order, using CScene.equals, and the names
		// must also match.
		return (super.equals(ao) && Name.equals(ao.Name));
	}

	/**
	 * Requires a shooting-start marker; without one, get throws IndexOutOfBoundsException. The
	 * first loop subtracts one for each day break before the start marker, and the extra decrement
	 * cancels the increment at the first break after it. Example: rows [break, scene, start,
	 * break, scene] leave nr at -1 and then -2, and the second loop assigns -1, -1, -1, 0, 0.
	 */
	public void korrigiereTage() {
		int nr = 0;
		int i;
		for (i = 0; !(this.get(i).isShootingStart()); i++) {
			if (this.get(i).isDayBreak())
				nr--;
		}
		nr--;
		for (i = 0; i < size(); i++) {
			if (this.get(i).isDayBreak())
				nr++;
			this.get(i).setDayNumber(nr);
		}
	}

	/**
	 * The three passes must run in this order, because the last one reads inShootingPeriod and
	 * dayOff set by the first two.
	 */
	public void korrigiereDrehzeitraum() {
		boolean drehzeitraum = false;
		// The start marker itself is flagged as in the period, and the end marker is flagged as
		// not in the period.
		for (CScene bild : this) {
			if (bild.isShootingStart())
				drehzeitraum = true;
			else if (bild.isShootingEnd())
				drehzeitraum = false;

			bild.inShootingPeriod = drehzeitraum;

		}

		boolean aktDrehfrei = true;
		// Walks backwards so each day break learns whether any scene follows it before the next
		// break; with none it is a day off. Example: [break, empty row, break, scene] marks the
		// second break as working and the first as off. Markers and empty rows get false, and
		// scenes keep their value.
		for (int b = size() - 1; b >= 0; b--) {
			if (this.get(b).isScene())
				aktDrehfrei = false;
			else if (this.get(b).isDayBreak()) {
				this.get(b).dayOff = aktDrehfrei;
				aktDrehfrei = true;
			} else
				this.get(b).dayOff = false;
		}

		// Each row in the period gets the count of working breaks at or before it, so the first
		// working day is 1. Rows outside the period get 0.
		int drehtagindex = 0;
		for (CScene b1 : this) {
			if (b1.inShootingPeriod) {
				if (b1.isDayBreak() && b1.dayOff == false) {
					drehtagindex++;
				}
				b1.shootingDayIndex = drehtagindex;
			} else
				b1.shootingDayIndex = 0;
		}
	}

	/**
	 * Walks backwards, summing the preStop of the rows after a day break up to the next break, and
	 * stores that sum on the break. Breaks between start and end get the sum, and others get 0.
	 * Example: break, scene(5), empty row(10), break gives the first break 15. Marker rows add
	 * nothing.
	 */
	public void korrigiereVorstoppe() {
		int vorstopp = 0;
		boolean isInDrehzeitraum = false;
		for (int i = size() - 1; i >= 0; i--) {
			if (this.get(i).isShootingEnd())
				isInDrehzeitraum = true;
			else if (this.get(i).isShootingStart())
				isInDrehzeitraum = false;
			else if (this.get(i).isDayBreak()) {
				if (isInDrehzeitraum) {
					this.get(i).setPreStop(vorstopp);
				} else
					this.get(i).setPreStop(0);
				vorstopp = 0;
			} else {
				vorstopp += this.get(i).getPreStop();
			}

		}
	}

	/**
	 * Looks only at indices before the given one, so the row at index itself is never returned. An
	 * index of 0 or less returns null at once.
	 */
	public CScene getPrecedingDayBreak(int index) {
		while (index > 0) {
			index--;
			if (this.get(index).isDayBreak())
				return this.get(index);
		}
		return null;
	}
	
	/**
	 * Same search as getPrecedingDayBreak, but returns the position, or -1 when no earlier break
	 * exists.
	 */
	public int getPrecedingDayBreakIndex(int index) {
		while (index > 0) {
			index--;
			if (this.get(index).isDayBreak())
				return index;
		}
		return -1;
	}

	/**
	 * Scans from the end, so the last end marker is found. Returns -1 when there is none.
	 */
	public int getShootingEndPos() {
		int drehendepos;
		for (drehendepos = this.size() - 1; (drehendepos > -1)
				&& !this.get(drehendepos).isShootingEnd(); drehendepos--)
			;
		return drehendepos;
	}

	/**
	 * Returns the first start marker's position, or size() when there is none. This differs from
	 * getShootingEndPos, which returns -1.
	 */
	public int getShootingStartPos() {
		int drehbeginnpos;
		for (drehbeginnpos = 0; (drehbeginnpos < this.size())
				&& !this.get(drehbeginnpos).isShootingStart(); drehbeginnpos++)
			;
		return drehbeginnpos;
	}

	/**
	 * True only for a day break directly followed by another break or by a start or end marker,
	 * that is, a day with no rows. The bound excludes the last index so that index + 1 stays
	 * valid.
	 */
	public boolean isReallyEmpty(int index) {
		if (index < 0 || index >= size() - 1)
			return false;
		if (!(this.get(index).isDayBreak())) {
			return false;
		} else {
			CScene folgendesStaebchen = this.get(index + 1);
			return (folgendesStaebchen.isDayBreak()
					|| folgendesStaebchen.isShootingStart() || folgendesStaebchen
					.isShootingEnd());
		}
	}

	public static CBoard restoreFromXML(Element e,
			List<CScene> referenzierteBilder,
			List<CategorySetting> referenzierteMotive,
			List<FilmObject2>[] referenzierteFX) {
		// The default markers are cleared straight away so the board holds only rows read from the
		// XML.
		CBoard a1 = new CBoard();
		CScene b = null;
		a1.clear();
		a1.Name = e.getChildText("Id");
		try {
			String drehbeginnString = e.getChildText("ShootingStartDate");
			if (drehbeginnString != null) {
				// The parsed date is passed through DateUtils.convertToTimeZone with GMT. A parse
				// failure only shows a message box and leaves ShootingStart null, and loading
				// continues.
				Date d = Fuz3Constants.speicherformat.parse(drehbeginnString);
				Date d2 = new Date(DateUtils.convertToTimeZone(d.getTime(),
						TimeZone.getTimeZone("GMT")));
				a1.ShootingStart = d2;
			}
		} catch (ParseException ex) {
			new MessageBox(
					"Error: Could not parse the ShootingStartDate. Error 95272");
		}

		// Children are read in document order, so the row order matches the XML. The Id and
		// ShootingStartDate children are skipped.
		List<Element> bilder = e.getChildren();
		for (Element bild : bilder) {
			if (bild.getName().equals("Scene")) {
				String id = bild.getText();
				// A Scene child holds only an id and reuses the first referenced scene with that
				// id, so one CScene object can sit in several boards. An unknown id is dropped
				// without notice.
				for (CScene b1 : referenzierteBilder) {
					if (b1.getSceneId().equals(id)) {
						a1.add(b1);
						break;
					}
				}
			} else if ((!bild.getName().equals("Id"))
					&& (!bild.getName().equals("ShootingStartDate"))) {
				// Every other child becomes a new row object built by CScene.fromXml.
				b = CScene.fromXml(bild, referenzierteMotive,
						referenzierteFX);
				a1.add(b);
			}
		}

		return a1;
	}

	public Date getShootingStart() {
		return ShootingStart;
	}

	/**
	 * Copies the time into the board's own Date, creating it on first use, instead of keeping the
	 * caller's object.
	 */
	public void setShootingStart(Date drehbeginn) {
		if (ShootingStart == null)
			ShootingStart = new Date();
		ShootingStart.setTime(drehbeginn.getTime());
	}

	public String getName() {
		return Name;
	}

	public void setName(String Name) {
		this.Name = Name;
	}

}
