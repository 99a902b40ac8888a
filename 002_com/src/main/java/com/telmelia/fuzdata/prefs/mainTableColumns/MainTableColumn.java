/*
 * Abstract base for the columns of the main table, adding a translated type name and a
 * compatibility test that subclasses narrow with their own flags.
 */
package com.telmelia.fuzdata.prefs.mainTableColumns;

import com.telmelia.controller.ColumnRemover;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.projectprefs.Column;
import com.telmelia.licensing.LicenseMarker;
import com.telmelia.rights.AccessControlledItem;
import com.telmelia.rights.RightsException;
import com.google.common.collect.Lists;
import com.selrenix.rest.PrintDialog;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.serialization.ObjectCopier;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class MainTableColumn extends Column implements LicenseMarker, AccessControlledItem {

    public abstract String getColumnTypeName();
    
    @Override
    public void saveOnline(ObjectCopier objectCopier, ManagedOnlineDoc<FuzDocument> mdoc) {
        try {
            // Passes this single column to ColumnRemover.removeColumns; rights and print-dialog
            // exceptions are logged at SEVERE and swallowed, so callers get no sign of failure.
            ColumnRemover.removeColumns(objectCopier, (FuzDocument)mdoc.getDocument(), Lists.newArrayList(this), null, false);
        } catch (RightsException ex) {
            Logger.getLogger(MainTableColumn.class.getName()).log(Level.SEVERE, null, ex);
        } catch (PrintDialog ex) {
            Logger.getLogger(MainTableColumn.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public boolean isCompatibleWith(MainTableColumn toColumn) {
        // Exact class equality: a subclass instance is never compatible with its parent type or a
        // sibling type, whatever their flags.
        return toColumn.getClass() == this.getClass();
    }
}
