/*
 * Takes the mood colours and the mood column's values from a source document and applies them to a
 * target document through a single executed action. After an access check on the target, it
 * obtains copies of the target's mood prefs and mood column from a ChangeSet. It then overwrites
 * fields on those copies with the source's settings and wraps the change set in a BlockAction.
 * That action is executed on the target document.
 */
package com.telmelia.moodimport;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.telmelia.fuzdata.prefs.projectprefs.MoodPrefs;
import com.telmelia.actions.ColumnFilter;
import com.telmelia.gui.importdiff.ItemListPanel;
import com.telmelia.gui.importdiff.CompareDialogPanel;
import com.telmelia.manager.UserAccountManager;
import com.telmelia.info.FeatureFlag;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.ChangeSet;
import com.selrenix.rest.i18n.Translator;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MoodPrefsImporter {
    public static void importMoodPrefs(Window parent, ManagedDoc<FuzDocument> fromDoc, ManagedDoc<FuzDocument> doc, ActionDescr actionDescr) {
        // Returns without any change when the access check on the target's admin-protectable item
        // fails; the parent window is handed to the check.
        if (!ColumnFilter.checkAccess(doc, doc.getDoc().content.prefs.rightPrefs.adminProtectableItem, parent)) {
            return;
        }
        CompareDialogPanel dialogPanel = new CompareDialogPanel();
        ChangeSet changeSet = new ChangeSet();
        MoodPrefs fromPrefs = fromDoc.getDoc().content.prefs.moodPrefs;
        // Edits go to the object returned by changeSet.copy, not directly to the target's prefs
        // field, so they reach the target only via the action built from this change set.
        MoodPrefs oldPrefs = (MoodPrefs) changeSet.copy(doc.getDoc().content.prefs.moodPrefs);
        // Arrays.copyOf gives the copy its own arrays, so the target doesn't share the source's
        // colour arrays; a null source array would throw here.
        oldPrefs.bg = Arrays.copyOf(fromPrefs.bg, fromPrefs.bg.length);
        oldPrefs.fg = Arrays.copyOf(fromPrefs.fg, fromPrefs.fg.length);
        // Comment colours are taken from the source only when the comment-types feature is off;
        // with it on, the copy keeps the target's own comment colours.
        if(!UserAccountManager.isEnabled(FeatureFlag.COMMENT_TYPES_FEATURE)){
            oldPrefs.bgComment = fromPrefs.bgComment;
            oldPrefs.fgComment = fromPrefs.fgComment;
        }
        oldPrefs.bgDayBreak = fromPrefs.bgDayBreak;
        oldPrefs.fgDayBreak = fromPrefs.fgDayBreak;
        oldPrefs.bgShootingPeriodMarker = fromPrefs.bgShootingPeriodMarker;
        oldPrefs.fgShootingPeriodMarker = fromPrefs.fgShootingPeriodMarker;
        oldPrefs.bgUnitBreak = fromPrefs.bgUnitBreak;
        oldPrefs.fgUnitBreak = fromPrefs.fgUnitBreak;

        EnumColumn oldMood = (EnumColumn) changeSet.copy(doc.getDoc().content.prefs.columnPrefs.moodColumn);
        // Clearing before addAll replaces the list rather than appending, so the copy ends with
        // exactly the source's values in source order.
        oldMood.values.clear();
        oldMood.values.addAll(fromDoc.getDoc().content.prefs.columnPrefs.moodColumn.values);
        List<String> newValues = new ArrayList<>();
        // When the source has no i18nValues, one null is added per source value (three values give
        // [null, null, null]), so the translated list lines up with values.
        if(fromDoc.getDoc().content.prefs.columnPrefs.moodColumn.i18nValues!=null){
            newValues.addAll(fromDoc.getDoc().content.prefs.columnPrefs.moodColumn.i18nValues);
        }else{
            for(int i = 0 ; i < fromDoc.getDoc().content.prefs.columnPrefs.moodColumn.values.size() ; i++){
                newValues.add(null);
            }
        }
        // A new list is created so the copy never holds the source's list object itself.
        oldMood.i18nValues = new ArrayList<>();
        oldMood.i18nValues.addAll(newValues);

        BlockAction moodAction = new BlockAction(actionDescr, changeSet, dialogPanel);
        doc.execute(moodAction);
        // Only an ItemListPanel parent gets the confirmation message; other windows get no
        // feedback.
        if (parent instanceof ItemListPanel) {
            ((ItemListPanel) parent).showMessage(Translator.translate("DieStimmungenWurdenImportiert"));
        }
    }
}
