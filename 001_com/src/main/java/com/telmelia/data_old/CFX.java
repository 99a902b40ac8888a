/*
 * Adds a string Id to the CFilmObject base and provides copying, display text and XML conversion.
 * clone copies the base properties, giving the clone its own Sperrzeiten and Zeitplan collections.
 * getIdAndName and getNameUndId join id and name, falling back to a localized "(leer)".
 * speichernAlsXml writes Id, Name and the base content, and erstelleAusXml reads them back.
 */
package com.telmelia.data_old;

import com.selrenix.rest.localization.Localizer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.jdom.Element;

public class CFX extends CFilmObject implements Serializable {

    private static final long serialVersionUID = 5136254733650048022L;

    private String Id = "";


    public CFX(int category) {
        super(category);
    }


    @Override
    public CFX clone() {
        CFX a = new CFX(this.getKategorie());
        a.setName(this.getName());
        a.Id = this.Id;

        // TreeSet and ArrayList clones are shallow: the clone gets its own collections, but the
        // elements are shared with the original.
        a.setSperrzeiten((TreeSet) this.getSperrzeiten().clone());
        // K1 and K2 are copied when null or non-empty; an empty value becomes null in the clone.
        a.setK1((this.getK1() == null || !this.getK1().isEmpty()) ? this.getK1() : null);
        a.setK2((this.getK2() == null || !this.getK2().isEmpty()) ? this.getK2() : null);
        a.setZeitplan((ArrayList) this.getZeitplan().clone());
        a.setHauptstab(this.isHauptstab());
        a.setNotizen(this.getNotizen());

        return a;
    }


    /**
     * Matches by identity, not equals, and scans only the first length entries; returns -1 if
     * absent, and a length beyond the array size throws.
     */
    public int getIndex(CFX[] array, int length) {
        for (int i = 0; i < length; i++) {
            if (array[i] == this) {
                return i;
            }
        }

        return -1;
    }


    /**
     * Reads the integer before the first space: "12 Statisten" gives 12, a name with no space
     * gives 0, and a non-numeric prefix or a leading space gives 0 via the caught exception.
     */
    public static int getAnzahlElementeAusName(String name) {
        int pos = name.indexOf(" ");
        if (pos < 0) {
            return 0;
        } else {
            try {
                return Integer.parseInt((name.substring(0, pos)).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }


    /**
     * Example: Id "7", Name "Car" gives "7 - Car"; Id only gives "7 - " with the separator left
     * in.
     */
    public String getIdAndName() {
        String a = "";
        if (this.getId().length() > 0)
            a += (this.getId() + " - ");
        if (this.getName().length() > 0)
            a += this.getName();

        if (a.length() == 0)
            a = "(" + Localizer.localize("leer") + ")";

        return a;
    }

    @Override
    public String toString() {
        return this.getIdAndName();
    }

    /**
     * Example: Name "Car", Id "7" gives "Car (7) " with a trailing space; Id only gives " (7) ".
     */
    public String getNameUndId() {
        String a = "";
        if (this.getName().length() > 0)
            a += this.getName();
        if (this.getId().length() > 0)
            a += " (" + this.getId() + ") ";

        if (a.length() > 0) {
            return a;
        } else {
            return "(" + Localizer.localize("leer") + ")";
        }
    }


    public void setId(String Id) {
        this.Id = Id;
    }


    public String getId() {
        return Id;
    }


    /**
     * The index becomes part of the element name, e.g. index 3 gives "FilmObject3", and the text
     * is only the Id.
     */
    public Element getAlsXmlLink(int index) {
        Element root = new Element("FilmObject" + index);

        root.addContent(Id);

        return root;
    }

    public Element speichernAlsXml() {
        Element root = new Element("FilmObject");

        root.addContent(new Element("Id").addContent(Id));

        //Name
        root.addContent(new Element("Name").addContent(this.getName()));

        addCommonContent(root);


        return root;
    }

    public static CFX erstelleAusXml(Element Node, List<CContact> Kontakte, int Version) {
        CFX o = new CFX(Version);


        // JDOM's getChildText returns null for a missing child, so Id or Name can end up null, and
        // the display methods would then throw.
        o.setId(Node.getChildText("Id"));
        o.setName(Node.getChildText("Name"));


        o.setCommonProperties(Node, Kontakte);

        return o;
    }

}
