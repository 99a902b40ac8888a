/*
 * Holds print settings that carry per-category print options: a fixed array of 14
 * CategoryPrintOptions plus a CountExtras flag, built on top of CPrintSettings. Writing and
 * reading XML each run the superclass step first, then handle a "CategorySettings" child holding
 * elements "Category0" to "Category13", matched to array slots by position.
 * copyDataToFuz4PrintPrefs turns those options into CatColumnPrintPrefs entries, keyed by the new
 * CategoryColumn objects that the caller's column conversion map supplies.
 */
package com.telmelia.data_old.print;

import com.telmelia.CategoryPrintOptions;
import com.telmelia.data_old.CFilmObject;
import com.telmelia.data_old.CMainTableColumn;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.CatColumnPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefsWithCategories;
import com.selrenix.tools.settings.annotations.SettingKey;

import java.util.Map;

import org.jdom.Element;

public abstract class CPrintSettingsWithCategories extends CPrintSettings {
    /**
     * Tagged with SettingKey, unlike the category array, which is written and read by the XML
     * methods below.
     */
    @SettingKey("CountExtras")
    private boolean CountExtras = true;
    // Kategorien:
    private CategoryPrintOptions[] kategorieEinstellungen = new CategoryPrintOptions[14];

    // KONSTRUKTOREN //
    public CPrintSettingsWithCategories() {
        // Initialisieren:
        for (int r = 0; r < 14; r++) {
            // Each of the 14 slots is filled up front, so getKategorieEinstellungen never returns
            // null before a restore and subclass constructors can change the defaults in place.
            kategorieEinstellungen[r] = new CategoryPrintOptions();
        }
    }

    // PUBLIC METHODEN //

    @Override
    public void restoreSettingsFromXmlElement(Element druckSettingsElement, int version) {
        // Superclass settings are restored first; the category block is then read from the same
        // element.
        super.restoreSettingsFromXmlElement(druckSettingsElement, version);
        Element catSettingsEl = druckSettingsElement.getChild("CategorySettings");
        // Without a CategorySettings child, the constructor defaults, including any a subclass
        // set, stay in place.
        if (catSettingsEl != null) {
            for (int i = 0; i < 14; i++) {
                // When the block is present, all 14 slots are replaced, each from the child whose
                // name ends in its index.
                kategorieEinstellungen[i] = CategoryPrintOptions.restoreFromXML(catSettingsEl.getChild("Category" + i));
            }
        }
    }

    @Override
    public Element getXmlElement() {
        Element printSettings = super.getXmlElement();

        Element catSettingsEl = new Element("CategorySettings");
        for (int i = 0; i < 14; i++) {
            // Each slot is renamed by its index, for example slot 3 becomes "Category3", so the
            // restore can find it again by position.
            Element settingEl = kategorieEinstellungen[i].getXMLElement().setName("Category" + i);
            catSettingsEl.addContent(settingEl);
        }
        printSettings.addContent(catSettingsEl);

        return printSettings;
    }

    @Override
    public void copyDataToFuz4PrintPrefs(FuzDocument doc, PrintPrefs printPrefs, Map<CMainTableColumn, MainTableColumn> conversionMap, Map<CFilmObject, FilmObject> filmObjectMap) {
        super.copyDataToFuz4PrintPrefs(doc, printPrefs, conversionMap, filmObjectMap);
        // The cast throws ClassCastException unless the caller passes a PrintPrefsWithCategories.
        PrintPrefsWithCategories prefsWithCategories = (PrintPrefsWithCategories)printPrefs;
        for (Map.Entry<CMainTableColumn, MainTableColumn> entry : conversionMap.entrySet()) {
            if (entry.getValue() instanceof CategoryColumn) {
                MainTableColumn newCol = entry.getValue();
                if (newCol instanceof CategoryColumn) {
                    // Old column identifiers map to slots by subtracting 8: identifier 10 gives
                    // slot 2, while identifiers below 8 or above 21 fall outside 0 to 13 and are
                    // skipped.
                    int kategorieIndex = entry.getKey().getIdentifier()-8;
                    if (kategorieIndex >= 0 && kategorieIndex < kategorieEinstellungen.length) {
                        CategoryPrintOptions oldColSettings = kategorieEinstellungen[kategorieIndex];
                        CatColumnPrintPrefs newColSettings = new CatColumnPrintPrefs();
                        newColSettings.printCategoryName = oldColSettings.isPrintCategoryName();
                        newColSettings.printItemCount = oldColSettings.isPrintItemCount();
                        newColSettings.printPrefix = oldColSettings.isPrintPrefix();
                        newColSettings.printName = oldColSettings.isPrintName();
                        // The map is keyed by the new column, so a second old column that converts
                        // to the same CategoryColumn replaces the earlier entry.
                        prefsWithCategories.categoryPrefs.put((CategoryColumn)newCol, newColSettings);
                    }
                }
            }
        }
    }

    public boolean isCountExtras() {
        return CountExtras;
    }

    public void setCountExtras(boolean countExtras) {
        CountExtras = countExtras;
    }

    /**
     * The index must be 0 to 13, or the array access throws; the stored object itself is returned,
     * so changing it changes these settings.
     */
    public CategoryPrintOptions getKategorieEinstellungen(int index) {
        return kategorieEinstellungen[index];
    }

    public void setKategorieEinstellungen(int index, CategoryPrintOptions kategorieEinstellungen) {
        this.kategorieEinstellungen[index] = kategorieEinstellungen;
    }
}
