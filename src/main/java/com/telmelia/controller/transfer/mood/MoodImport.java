/*
 * Copies the mood colour settings and the mood column's values and translations from one document
 * into another. After a rights check on the destination, it duplicates the destination's mood
 * prefs and mood column through one ObjectCopier and overwrites their fields with the source's. It
 * then applies every edit as a single BlockAction. A transfer dialog parent is told to finish with
 * a report.
 */
package com.telmelia.controller.transfer.mood;

import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.telmelia.fuzdata.prefs.projectprefs.MoodPrefs;
import com.telmelia.gui.transfer.AbstractTransferDialog;
import com.telmelia.gui.transfer.TransferDialogBase;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.ObjectCopier;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;

public class MoodImport
{
  public static void copyMoodPrefs(Window parentWindow, ManagedDoc<FuzDocument> fromDoc, ManagedDoc<FuzDocument> toDoc, ActionDescr actionDecription)
  {
    // Without write rights on the destination, nothing is copied and no report is shown.
    if(!RightsCtrl.checkItemWritableWithOwner(toDoc, toDoc.getDocument().content.prefs.rightPrefs.adminProtectableItem, parentWindow))
      return;

    TransferDialogBase wish = new TransferDialogBase();

    ObjectCopier copier = new ObjectCopier();

    MoodPrefs fromMP = fromDoc.getDocument().content.prefs.moodPrefs;

    // Starting from the destination's prefs keeps any mood settings that are not assigned below.
    MoodPrefs prefs_dup = copier.copy(toDoc.getDocument().content.prefs.moodPrefs);

    // Arrays.copyOf gives the duplicate its own arrays of the source's length, so the two
    // documents do not share them.
    prefs_dup.bg = Arrays.copyOf(fromMP.bg, fromMP.bg.length);
    prefs_dup.fg = Arrays.copyOf(fromMP.fg, fromMP.fg.length);

    prefs_dup.bgComment = fromMP.bgComment;
    prefs_dup.fgComment = fromMP.fgComment;

    prefs_dup.bgDayBreak = fromMP.bgDayBreak;
    prefs_dup.fgDayBreak = fromMP.fgDayBreak;

    prefs_dup.bgShootingPeriodMarker = fromMP.bgShootingPeriodMarker;
    prefs_dup.fgShootingPeriodMarker = fromMP.fgShootingPeriodMarker;

    prefs_dup.bgUnitBreak = fromMP.bgUnitBreak;
    prefs_dup.fgUnitBreak = fromMP.fgUnitBreak;

    EnumColumn moodCol_dup = copier.copy(toDoc.getDocument().content.prefs.columnPrefs.moodColumn);
    // The destination's mood values are replaced, not merged.
    moodCol_dup.values.clear();
    moodCol_dup.values.addAll(fromDoc.getDocument().content.prefs.columnPrefs.moodColumn.values);

    ArrayList<String> fromI18NValues = new ArrayList<>();
    // i18nValues must stay index-aligned with values. With 3 values and no source translations,
    // the list becomes [null, null, null].
    if(fromDoc.getDocument().content.prefs.columnPrefs.moodColumn.i18nValues != null) {
      fromI18NValues.addAll(fromDoc.getDocument().content.prefs.columnPrefs.moodColumn.i18nValues);
    } else {
      for(int i = 0; i < fromDoc.getDocument().content.prefs.columnPrefs.moodColumn.values.size() ; i++){
        fromI18NValues.add(null);
      }
    }

    // A new list replaces the duplicate's own, so none of the destination's translations remain.
    moodCol_dup.i18nValues = new ArrayList<>();
    moodCol_dup.i18nValues.addAll(fromI18NValues);

    // All edits gathered in the copier reach the destination here, together.
    toDoc.execute(new BlockAction(actionDecription, copier, wish));

    // Other parent windows get no report.
    if(parentWindow instanceof AbstractTransferDialog){
      ((AbstractTransferDialog) parentWindow).finishWithReport(Translator.translate("DieStimmungenWurdenImportiert"));
    }
  }

}
