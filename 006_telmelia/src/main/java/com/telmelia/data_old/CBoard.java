/*
 * Holds the scenes of a board in order, together with a name and an optional shooting start date.
 * The constructor seeds a shooting start marker, a day divider and a shooting end marker, all on
 * day 0. The korrigiere methods walk the list and recompute per-scene fields from where the
 * dividers and markers sit: day numbers, the shooting-period and shooting-free flags, the shooting
 * day index, and the pre-stop sums stored in the dividers. restoreFromXML rebuilds a board from
 * XML and reuses scenes from the given script by number.
 */
package com.telmelia.data_old;

import com.telmelia.util.ErrorMessage;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.tools.CalendarUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.jdom.Element;

/**
 * KlappTafel ist eigentlich die Liste aller Szenen.
 */
public class CBoard extends ArrayList<CScene> implements Serializable {

    private String Name = Messages.getMessage("Standardanordnung");
    private java.util.Date ShootingStart; //Datum fuer die erste Drehtag (Drehbeginn)

    public CBoard() {
        CScene scene = CScene.createDrehbeginn();
        scene.setTag(0);
        add(scene);

        scene = CScene.createTagteiler();
        scene.setTag(0);
        // The divider sits between the start and end markers, so it starts out marked as inside
        // the shooting period.
        scene.isInDrehzeitraum = true;

        add(scene);

        scene = CScene.createDrehende();
        scene.setTag(0);

        add(scene);
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT"));

        ShootingStart = null;
    }

    @Override
    public CBoard clone() {
        // Starting from an empty board keeps the constructor's three markers out of the copy. The
        // scenes themselves are the same objects, so changing a scene in the clone also changes it
        // in the original.
        CBoard klappTafel = createEmptyBoard();
        klappTafel.Name = this.Name;
        if (this.ShootingStart != null) {
            // setShootingStart copies the time into a Date owned by the clone, so the two boards
            // never share the date object.
            klappTafel.setShootingStart(this.ShootingStart);
        }
        for (CScene szene : this) {
            klappTafel.add(szene);
        }
        return klappTafel;
    }

    public static CBoard createEmptyBoard() {
        CBoard newBoard = new CBoard();
        newBoard.clear();
        return newBoard;
    }

    @Override
    public void removeRange(int fromIndex, int toIndex) {
        super.removeRange(fromIndex, toIndex);
    }

    @Override
    public String toString() {
        return Name;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CBoard)) {
            return false;
        }

        CBoard tafel2 = (CBoard) obj;

        // The shooting start is not compared; boards with the same scenes and name are equal.
        return super.equals(tafel2) && this.Name.equals(tafel2.Name);
    }

    // Setzt den Tag jeder Szene anhand der vorangehenden Tagteiler.
    public void korrigiereTage() {
        int offset = 0;
        // Counts the dividers that come before the shooting start as a negative offset. This needs
        // a shooting start scene in the list, or get(k) runs past the end.
        for (int k = 0; !get(k).isDrehbeginn(); k++) { // Korregiere Tage für Szenen, die vor Drehbeginn kommen
            if (get(k).isTagteiler()) {
                offset--;
            }
        }

        // Example: with two dividers before the start, tag begins at -3 and those dividers get -2
        // and -1. The first divider after the start then gets day 0, and every later scene takes
        // the day of the divider before it.
        int tag = offset - 1;
        int length = size();
        for (int i = 0; i < length; i++) {
            if (get(i).isTagteiler()) {
                tag++;
            }
            get(i).setTag(tag);
        }

    }

    public void korrigiereDrehzeitraum() {
        //Markiere alle Szenen innerhalb der Shootingzeiträume
        boolean inDrehzeitraum = false;
        for (CScene scene : this) {
            if (scene.isDrehbeginn()) {
                inDrehzeitraum = true;
            } else if (scene.isDrehende()) {
                inDrehzeitraum = false;
            }
            scene.isInDrehzeitraum = inDrehzeitraum;
        }
        boolean keinBild = true;
        //Markiere leere Tage
        int i = size() - 1;
        // Walks backwards so that keinBild tells whether any image scene follows a divider before
        // the next one; a divider with none is shooting-free.
        while (i >= 0) {
            if (get(i).isBild()) {
                // if scene has an image
                keinBild = false;
            } else if (get(i).isTagteiler()) {
                // if its a day break (might be empty)
                ((CScene) get(i)).isDrehfrei = keinBild;
                keinBild = true;
            } else {
                ((CScene) get(i)).isDrehfrei = false;
            }
            i--;
        }
        //Korriegiere Tagesindex
        int drehtagIndex = 0;
        for (CScene scene : this) {
            if (scene.isInDrehzeitraum) { // innerhalb des Zeitraums
                if (scene.isTagteiler() && !scene.isDrehfrei) {
                    drehtagIndex++;
                }
                scene.itsDrehtagIndex = drehtagIndex;
            } else {
                // außerhalb
                scene.itsDrehtagIndex = 0; // kein Drehtag
            }
        }
    }

    public void korrigiereVorstoppe() {
        int vorstoppe = 0; //Vorstoppe, die noch nicht verteilt wurden
        boolean innerhalbDrehzeitraum = false;
        // Walking backwards, the end marker is met first, so it switches the in-period flag on and
        // the start marker switches it off.
        for (int i = size() - 1; i >= 0; i--) {
            if (get(i).isDrehende()) {
                innerhalbDrehzeitraum = true;
            } else if (get(i).isDrehbeginn()) {
                innerhalbDrehzeitraum = false;
            } else if (get(i).isTagteiler()) {
                // Wenn der Tageteiler im Drehzeitraum liegt, schreibe die Vorstoppe in ihn,
                // wenn nicht, schreibe keine Vorstoppe rein und verkneife es sich.
                if (innerhalbDrehzeitraum) {
                    get(i).setVorstopp(vorstoppe);
                } else {
                    get(i).setVorstopp(0);
                }
                // Example: scenes with pre-stops 3 and 5 after a divider inside the period give
                // that divider 8; outside the period it gets 0. The sum restarts at each divider.
                vorstoppe = 0;
            } else {
                // Zaehle die Vorstoppe auf
                vorstoppe += get(i).getVorstopp();
            }
        }
    }

    public CScene getPrecedingDayBreak(int index) {
        // Searches strictly before index and returns null if there is no earlier divider,
        // including for index 0.
        while (index > 0) {
            index--;
            if (get(index).isTagteiler()) {
                return get(index);
            }
        }
        return null;
    }

    public int getPrecedingDayBreakIndex(int index) {
        while (index > 0) {
            index--;
            if (get(index).isTagteiler()) {
                return index;
            }
        }
        return -1;
    }

    // Liefert den Index des Szene, bei der die Dreharbeiten enden
    public int getShootingEndPos() {
        int endPos = size() - 1;
        // Gives -1 when no end marker exists.
        while (endPos > -1 && !get(endPos).isDrehende()) {
            endPos--;
        }
        return endPos;
    }

    // Liefert den Index des Szene, bei der die Dreharbeiten beginnen
    public int getShootingStartPos() {
        int startPos = 0;
        // Gives size() when no start marker exists.
        while (startPos < size() && !get(startPos).isDrehbeginn()) {
            startPos++;
        }
        return startPos;
    }

    public boolean isReallyEmpty(int index) {
        // True only for a divider that is not the last entry and is directly followed by another
        // divider or a start or end marker, meaning its day holds no scenes.
        if (index < 0 || index >= size() - 1) {
            return false;
        }
        CScene scene = get(index);
        if (!scene.isTagteiler()) {
            return false;
        }
        scene = get(index + 1);
        if (scene.isTagteiler() || scene.isDrehbeginn() || scene.isDrehende()) {
            return true;
        }
        return false;
    }

    public static CBoard restoreFromXML(Element xmlBoard, List<CScene> drehbuch, List<CSet> setliste, List<CFX>[] ErsatzFX) {
        CBoard scenes = new CBoard();
        // Clears the three default markers, since the XML supplies the full sequence.
        scenes.clear();
        scenes.Name = xmlBoard.getChildText("Id");

        try {
            String ShootingStartString = xmlBoard.getChildText("ShootingStartDate");
            if (ShootingStartString != null) {
                java.util.Date ShootingStartSummerGermanTime = Fuz3Constants.speicherformat.parse(ShootingStartString);
                scenes.ShootingStart = new java.util.Date(CalendarUtils.adjustToTimeZone(ShootingStartSummerGermanTime.getTime(), TimeZone.getTimeZone("GMT")));
            }
        } catch (ParseException ex) {
            // A parse failure only shows a message; ShootingStart stays null and loading goes on.
            new ErrorMessage("Error: Could not parse the ShootingStartDate. Error 95272");
        }


        for (Element xmlScene : (List<Element>) xmlBoard.getChildren()) {
            // A Scene element holds a scene number, and the first script scene with that number is
            // added as the same object. A number with no match adds nothing.
            if (xmlScene.getName().equals("Scene")) {
                String curNr = xmlScene.getText();
                for (CScene drehsz : drehbuch) {
                    if (drehsz.getNr().equals(curNr)) {
                        scenes.add(drehsz);
                        break;
                    }
                }
            } else if (xmlScene.getName().equals("Id") || xmlScene.getName().equals("ShootingStartDate")) {
                // nichts
            } else {
                // Every child other than Scene, Id and ShootingStartDate is built as a new scene
                // from its XML.
                scenes.add(CScene.erstelleAusXml(xmlScene, setliste, ErsatzFX));
            }
        }
        return scenes;
    }

    public Date getShootingStart() {
        return ShootingStart;
    }

    /**
     * Copies the time of the given date into the shooting start.
     * @param date - the new shooting start.
     */
    public void setShootingStart(Date date) {
        // Copies only the time, so the caller's Date is never kept. A null argument throws a
        // NullPointerException at date.getTime().
        if (ShootingStart == null){
            ShootingStart = new Date();
        }
        ShootingStart.setTime(date.getTime());
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }
}
