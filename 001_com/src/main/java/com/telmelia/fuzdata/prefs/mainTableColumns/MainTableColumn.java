package com.telmelia.fuzdata.prefs.mainTableColumns;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.projectprefs.Column;
import com.telmelia.actions.ColumnReferenceCollector;
import com.telmelia.edition.Marker;
import com.telmelia.rights.NoSufficientRightsException;
import com.telmelia.rights.ProtectableItem;
import com.google.common.collect.Lists;
import com.selrenix.rest.RestException;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.serialization.ObjectCopier;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class MainTableColumn extends Column implements ProtectableItem, Marker
{
    public abstract String getColumnTypeDisplayString();
    @Override
    public void saveOnline(ObjectCopier changesByAllFolders, ManagedOnlineDoc<FuzDocument> managedDoc)
    {
        try
        {
            // Removes every reference to this column in the document and gathers the changes into
            // changesByAllFolders.
            ColumnReferenceCollector.removeReferences(changesByAllFolders, managedDoc.getDoc(),
                    Lists.newArrayList(this), null, false);
        }
        catch (NoSufficientRightsException ex)
        {
            // Failures are only logged and not rethrown, so deleting the private user goes on even
            // if references remain.
            Logger.getLogger(MainTableColumn.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch (RestException ex)
        {
            Logger.getLogger(MainTableColumn.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    //Constructor
    public MainTableColumn()
    {
    }

    /**
     * Requires the exact same class, so a column never takes content from a sibling or subclass
     * type. Subclasses add their own flag checks on top of this.
     */
    public boolean contentCanBeTransferredToColumnInTransfer(MainTableColumn otherColumn)
    {
        //Kann Spalteninhalt von this dieser Spalte zugewiesen werden?
        return otherColumn.getClass()==this.getClass();
    }


}
