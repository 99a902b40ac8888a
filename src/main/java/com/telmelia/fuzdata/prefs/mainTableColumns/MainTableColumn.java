package com.telmelia.fuzdata.prefs.mainTableColumns;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.projectprefs.Column;
import com.telmelia.controller.ColumnRemover;
import com.telmelia.edition.Marker;
import com.telmelia.rights.RightsException;
import com.telmelia.rights.AccessControlledItem;
import com.google.common.collect.Lists;
import com.selrenix.rest.CancelledException;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.serialization.ObjectCopier;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class MainTableColumn extends Column implements AccessControlledItem, Marker
{
    public abstract String getColumnTypeName();
    @Override
    public void saveOnline(ObjectCopier changesByAllFolders, ManagedOnlineDoc<FuzDocument> managedDoc)
    {
        try
        {
            // Removes every reference to this column in the document and gathers the changes into
            // changesByAllFolders.
            ColumnRemover.removeColumns(changesByAllFolders, managedDoc.getDocument(),
                    Lists.newArrayList(this), null, false);
        }
        catch (RightsException ex)
        {
            // Failures are only logged and not rethrown, so deleting the private user goes on even
            // if references remain.
            Logger.getLogger(MainTableColumn.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch (CancelledException ex)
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
    public boolean isCompatibleWith(MainTableColumn otherColumn)
    {
        //Kann Spalteninhalt von this dieser Spalte zugewiesen werden?
        return otherColumn.getClass()==this.getClass();
    }

    // The base Column gives the name as getName2 and the display text as getTitle; the rights
    // callers also read them as getName and getDisplayTypeAndName, and subclasses override the latter.
    public String getName()
    {
        return getName2();
    }

    public String getDisplayTypeAndName()
    {
        return super.getTitle();
    }

    @Override
    public String getTitle()
    {
        return getDisplayTypeAndName();
    }


}
