/*
 * Reads and changes the view window settings held in the document's prefs. Each method reaches
 * them through DocumentPrefsAccess.getPrefs, casting the managed document to DocumentLike. The two
 * mutators differ in follow-up: toggling the unfold flag calls notifySettingsChanged, while
 * setting the strip size refreshes the prefs' view and marks the document changed. Every getter
 * returns a field of the same fuzSettings object.
 */
package com.telmelia.actions;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.filmobjects.managedlg.CategoryViewWindowSettings;
import com.telmelia.gui.fuzwindow.FuzViewWindowSettings;
import com.telmelia.gui.inspector.InspectorViewWindowSettings;
import com.selrenix.rest.gui.ViewWindowSettings;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.DocumentLike;

public class WindowSettingsAccess 
{
    static public void toggleUnfoldSelectedStrip(final ManagedDoc<FuzDocument> doc)
    {
        final FuzViewWindowSettings fuzSettings = DocumentPrefsAccess.getPrefs((DocumentLike)doc).fuzSettings;
        // Flips the flag, so two calls in a row restore the first value.
        fuzSettings.unfoldSelectedStrip = !fuzSettings.unfoldSelectedStrip;
        // Prefs are looked up again and told the settings changed; the document itself is not
        // marked changed here.
        DocumentPrefsAccess.getPrefs((DocumentLike)doc).notifySettingsChanged();
    }

    static public void setStripSize(final ManagedDoc<FuzDocument> doc, final float stripSize)
    {
        FuzViewWindowSettings fuzSettings = DocumentPrefsAccess.getPrefs((DocumentLike)doc).fuzSettings;
        fuzSettings.stripSize = stripSize;
        // The view is refreshed so it picks up the new size, and the document is then flagged as
        // changed.
        DocumentPrefsAccess.getPrefs((DocumentLike)doc).view.refresh();
        doc.markChanged();
    }
        
    static public FuzViewWindowSettings getFuzViewSettings(final ManagedDoc<FuzDocument> doc)
    {
        return DocumentPrefsAccess.getPrefs((DocumentLike)doc).fuzSettings;
    }
    
    static public CategoryViewWindowSettings getCategoryViewSettings(final ManagedDoc<FuzDocument> doc)
    {
        // The sub-settings are read through getFuzViewSettings, so they come from the same prefs
        // lookup path.
        return getFuzViewSettings(doc).catViewWindowSettings;
    }
    
    static public ViewWindowSettings getCalendarPrefs(final ManagedDoc<FuzDocument> doc)
    {
        return getFuzViewSettings(doc).calendarPrefs;
    }

    static public ViewWindowSettings getAddressBookPrefs(final ManagedDoc<FuzDocument> doc)
    {
        return getFuzViewSettings(doc).addressBookPrefs;
    }

    static public ViewWindowSettings getPrintDlgPrefs(final ManagedDoc<FuzDocument> doc)
    {
        return getFuzViewSettings(doc).printDlgPrefs;
    }

    static public InspectorViewWindowSettings getInspectorPrefs(final ManagedDoc<FuzDocument> doc)
    {
        return getFuzViewSettings(doc).inspectorPrefs;
    }
    
}
