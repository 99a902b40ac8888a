/*
 * Extends the base print settings with fourteen per-category options and a count-extras flag. In
 * XML these are stored under CategorySettings as Category0..Category13, after the base content. On
 * conversion it first runs the base mapping. It then adds a CatColumnPrintPrefs for every new
 * category column whose old column identifier minus 8 indexes one of the fourteen settings.
 */
package com.telmelia.data_old.print;

import com.telmelia.CategoryPrintOptions;
import com.telmelia.data_old.CrewMember;
import com.telmelia.data_old.TableColumn;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.CatColumnPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefsWithCategories;
import com.selrenix.tools.xml.binding.XmlField;

import java.util.Map;

import org.jdom.Element;

public abstract class CategoryPrintPrefs extends BasePrintPrefs {

    @XmlField(name = "CountExtras")
    private boolean countExtras = true;
    /**
     * Index 0..13 corresponds to old column identifiers 8..21 in applyToPrefs. The constructor
     * fills every slot, so none is null.
     */
    private CategoryPrintOptions[] categorySettings = new CategoryPrintOptions[14];

    public CategoryPrintPrefs() {

        for (int fx = 0; fx < 14; ++fx) {
            categorySettings[fx] = new CategoryPrintOptions();
        }
    }

    @Override
    public void readXml(Element e1, int argFileVersion) {
        super.readXml(e1, argFileVersion);


        Element categorysettings = e1.getChild("CategorySettings");

        // When the group is missing, the constructor defaults stay in place; when it is present,
        // all fourteen slots are replaced.
        if (categorysettings != null) {
            for (int fx = 0; fx < 14; ++fx) {
                categorySettings[fx] = CategoryPrintOptions.fromElement(categorysettings.getChild("Category" + fx));
            }
        }
    }

    @Override
    public Element toXml() {

        Element e1 = super.toXml();
        Element categorysettings = new Element("CategorySettings");

        for (int fx = 0; fx < 14; ++fx) {
            // Each option element is renamed Category<n> so readXml can find it by index.
            categorysettings.addContent(categorySettings[fx].toElement().setName("Category" + fx));
        }
        e1.addContent(categorysettings);

        return e1;
    }

    @Override
    public void applyToPrefs(FuzDocument fuzDoc, PrintPrefs prefs, Map<TableColumn, MainTableColumn> oldAndNewColumns, Map<CrewMember, FilmObject> oldAndNewFilmObjects)
    {
        super.applyToPrefs(fuzDoc, prefs, oldAndNewColumns, oldAndNewFilmObjects);

        // The prefs built for these settings must be PrintPrefsWithCategories; otherwise this cast
        // throws ClassCastException.
        PrintPrefsWithCategories prefsWithCats = (PrintPrefsWithCategories) prefs;

        for (Map.Entry<TableColumn, MainTableColumn> colEntry : oldAndNewColumns.entrySet())
        {
            if (colEntry.getValue() instanceof CategoryColumn && colEntry.getValue() instanceof CategoryColumn)
            {
                // Example: old identifier 8 maps to index 0 and identifier 21 maps to 13.
                // Identifiers below 8 or above 21 are skipped.
                int oldFXIndex = colEntry.getKey().getIdentifier() - 8;
                if (oldFXIndex >= 0 && oldFXIndex < this.categorySettings.length)
                {
                    CategoryPrintOptions old = this.categorySettings[oldFXIndex];
                    CatColumnPrintPrefs ccpp = new CatColumnPrintPrefs();
                    ccpp.printCategoryName = old.getPrintCategory();
                    ccpp.printItemCount = old.getPrintCount();
                    ccpp.printPrefix = old.getPrintId();
                    ccpp.printName = old.getPrintName();

                    prefsWithCats.categoryPrefs.put((CategoryColumn) colEntry.getValue(), ccpp);
                }
            }
        }
    }

    public boolean isCountExtras() {
        return countExtras;
    }

    public void setCountExtras(boolean CountExtras) {
        countExtras = CountExtras;
    }

    public CategoryPrintOptions getCategorySetting(int fx) {
        return categorySettings[fx];
    }

    public void setCategorySetting(int fx, CategoryPrintOptions cs) {
        categorySettings[fx] = cs;
    }
}
