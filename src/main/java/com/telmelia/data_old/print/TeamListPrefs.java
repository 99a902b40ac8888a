/*
 * Holds older-format team-list print options and transfers them into a FilmObjectInfoPrintPrefs.
 * There are two XML-bound flags, both off by default, and column index 6 starts turned off. load
 * fills a default instance through readXml, and toXml renames the base element TeamList.
 * applyToPrefs copies the two flags after the base transfer has run.
 */
package com.telmelia.data_old.print;

import com.telmelia.data_old.CrewMember;
import com.telmelia.data_old.TableColumn;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.FilmObjectInfoPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.google.common.collect.Lists;
import com.selrenix.tools.xml.binding.XmlField;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

@SuppressWarnings("serial")
public class TeamListPrefs extends BasePrintPrefs implements Serializable {

    public TeamListPrefs() {
        super();
        // Placed after super() so the base constructor's choice for column index 6 is overridden.
        setColumnPrinted(6, false);
    }

    @XmlField(name="PrintCast")
    private boolean printCast = false;
    @XmlField(name="PrintBlockingTimes")
    private boolean printBlockingTimes = false;

    @Override
    public List<Class<? extends PrintPrefs>> getPrefsClasses() {
        return Lists.newArrayList((Class<? extends PrintPrefs>[])new Class[] {FilmObjectInfoPrintPrefs.class});
    }

    @Override
    public void applyToPrefs(FuzDocument fuzDoc, PrintPrefs prefs,
                             Map<TableColumn, MainTableColumn> oldAndNewColumns,
                             Map<CrewMember, FilmObject> oldAndNewFilmObjects) {
        super.applyToPrefs(fuzDoc, prefs, oldAndNewColumns, oldAndNewFilmObjects);
        // Throws ClassCastException unless the target is a FilmObjectInfoPrintPrefs.
        FilmObjectInfoPrintPrefs foipp = (FilmObjectInfoPrintPrefs) prefs;
        // printCast is stored under the name printSensitiveContacts on the target, so the two
        // names must stay paired here.
        foipp.printSensitiveContacts = printCast;
        foipp.printBlockingTimes = printBlockingTimes;
    }

    @Override
    public Element toXml() {
        Element e = super.toXml();
        e.setName("TeamList");
        return e;
    }

    public static BasePrintPrefs load(Element e, int argFileVersion) {
        TeamListPrefs einst = new TeamListPrefs();
        einst.readXml(e,argFileVersion);
        return einst;
    }

    public boolean getPrintCast() {
        return printCast;
    }
    public void setPrintCast(boolean printCast) {
        this.printCast = printCast;
    }
    public boolean getPrintBlockingTimes() {
        return printBlockingTimes;
    }
    public void setPrintBlockingTimes(boolean printBlockingTimes) {
        this.printBlockingTimes = printBlockingTimes;
    }
}
