/*
 * Set-list print settings: five boolean flags, all on by default and each tagged with SettingKey.
 * getCorrespondingFuz4Classes names SetListPrintPrefs as the conversion target, and
 * copyDataToFuz4PrintPrefs runs the base copy before setting that object's fields from the flags.
 * The XML element built by the superclass is renamed "SetList", and the static factory creates a
 * default instance and restores it from such an element.
 */
package com.telmelia.data_old.print;

import com.telmelia.data_old.CFilmObject;
import com.telmelia.data_old.CMainTableColumn;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.SetListPrintPrefs;
import com.google.common.collect.Lists;
import com.selrenix.tools.settings.annotations.SettingKey;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

public class CSetListSetting extends CPrintSettings implements Serializable {

    @SettingKey("PrintBlockingTimes")
    private boolean PrintBlockingTimes = true;
    @SettingKey("PrintMoodsAndScenes")
    private boolean PrintMoodsAndScenes = true;
    @SettingKey("PrintShootingDays")
    private boolean PrintShootingDays = true;
    @SettingKey("PrintContacts")
    private boolean PrintContacts = true;
    @SettingKey("PrintAddress")
    private boolean PrintAddress = true;

    @Override
    public List<Class<? extends PrintPrefs>> getCorrespondingFuz4Classes() {
        return Lists.newArrayList(SetListPrintPrefs.class);
    }

    @Override
    public void copyDataToFuz4PrintPrefs(FuzDocument doc, PrintPrefs printPrefs, Map<CMainTableColumn, MainTableColumn> conversionMap, Map<CFilmObject, FilmObject> filmObjectMap) {
        super.copyDataToFuz4PrintPrefs(doc, printPrefs, conversionMap, filmObjectMap);
        // The cast throws ClassCastException unless the target is the SetListPrintPrefs named by
        // getCorrespondingFuz4Classes.
        SetListPrintPrefs prefs = (SetListPrintPrefs)printPrefs;
        prefs.printBlockingTimes = PrintBlockingTimes;
        prefs.printMoodsAndScenes = PrintMoodsAndScenes;
        prefs.printShootingDays = PrintShootingDays;
        // PrintAddress feeds printContact1 and PrintContacts feeds printContact2.
        prefs.printContact1 = PrintAddress;
        prefs.printContact2 = PrintContacts;
        // Always false, since these settings have no flag for grouping by location.
        prefs.groupByLocation = false;
    }

    @Override
    public Element getXmlElement() {
        Element printSettings = super.getXmlElement();
        // Renames the element after the superclass has built it.
        printSettings.setName("SetList");
        return printSettings;
    }

    /**
     * Starts from the defaults declared in this class, then applies what the element holds.
     */
    public static CPrintSettings getDruckEinstellungenFromXML(Element printSettingsElement, int version) {
        CSetListSetting printSettings = new CSetListSetting();
        printSettings.restoreSettingsFromXmlElement(printSettingsElement, version);
        return printSettings;
    }

    public boolean isPrintBlockingTimes() {
        return PrintBlockingTimes;
    }

    public void setPrintBlockingTimes(boolean printBlockingTimes) {
        PrintBlockingTimes = printBlockingTimes;
    }

    public boolean isPrintMoodsAndScenes() {
        return PrintMoodsAndScenes;
    }

    public void setPrintMoodsAndScenes(boolean printMoodsAndScenes) {
        PrintMoodsAndScenes = printMoodsAndScenes;
    }

    public boolean isPrintShootingDays() {
        return PrintShootingDays;
    }

    public void setPrintShootingDays(boolean printShootingDays) {
        PrintShootingDays = printShootingDays;
    }

    public boolean isPrintContacts() {
        return PrintContacts;
    }

    public void setPrintContacts(boolean printContacts) {
        PrintContacts = printContacts;
    }

    public boolean isPrintAddress() {
        return PrintAddress;
    }

    public void setPrintAddress(boolean printAddress) {
        PrintAddress = printAddress;
    }
}
