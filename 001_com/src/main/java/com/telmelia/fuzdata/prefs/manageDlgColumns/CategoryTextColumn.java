/*
 * Defines a free-text notes column type. It reports a localized type label and a display string
 * built from a localized pattern and the column's name. When a private user is deleted, it removes
 * itself from the document together with the category column that NotesColumnActions finds for it.
 */
package com.telmelia.fuzdata.prefs.manageDlgColumns;

import com.telmelia.actions.NotesColumnActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.NotesColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.projectprefs.Column;
import com.selrenix.rest.i18n.Localizer;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.serialization.ChangeSet;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CategoryTextColumn extends Column implements NotesColumn {
    public String getColumnTypeDisplayString() {
        return Localizer.localize("FreierTextSpaltentyp");
    }

    @Override
    public String getDisplayTypeAndName() {
        // MessageFormat puts getName() into the placeholder of the localized pattern.
        return MessageFormat.format(Localizer.localize("_DasNotizfeldX"), getName());
    }



    @Override
    public void removeFromDocWhenPrivateUserDeleted(ChangeSet changeSet, ManagedOnlineDoc<FuzDocument> doc) {
        CategoryColumn catCol = NotesColumnActions.findCategoryColumn(doc, this);
        // If no matching category column is found, only a warning is logged and nothing is
        // recorded in the change set.
        if (catCol == null) {
            Logger.getLogger(CategoryTextColumn.class.getName()).log(Level.WARNING, "catcol not found!");
            return;
        }

        NotesColumnActions.removeCategoryColumn(changeSet, doc, catCol, this);
    }
}
