/*
 * Holds the older-format shooting-times print options, four XML-bound flags that all default to
 * true, and moves them into a ShootingPeriodsPrintPrefs. load creates a default instance and has
 * readXml fill it from the element. toXml returns the base element renamed ShootingTimes.
 * applyToPrefs applies the base transfer and then copies each flag to its counterpart on the
 * target.
 */
package com.telmelia.data_old.print;

import com.telmelia.data_old.CrewMember;
import com.telmelia.data_old.TableColumn;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.ShootingPeriodsPrintPrefs;
import com.google.common.collect.Lists;
import com.selrenix.tools.xml.binding.XmlField;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

@SuppressWarnings("serial")
public class ShootingTimesPrefs extends BasePrintPrefs implements Serializable {

    public ShootingTimesPrefs() {
        super();
    }

    @XmlField(name="PrintBlockingTimeConflicts")
    private boolean printBlockingTimeConflicts = true;
    @XmlField(name="PrintBlockingTimes")
    private boolean printBlockingTimes = true;
    @XmlField(name="PrintScenesChronologically")
    private boolean printScenesChronologically = true;
    @XmlField(name="PrintScenes")
    private boolean printScenes = true;

    @Override
    public List<Class<? extends PrintPrefs>> getPrefsClasses() {
        // The target class is ShootingPeriodsPrintPrefs, which is also the only kind of target
        // applyToPrefs accepts without a ClassCastException.
        return Lists.newArrayList((Class<? extends PrintPrefs>[])new Class[] {ShootingPeriodsPrintPrefs.class});
    }

    @Override
    public void applyToPrefs(FuzDocument fuzDoc, PrintPrefs prefs,
                             Map<TableColumn, MainTableColumn> oldAndNewColumns,
                             Map<CrewMember, FilmObject> oldAndNewFilmObjects) {
        // The base transfer runs first, so if it touched any of the target fields below, the
        // assignments that follow take precedence.
        super.applyToPrefs(fuzDoc, prefs, oldAndNewColumns, oldAndNewFilmObjects);
        ShootingPeriodsPrintPrefs sppp = (ShootingPeriodsPrintPrefs) prefs;
        // The names differ on each side: printBlockingTimeConflicts becomes blockingConflicts
        // here, and printScenesChronologically becomes orderScenes two lines down.
        sppp.blockingConflicts = printBlockingTimeConflicts;
        sppp.blockingTimes = printBlockingTimes;
        sppp.orderScenes = printScenesChronologically;
        sppp.printScenes = printScenes;
    }

    @Override
    public Element toXml() {
        Element e = super.toXml();
        e.setName("ShootingTimes");
        return e;
    }

    public static BasePrintPrefs load(Element e, int argFileVersion) {
        // readXml runs on an instance that already carries the four initializer defaults of true.
        ShootingTimesPrefs einst = new ShootingTimesPrefs();
        einst.readXml(e,argFileVersion);
        return einst;
    }

    /* Properties */
    public boolean getPrintBlockingTimeConflicts() {
        return printBlockingTimeConflicts;
    }
    public void setPrintBlockingTimeConflicts(boolean printBlockingTimeConflicts) {
        this.printBlockingTimeConflicts = printBlockingTimeConflicts;
    }
    public boolean getPrintBlockingTimes() {
        return printBlockingTimes;
    }
    public void setPrintBlockingTimes(boolean printBlockingTimes) {
        this.printBlockingTimes = printBlockingTimes;
    }
    public boolean getPrintScenesChronologically() {
        return printScenesChronologically;
    }
    public void setPrintScenesChronologically(boolean printScenesChronologically) {
        this.printScenesChronologically = printScenesChronologically;
    }

    public boolean getPrintScenes() {
        return printScenes;
    }

    public void setPrintScenes(boolean printScenes) {
        this.printScenes = printScenes;
    }



}
