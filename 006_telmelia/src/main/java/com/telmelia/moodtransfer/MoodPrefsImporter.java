/*
 * Copies the mood colours and the list of mood values from a source document into a target
 * document as one action. After a rights check, it copies the target's mood prefs and mood column
 * through one SerializationContext and overwrites selected fields with the source's values. It
 * then hands that context to a BlockAction applied to the target.
 */
package com.telmelia.moodtransfer;

import com.telmelia.actions.DocumentRights;
import com.telmelia.features.AdditionalFeature;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.telmelia.fuzdata.prefs.projectprefs.MoodPrefs;
import com.telmelia.gui.documents.ActionTarget;
import com.telmelia.gui.documents.ImportExportDialog;
import com.telmelia.manager.OnlineLicenseManager;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.SerializationContext;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;

public class MoodPrefsImporter {

    public static void importMoodPrefs(Window parent, ManagedDoc<FuzDocument> source, ManagedDoc<FuzDocument> target,
                                       ActionDescr actionDescr) {
        // abort unless the target's protected items may be changed
        if (!DocumentRights.checkRights(target, target.getDoc().content.prefs.rightPrefs.adminProtectableItem, parent)) {
            return;
        }
        ActionTarget actionTarget = new ActionTarget();
        SerializationContext sc = new SerializationContext();

        // work on a copy of the target's mood prefs

        MoodPrefs sourcePrefs = source.getDoc().content.prefs.moodPrefs;
        // Because this starts from a copy of the target, any mood pref not assigned below keeps
        // the target's value.
        MoodPrefs currentPrefs = (MoodPrefs) sc.copy(target.getDoc().content.prefs.moodPrefs);

        // Arrays.copyOf with the full length gives the target new arrays, so the two documents
        // don't share the same bg and fg array objects.
        currentPrefs.bg = Arrays.copyOf(sourcePrefs.bg, sourcePrefs.bg.length);
        currentPrefs.fg = Arrays.copyOf(sourcePrefs.fg, sourcePrefs.fg.length);

        // Comment colours come from the source only when the licence lacks COMMENT_TYPES_FEATURE;
        // with the feature, the target's copied values remain.
        if (!OnlineLicenseManager.hasFeature(AdditionalFeature.COMMENT_TYPES_FEATURE)) {
            currentPrefs.bgComment = sourcePrefs.bgComment;
            currentPrefs.fgComment = sourcePrefs.fgComment;
        }
        currentPrefs.bgDayBreak = sourcePrefs.bgDayBreak;
        currentPrefs.fgDayBreak = sourcePrefs.fgDayBreak;
        currentPrefs.bgShootingPeriodMarker = sourcePrefs.bgShootingPeriodMarker;
        currentPrefs.fgShootingPeriodMarker = sourcePrefs.fgShootingPeriodMarker;
        currentPrefs.bgUnitBreak = sourcePrefs.bgUnitBreak;
        currentPrefs.fgUnitBreak = sourcePrefs.fgUnitBreak;

        // import stimmungen
        EnumColumn currentEnumColumn = (EnumColumn) sc.copy(target.getDoc().content.prefs.columnPrefs.moodColumn);
        // The mood values are replaced wholesale, not merged, so their order and any duplicates
        // come straight from the source list.
        currentEnumColumn.values.clear();
        currentEnumColumn.values.addAll(source.getDoc().content.prefs.columnPrefs.moodColumn.values);
        ArrayList newI18nValues = new ArrayList<>();
        // i18nValues keeps the same length as values: a source with three values and no i18nValues
        // yields a list of three nulls.
        if (source.getDoc().content.prefs.columnPrefs.moodColumn.i18nValues != null) {
            newI18nValues.addAll(source.getDoc().content.prefs.columnPrefs.moodColumn.i18nValues);
        } else {
            for (int index = 0; index < source.getDoc().content.prefs.columnPrefs.moodColumn.values.size(); index++) {
                newI18nValues.add(null);
            }
        }
        currentEnumColumn.i18nValues = new ArrayList<>();
        currentEnumColumn.i18nValues.addAll(newI18nValues);

        // Both copies were made through sc, the same context this action receives.
        target.applyAction(new BlockAction(actionDescr,
                sc, actionTarget));

        // Only an ImportExportDialog parent gets a confirmation message.
        if (parent instanceof ImportExportDialog) {
            ((ImportExportDialog)parent).showMessage(Messages.translate("DieStimmungenWurdenImportiert"));
        }
    }
}
