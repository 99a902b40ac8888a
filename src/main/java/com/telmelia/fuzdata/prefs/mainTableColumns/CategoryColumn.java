/*
 * A main-table column backed by a Category, which it uses for search, icons and naming in the UI.
 * It also holds notes columns and time entries for the category. Its flags control counting,
 * selection mode, comment use and grouping. Four of those flags decide compatibility with another
 * category column.
 */
package com.telmelia.fuzdata.prefs.mainTableColumns;

import com.telmelia.ResourceConfig;
import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.AccessibleItem;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.fuzdata.prefs.print.callsheet.CallSheetTimesMarker;
import com.telmelia.fuzdata.prefs.print.callsheet.TimesList;
import com.selrenix.rest.search.SearchResult;
import com.selrenix.rest.search.Searchable;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.Document;
import com.selrenix.serialization.data.SerializableData;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class CategoryColumn extends MainTableColumn implements AccessibleItem, CallSheetTimesMarker, Searchable {

    public Category cat;

    public boolean count = false;

    public boolean singleSelect = false;
    public boolean useInComments = true;
    public boolean useFilmObjectGroups = false;
    public boolean c1CausesConflictWhenUsedSimulatenously = true;

    public String defaultStartPrefix = "1";

    public String icon = null;

    public String i18nStringContact1;
    public String i18nStringContact2;

    public List<CategoryTextColumn> notesColumns = new ArrayList();
    public TimesList timeEntries = new TimesList();

    @Override
    public boolean isCountable() {
        return true;
    }

    @Override
    public String getDisplayName(Document doc) {
        return Translator.format("_DieKategorieX", getName());
    }

    @Override
    public int getChildCount() {
        // Delegates to the category, so cat must be set before this is called.
        return cat.getFilmObjectCount();
    }

    @Override
    public Icon getIcon() {
        if (icon != null) {
            // An icon key missing from the resource map yields null, as does a null key.
            return (Icon) ResourceConfig.streamlineResources.getOrDefault(icon, null);
        }
        return null;
    }

    @Override
    public SearchResult search(String searchString, Document doc) {
        // Only the column name is lowercased here; searchString is passed to SearchResult.match
        // unchanged.
        return SearchResult.match(getName().toLowerCase(), searchString);
    }

    /** The hint of the item name field: the team column names a function, the others a name. */
    public String getHint(SerializableData<FuzDocument> docker) {
        // Compares by identity with the document's team column, so an equal but distinct column
        // object gets the plain name hint.
        if (this == docker.getData().content.prefs.columnPrefs.teamCol) {
            return Translator.translate("Funktion");
        }
        return Translator.translate("Name");
    }

    @Override
    public String getColumnTypeName() {
        return Translator.translate("KategorieSpaltenTyp");
    }

    @Override
    public String getDisplayTypeAndName() {
        return Translator.format("_DieKategorieX", getName());
    }

    @Override
    public boolean isCompatibleWith(MainTableColumn toColumn) {
        if (!super.isCompatibleWith(toColumn)) {
            return false;
        }
        if (toColumn instanceof CategoryColumn) {
            CategoryColumn categoryColumn = (CategoryColumn) toColumn;
            // All four flags must match; c1CausesConflictWhenUsedSimulatenously,
            // defaultStartPrefix, icon and the notes and time lists are not compared.
            return count == categoryColumn.count && singleSelect == categoryColumn.singleSelect
                    && useInComments == categoryColumn.useInComments && useFilmObjectGroups == categoryColumn.useFilmObjectGroups;
        }
        return false;
    }

    public String getNameLabel(SerializableData<FuzDocument> docker) {
        // Gives the same result as getHint, but reaches the document through getDocument() rather
        // than getData().
        if (this == docker.getDocument().content.prefs.columnPrefs.teamCol) {
            return Translator.translate("Funktion");
        } else {
            return Translator.translate("Name");
        }
    }
}
