/*
 * Provides a menu action labelled with the translated script-import text plus an ellipsis. When
 * triggered, it builds a ScriptImporter from the window's managed document and the window itself,
 * then starts the import.
 */
package com.telmelia.controller;

import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.scriptimport.ScriptImporter;
import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.settings.Translator;

import java.awt.event.ActionEvent;

public class ScriptImportMenu {

    public static class ScriptImportAction extends LabelAction<FuzWindow> {

        public ScriptImportAction(FuzWindow view) {
            super(view);

            // Sets the label once at construction, from the translated title.
            updateLabel();
        }

        @Override
        protected String getTitle() {
            return /*KEY*/ Translator.translate("DrehbuchImportieren") + "...";
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            ScriptImporter importer = new ScriptImporter(target.getManagedDoc(), target);
            importer.importScript();
        }

    }
}
