/*
 * Shooting-period print settings: four boolean flags, all on by default and each tagged with
 * SettingKey. getCorrespondingFuz4Classes names ShootingPeriodsPrintPrefs as the target, and
 * copyDataToFuz4PrintPrefs runs the base copy before copying each flag into a field whose name
 * differs from the flag's: PrintBlockingTimeConflicts to blockingConflicts, PrintBlockingTimes to
 * blockingTimes, PrintScenesChronologically to orderScenes and PrintScenes to printScenes. The
 * superclass XML element is renamed "ShootingTimes", and the static factory restores a default
 * instance from such an element.
 */
package com.telmelia.data_old.print;

import com.telmelia.data_old.CFilmObject;
import com.telmelia.data_old.CMainTableColumn;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.ShootingPeriodsPrintPrefs;
import com.google.common.collect.Lists;
import com.selrenix.tools.settings.annotations.SettingKey;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

public class CShootingPeriodsSetting extends CPrintSettings implements Serializable {

    @SettingKey("PrintBlockingTimeConflicts")
    private boolean PrintBlockingTimeConflicts = true;
    @SettingKey("PrintBlockingTimes")
    private boolean PrintBlockingTimes = true;
    @SettingKey("PrintScenesChronologically")
    private boolean PrintScenesChronologically = true;
    @SettingKey("PrintScenes")
    private boolean PrintScenes = true;

    @Override
    public List<Class<? extends PrintPrefs>> getCorrespondingFuz4Classes() {
        return Lists.newArrayList(ShootingPeriodsPrintPrefs.class);
    }

    @Override
    public void copyDataToFuz4PrintPrefs(FuzDocument doc, PrintPrefs printPrefs, Map<CMainTableColumn, MainTableColumn> conversionMap, Map<CFilmObject, FilmObject> filmObjectMap) {
        super.copyDataToFuz4PrintPrefs(doc, printPrefs, conversionMap, filmObjectMap);
        // The cast throws ClassCastException unless the target is a ShootingPeriodsPrintPrefs.
        ShootingPeriodsPrintPrefs prefs = (ShootingPeriodsPrintPrefs)printPrefs;
        prefs.blockingConflicts = PrintBlockingTimeConflicts;
        prefs.blockingTimes = PrintBlockingTimes;
        // The chronological-order flag becomes orderScenes in the new prefs.
        prefs.orderScenes = PrintScenesChronologically;
        prefs.printScenes = PrintScenes;
    }

    @Override
    public Element getXmlElement() {
        Element printSettings = super.getXmlElement();
        // Renames the superclass element; this name identifies the printout type in the XML.
        printSettings.setName("ShootingTimes");
        return printSettings;
    }

    public static CPrintSettings getDruckEinstellungenFromXML(Element printSettingsElement, int version) {
        // Starts from the all-true defaults before applying the stored element.
        CShootingPeriodsSetting printSettings = new CShootingPeriodsSetting();
        printSettings.restoreSettingsFromXmlElement(printSettingsElement, version);
        return printSettings;
    }

    public boolean isPrintBlockingTimeConflicts() {
        return PrintBlockingTimeConflicts;
    }

    public void setPrintBlockingTimeConflicts(boolean printBlockingTimeConflicts) {
        PrintBlockingTimeConflicts = printBlockingTimeConflicts;
    }

    public boolean isPrintBlockingTimes() {
        return PrintBlockingTimes;
    }

    public void setPrintBlockingTimes(boolean printBlockingTimes) {
        PrintBlockingTimes = printBlockingTimes;
    }

    public boolean isPrintScenesChronologically() {
        return PrintScenesChronologically;
    }

    public void setPrintScenesChronologically(boolean printScenesChronologically) {
        PrintScenesChronologically = printScenesChronologically;
    }

    public boolean isPrintScenes() {
        return PrintScenes;
    }

    public void setPrintScenes(boolean printScenes) {
        PrintScenes = printScenes;
    }
}
