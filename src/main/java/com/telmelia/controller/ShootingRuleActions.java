/*
 * Changes a document's shooting-rule settings by executing BlockActions on the ManagedDoc. Each
 * change first passes a rights check and a no-change check, then edits a deep copy instead of the
 * live object. A fresh ShootingRulesPrefs instance can also be created here.
 */
package com.telmelia.controller;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.ShootingRule;
import com.telmelia.fuzdata.prefs.projectprefs.ShootingRulesPrefs;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.Cloner;

public class ShootingRuleActions {

    @Deprecated
    public static void renameShootingRule(ManagedDoc<FuzDocument> mdoc, ShootingRule rule, String newName) {
        if (!RightsCtrl.canEditDocument(mdoc))
            return;
        // Names are trimmed before the comparison, so " Day " against "Day" counts as no change,
        // and names that are blank after trimming are ignored.
        newName = newName.trim();
        if (newName.isEmpty())
            return;
        if (rule.name.equals(newName))
            return;
        // The rule itself is not edited: the renamed deep copy goes to BlockAction.create and is
        // executed on the document.
        ShootingRule rule_dup = (ShootingRule) Cloner.deepCopy(rule);
        rule_dup.name = newName;
        mdoc.execute(BlockAction.create(rule_dup, new ActionDescr("Umbenennen"), new FuzData[]{}));
    }

    @Deprecated
    public static void onDocumentOpened(ManagedDoc<FuzDocument> mdoc) {
    }

    public static ShootingRulesPrefs newShootingRulesPrefs() {
        ShootingRulesPrefs prefs = new ShootingRulesPrefs();
        return prefs;
    }

    public static void setRestTimeBetweenDays(ManagedDoc<FuzDocument> mdoc, int minutesOrZeroToDisable) {
        // Check rights
        if (!RightsCtrl.isItemWritableIn(mdoc, mdoc.getDocument().content.prefs.rightPrefs.adminProtectableItem))
            return;
        // Execute
        ShootingRulesPrefs prefs = mdoc.getDocument().content.prefs.shootingRulesPrefs;
        // Returns early when the stored value already equals the argument, so no action is
        // executed.
        if (prefs.restTimeBetweenDaysInHours == minutesOrZeroToDisable)
            return;
        // Create duplicate
        ShootingRulesPrefs prefs_dup = (ShootingRulesPrefs) Cloner.deepCopy(prefs);
        prefs_dup.restTimeBetweenDaysInHours = minutesOrZeroToDisable;
        // Register block action
        mdoc.execute(BlockAction.create(prefs_dup, new ActionDescr("RuhezeitVeraendern"), new FuzData[]{}));
    }
}
