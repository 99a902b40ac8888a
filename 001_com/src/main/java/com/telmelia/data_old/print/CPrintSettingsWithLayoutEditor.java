/*
 * Adds a user-visible name, two schedule-time flags, a CTemplateLayout and a print-highlights flag
 * on top of the category settings. getXmlElement appends the layout's element and a
 * PrintHighlights element after the superclass content, and restoreSettingsFromXmlElement reads
 * both back, keeping the current values when either is absent. During conversion only the name is
 * carried over, into PrintPrefs.name, with i18nName cleared. toString returns the name, so the
 * object shows as its name wherever it is turned into text.
 */
package com.telmelia.data_old.print;

import com.telmelia.data_old.CFilmObject;
import com.telmelia.data_old.CMainTableColumn;
import com.telmelia.data_old.print.layoutabletable.model.CTemplateLayout;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.selrenix.tools.settings.annotations.SettingKey;

import java.util.Map;

import org.jdom.Element;

public abstract class CPrintSettingsWithLayoutEditor extends CPrintSettingsWithCategories {
    /**
     * Set by the constructor and copied into printPrefs.name during conversion.
     */
    @SettingKey("Name")
    private String Name = "";
    // Drehzeiten:
    @SettingKey("PrintBlockingTimes")
    private boolean PrintBlockingTimes = true;
    @SettingKey("PrintShootingTimes")
    private boolean PrintShootingTimes = false;
    // Layout:
    private CTemplateLayout itsLayout = new CTemplateLayout();
    /**
     * Not tagged with SettingKey; it travels through the PrintHighlights element written in
     * getXmlElement.
     */
    private boolean printHighlights = false;


    // KONSTRUKTOREN //
    public CPrintSettingsWithLayoutEditor(String name) {
        Name = name;
    }

    // PUBLIC METHODEN //

    @Override
    public Element getXmlElement() {
        Element druckSettingsEl = super.getXmlElement();
        // The restore side looks this element up under the name ShootingScheduleLayout.
        druckSettingsEl.addContent(getItsLayout().getXMLElement());
        Element printh = new Element("PrintHighlights");
        // String concatenation stores "true" or "false", which Boolean.parseBoolean reads back on
        // restore.
        printh.addContent(printHighlights + "");
        druckSettingsEl.addContent(printh);
        return druckSettingsEl;
    }

    @Override
    public void restoreSettingsFromXmlElement(Element druckSettingsElement, int version) {
        super.restoreSettingsFromXmlElement(druckSettingsElement, version);
        Element layoutEl = druckSettingsElement.getChild("ShootingScheduleLayout");
        // A missing layout element leaves the layout object created at field initialisation.
        if (layoutEl != null) {
            itsLayout = CTemplateLayout.restoreFromXML(layoutEl, version);
        }
        if (druckSettingsElement.getChild("PrintHighlights") != null) {
            // parseBoolean yields false for any text other than "true" in any letter case, so
            // unexpected content turns highlights off.
            printHighlights = Boolean.parseBoolean(druckSettingsElement.getChildText("PrintHighlights"));
        }
    }

    @Override
    public void copyDataToFuz4PrintPrefs(FuzDocument doc, PrintPrefs printPrefs, Map<CMainTableColumn, MainTableColumn> conversionMap, Map<CFilmObject, FilmObject> filmObjectMap) {
        super.copyDataToFuz4PrintPrefs(doc, printPrefs, conversionMap, filmObjectMap);
        printPrefs.name = Name;
        // Clears i18nName so the converted prefs carry only the copied Name.
        printPrefs.i18nName = null;
    }

    public CTemplateLayout getItsLayout() {
        return itsLayout;
    }

    public void setItsLayout(CTemplateLayout itsLayout) {
        this.itsLayout = itsLayout;
    }

    public boolean isPrintBlockingTimes() {
        return PrintBlockingTimes;
    }

    public void setPrintBlockingTimes(boolean printBlockingTimes) {
        PrintBlockingTimes = printBlockingTimes;
    }

    public boolean isPrintShootingTimes() {
        return PrintShootingTimes;
    }

    public void setPrintShootingTimes(boolean printShootingTimes) {
        PrintShootingTimes = printShootingTimes;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public boolean isPrintHighlights() {
        return printHighlights;
    }

    public void setPrintHighlights(boolean printHighlights) {
        this.printHighlights = printHighlights;
    }

    @Override
    public String toString() {
        return Name;
    }
}
