/*
 * Holds the older-format set-list print options as five XML-bound flags, all on by default, and
 * transfers them into a SetListPrintPrefs. load builds a default instance and lets readXml fill it
 * from the element. toXml renames the base output to SetList. applyToPrefs first runs the base
 * transfer and then copies the flags across to the target.
 */
package com.telmelia.data_old.print;

import com.telmelia.data_old.CrewMember;
import com.telmelia.data_old.TableColumn;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.SetListPrintPrefs;
import com.google.common.collect.Lists;
import com.selrenix.tools.xml.binding.XmlField;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

@SuppressWarnings("serial")
public class SetListPrefs extends BasePrintPrefs implements Serializable  {

    public SetListPrefs() {
        super();
    }

    @XmlField(name="PrintBlockingTimes")
    private boolean printBlockingTimes = true;
    @XmlField(name="PrintMoodsAndScenes")
    private boolean printMoodsAndScenes = true;
    @XmlField(name="PrintShootingDays")
    private boolean printShootingDays = true;
    @XmlField(name="PrintContacts")
    private boolean printContacts = true;
    @XmlField(name="PrintAddress")
    private boolean printAddress = true;

    @Override
    public List<Class<? extends PrintPrefs>> getPrefsClasses() {
        // The raw Class array is cast to the generic element type because Java cannot create a
        // generic array directly, so the list holds exactly SetListPrintPrefs.
        return Lists.newArrayList((Class<? extends PrintPrefs>[])new Class[] {SetListPrintPrefs.class});
    }

    @Override
    public void applyToPrefs(FuzDocument fuzDoc, PrintPrefs prefs,
                             Map<TableColumn, MainTableColumn> oldAndNewColumns,
                             Map<CrewMember, FilmObject> oldAndNewFilmObjects) {
        super.applyToPrefs(fuzDoc, prefs, oldAndNewColumns, oldAndNewFilmObjects);
        // Throws ClassCastException if prefs is not a SetListPrintPrefs, and the base call above
        // has already run by then.
        SetListPrintPrefs slpp = (SetListPrintPrefs) prefs;
        slpp.printBlockingTimes = printBlockingTimes;
        slpp.printMoodsAndScenes = printMoodsAndScenes;
        slpp.printShootingDays = printShootingDays;
        // The address flag feeds printContact1 and the contacts flag feeds printContact2, so this
        // pairing must be kept if either side is renamed.
        slpp.printContact1 = printAddress;
        slpp.printContact2 = printContacts;
        // Grouping by location is always switched off here, whatever was loaded, because no stored
        // flag feeds it.
        slpp.groupByLocation = false;
    }

    @Override
    public Element toXml() {
        Element e = super.toXml();
        e.setName("SetList");
        return e;
    }

    public static BasePrintPrefs load(Element e, int argFileVersion) {
        // readXml starts from a fresh instance that already carries the initializer defaults.
        SetListPrefs einst = new SetListPrefs();
        einst.readXml(e,argFileVersion);
        return einst;
    }

    /* Properties */
    public boolean getPrintBlockingTimes() {
        return printBlockingTimes;
    }
    public void setPrintBlockingTimes(boolean printBlockingTimes) {
        this.printBlockingTimes = printBlockingTimes;
    }
    public boolean getPrintMoodsAndScenes() {
        return printMoodsAndScenes;
    }
    public void setPrintMoodsAndScenes(boolean printMoodsAndScenes) {
        this.printMoodsAndScenes = printMoodsAndScenes;
    }
    public boolean getPrintShootingDays() {
        return printShootingDays;
    }
    public void setPrintShootingDays(boolean printShootingDays) {
        this.printShootingDays = printShootingDays;
    }
    public boolean getPrintContacts() {
        return printContacts;
    }
    public void setPrintContacts(boolean printContacts) {
        this.printContacts = printContacts;
    }
    public boolean getPrintAddress() {
        return printAddress;
    }
    public void setPrintAddress(boolean printAddress) {
        this.printAddress = printAddress;
    }
}
