/*
 * Scenes-per-element print settings: two SettingKey flags, with a constructor that switches off
 * base column 6 through setDruckeSpalte. The XML element built by the superclass is renamed
 * "ScenesPerElement", and the static factory restores a fresh instance from such an element.
 * Conversion names ScenesPerElementPrintPrefs as the target and runs the base copy into it.
 */
package com.telmelia.data_old.print;

import com.telmelia.data_old.CFilmObject;
import com.telmelia.data_old.CMainTableColumn;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.ScenesPerElementPrintPrefs;
import com.google.common.collect.Lists;
import com.selrenix.tools.settings.annotations.SettingKey;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

public class CSheetsPerElementSetting extends CPrintSettings implements Serializable {

    @SettingKey("DruckeStimmungen")
    private boolean DruckeStimmungen = false;

    @SettingKey("OnlyInShootingPeriod")
    private boolean OnlyInShootingPeriod = false;

    // KONSTRUKTOREN //

    public CSheetsPerElementSetting() {
        // Initialisieren
        this.setDruckeSpalte(6, false);
    }

    @Override
    public List<Class<? extends PrintPrefs>> getCorrespondingFuz4Classes() {
        return Lists.newArrayList(ScenesPerElementPrintPrefs.class);
    }

    @Override
    public Element getXmlElement() {
        Element printSettings = super.getXmlElement();
        // Renames the superclass element so this printout type can be told apart in the XML.
        printSettings.setName("ScenesPerElement");
        return printSettings;
    }

    public static CPrintSettings getDruckEinstellungenFromXML(Element printSettingsElement, int version) {
        // Begins from the constructor defaults, with column 6 off, before applying the stored
        // element.
        CSheetsPerElementSetting printSettings = new CSheetsPerElementSetting();
        printSettings.restoreSettingsFromXmlElement(printSettingsElement, version);
        return printSettings;
    }

    public boolean isDruckeStimmungen() {
        return DruckeStimmungen;
    }

    public void setDruckeStimmungen(boolean druckeStimmungen) {
        DruckeStimmungen = druckeStimmungen;
    }

    public boolean isOnlyInShootingPeriod() {
        return OnlyInShootingPeriod;
    }

    public void setOnlyInShootingPeriod(boolean onlyInShootingPeriod) {
        OnlyInShootingPeriod = onlyInShootingPeriod;
    }

    @Override
    public void copyDataToFuz4PrintPrefs(FuzDocument doc, PrintPrefs printPrefs, Map<CMainTableColumn, MainTableColumn> conversionMap, Map<CFilmObject, FilmObject> filmObjectMap) {
        super.copyDataToFuz4PrintPrefs(doc, printPrefs, conversionMap, filmObjectMap);
        // The cast throws ClassCastException unless the target is a ScenesPerElementPrintPrefs.
        ScenesPerElementPrintPrefs prefs = (ScenesPerElementPrintPrefs)printPrefs;
    }
}
