/*
 * Offers mood preferences for transfer between two managed documents. The list model's refresh
 * does nothing, and transfer hands the work to ActionRunner with an export or import label chosen
 * by the panel's mode.
 */
package com.telmelia.gui.moods;

import com.telmelia.importer.DataSection;
import com.telmelia.actions.importer.moods.ActionRunner;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.projectprefs.MoodPrefs;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.importdiff.ItemListPanel;
import com.telmelia.gui.importdiff.SelectableListModel;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;

import java.util.Collection;

public class MoodPrefsEditor extends ItemListPanel<MoodPrefs> {
    public MoodPrefsEditor(FuzWindow fuzWindow, ItemListPanel.TransferMode transferMode, ManagedDoc<FuzDocument> doc, ManagedDoc<FuzDocument> doc1, Collection<String> collection) {
        super(fuzWindow, transferMode, doc, doc1, collection);
        this.initPanel();
    }

    @Override
    protected SelectableListModel createListModel(ManagedDoc<FuzDocument> doc) {
        // The refresh body is empty, so this model loads nothing from doc by itself.
        return new SelectableListModel<MoodPrefs>() {
            @Override
            public void refresh() {
            }
        };
    }

    @Override
    protected void transfer() {
        // Mode EXPORT labels the action "_XExportieren" and any other mode labels it
        // "_XImportieren"; the translated section name is its one argument.
        ActionRunner.runAction(this, this.owner, this.targetDoc, new ActionDescr(this.getMode() == TransferMode.EXPORT ? "_XExportieren" : "_XImportieren", new Object[]{Messages.translate("NamenUndFarbenFuerStimmungen")}));
    }

    @Override
    public DataSection getSection() {
        return DataSection.MOODPREFS;
    }
}
