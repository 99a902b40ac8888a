/*
 * Holds the settings for printing a team list as two boolean flags and hands them on to a
 * FilmObjectInfoPrintPrefs object. An instance is built by the constructor or by
 * getDruckEinstellungenFromXML, which first applies the constructor defaults and then restores the
 * stored values from an XML element. getXmlElement writes the settings back under the tag
 * "TeamList". copyDataToFuz4PrintPrefs lets the base class copy its shared values first and then
 * adds the two flags of this class.
 */
package com.telmelia.data_old.print;

import com.telmelia.data_old.CFilmObject;
import com.telmelia.data_old.CMainTableColumn;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.FilmObjectInfoPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.google.common.collect.Lists;
import com.selrenix.tools.settings.annotations.SettingKey;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

public class CTeamListSetting extends CPrintSettings implements Serializable {
    @SettingKey(value = "PrintCast")
    private boolean PrintCast = false;
    @SettingKey(value = "PrintBlockingTimes")
    private boolean PrintBlockingTimes = false;

    public CTeamListSetting() {
        super();
        // Runs after the base constructor has set its defaults, so the column with index 6 starts
        // out switched off.
        setDruckeSpalte(6, false);
    }

    @Override
    public List<Class<? extends PrintPrefs>> getCorrespondingFuz4Classes() {
        // This is the only prefs type listed, and copyDataToFuz4PrintPrefs casts to it, so a prefs
        // object of any other type would fail with a ClassCastException.
        return Lists.newArrayList(FilmObjectInfoPrintPrefs.class);
    }

    @Override
    public void copyDataToFuz4PrintPrefs(FuzDocument fuz4Doc, PrintPrefs prefs, Map<CMainTableColumn, MainTableColumn> columnMap, Map<CFilmObject, FilmObject> rowMap) {
        super.copyDataToFuz4PrintPrefs(fuz4Doc, prefs, columnMap, rowMap);
        FilmObjectInfoPrintPrefs infoPrintPrefs = (FilmObjectInfoPrintPrefs) prefs;
        // The PrintCast flag is stored in the target field printSensitiveContacts.
        infoPrintPrefs.printSensitiveContacts = PrintCast;
        infoPrintPrefs.printBlockingTimes = PrintBlockingTimes;
    }

    @Override
    public Element getXmlElement() {
        Element root = super.getXmlElement();
        // The base class builds the content and attributes, and renaming the element gives the tag
        // that identifies this settings kind.
        root.setName("TeamList");
        return root;
    }

    public static CPrintSettings getDruckEinstellungenFromXML(Element vertikalStreifenElement, int version) {
        // The constructor defaults are applied first, and restoreSettingsFromXmlElement then
        // replaces them with the values found in the element.
        CPrintSettings drucken = new CTeamListSetting();
        drucken.restoreSettingsFromXmlElement(vertikalStreifenElement, version);

        return drucken;
    }

    public boolean isPrintCast() {
        return PrintCast;
    }

    public void setPrintCast(boolean printCast) {
        PrintCast = printCast;
    }

    public boolean isPrintBlockingTimes() {
        return PrintBlockingTimes;
    }

    public void setPrintBlockingTimes(boolean printBlockingTimes) {
        PrintBlockingTimes = printBlockingTimes;
    }
}
