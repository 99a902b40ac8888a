/*
 * Named schedule print settings that add blocking and shooting time flags, a schedule layout and a
 * highlights flag on top of the category settings. The layout and highlights flag are written by
 * hand after the inherited XML. readXml overrides them only when their elements exist, so files
 * without those elements keep the defaults. Conversion runs the inherited mapping and then sets
 * the new prefs' name.
 */
package com.telmelia.data_old.print;

import com.telmelia.data_old.CrewMember;
import com.telmelia.data_old.TableColumn;
import com.telmelia.data_old.print.layout.ScheduleLayout;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.selrenix.tools.xml.binding.XmlField;

import java.util.Map;

import org.jdom.Element;

public abstract class SchedulePrintPrefs extends CategoryPrintPrefs {

    /**
     * Bound to XML as Name and also returned by toString.
     */
    @XmlField(name = "Name")
    private String name = "";

    public SchedulePrintPrefs(String arg_name) {
        name = arg_name;
    }
    @XmlField(name = "PrintBlockingTimes")
    private boolean printBlockingTimes = true;
    @XmlField(name = "PrintShootingTimes")
    private boolean printShootingTimes = false;
    /**
     * Written through its own toElement. readXml looks for it as ShootingScheduleLayout and passes
     * the file version along.
     */
    private ScheduleLayout shootingScheduleLayout = new ScheduleLayout();
    private boolean printHighlights = false;

    @Override
    public Element toXml() {

        Element e1 = super.toXml();

        e1.addContent(getShootingScheduleLayout().toElement());
        e1.addContent(new Element("PrintHighlights").addContent(printHighlights + ""));

        return e1;
    }

    @Override
    public void readXml(Element e1, int argFileVersion) {
        super.readXml(e1, argFileVersion);

        Element layout_element = e1.getChild("ShootingScheduleLayout");
        if (layout_element != null) {
            shootingScheduleLayout = ScheduleLayout.fromElement(layout_element, argFileVersion);
        }
        if (e1.getChild("PrintHighlights") != null) {
            // Any text other than "true" (ignoring case) reads as false.
            printHighlights = Boolean.parseBoolean(e1.getChildText("PrintHighlights"));
        }
    }

    @Override
    public void applyToPrefs(FuzDocument fuzDoc, PrintPrefs prefs, Map<TableColumn, MainTableColumn> oldAndNewColumns, Map<CrewMember, FilmObject> oldAndNewFilmObjects)
    {
        super.applyToPrefs(fuzDoc, prefs, oldAndNewColumns, oldAndNewFilmObjects);

        // Set after the super call, so the legacy name overrides whatever applyDefaults or the
        // base conversion left, and the i18n name is cleared.
        prefs.name = this.name;
        prefs.i18nName = null;
    }

    public ScheduleLayout getShootingScheduleLayout() {
        return shootingScheduleLayout;
    }

    public void setShootingScheduleLayout(ScheduleLayout itsLayout) {
        shootingScheduleLayout = itsLayout;
    }

    public boolean isPrintBlockingTimes() {
        return printBlockingTimes;
    }

    public void setPrintBlockingTimes(boolean PrintBlockingTimes) {
        printBlockingTimes = PrintBlockingTimes;
    }

    public boolean isPrintShootingTimes() {
        return printShootingTimes;
    }

    public void setPrintShootingTimes(boolean PrintShootingTimes) {
        printShootingTimes = PrintShootingTimes;
    }

    public String getName() {
        return name;
    }

    public void setName(String Name) {
        name = Name;
    }

    public boolean isPrintHighlights() {
        return printHighlights;
    }

    public void setPrintHighlights(boolean printHighlights) {
        this.printHighlights = printHighlights;
    }

    @Override
    public String toString() {
        return name;
    }
}
