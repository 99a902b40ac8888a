/*
 * Builds a block action that raises a managed document's file version to 402. Files at version 400
 * or below also get copied preferences with fresh highlight preferences, which are tracked by the
 * copier handed to the block action. The block then holds one update whose new value is a copy of
 * the document stamped 402.
 */
package com.telmelia.controller.document;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.Prefs;
import com.telmelia.fuzdata.prefs.highlights.HighlightPrefs;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.data.actions.CollectionUpdateAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.Cloner;
import com.selrenix.serialization.ObjectCopier;

import org.junit.Assert;

public class FileVersionUpgrade {

    public static BlockAction upgrade(ManagedDoc<FuzDocument> mdoc) {

        int oldVersion = mdoc.getDocument().fileVersion;

        // Precondition: the stored version must be below 402, otherwise the JUnit assertion throws
        // an AssertionError and no action is built.
        Assert.assertTrue(402 > oldVersion);


        ObjectCopier copier = new ObjectCopier();

        // Example: version 400 takes this branch, while 401 skips it and only gets the version
        // stamp.
        if(oldVersion <= 400) {
            // Files up to version 400 get default highlight preferences

            Prefs prefsCopy = copier.copy(mdoc.getDocument().content.prefs);

            prefsCopy.highlightPrefs = new HighlightPrefs();

            copier.track(prefsCopy.highlightPrefs);
        }

        BlockAction action = new BlockAction(new ActionDescr("DateiVersionAktualisieren"), copier);

        CollectionUpdateAction update = new CollectionUpdateAction();
        update.newValue = Cloner.deepCopy(mdoc.getDocument());
        ((FuzDocument) update.newValue).fileVersion = 402;

        action.addUpdate(update);

        return action;
    }
}
