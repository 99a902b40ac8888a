/*
 * Static controller methods that read and edit the document's highlight preferences, which hold
 * named highlights (a shape plus up to three colours) and an ordered list of rules that pick
 * colours for main table cells. Most edits follow one pattern: they check admin write rights
 * through RightsCtrl and return quietly if denied, then validate with JUnit asserts. They then
 * take a copy through a fresh ObjectCopier, change the copy and record any new or deleted objects
 * on that same copier. Finally they hand the copier to a BlockAction executed on the ManagedDoc.
 * The live preferences are only read, for indices and no-change checks.
 */
package com.telmelia.controller;

import com.telmelia.fuzdata.Filter;
import com.telmelia.fuzdata.FilterOperator;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.highlights.Highlight;
import com.telmelia.fuzdata.prefs.highlights.HighlightAccessor;
import com.telmelia.fuzdata.prefs.highlights.HighlightPrefs;
import com.telmelia.fuzdata.prefs.highlights.HighlightRule;
import com.telmelia.fuzdata.prefs.highlights.Shape;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.highlights.HighlightManagerDialog;
import com.telmelia.gui.highlights.HighlightRulesDialog;
import com.telmelia.rights.DocumentRights;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.gui.color.ColorPalette;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.util.Objects;

import static junit.framework.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Actions around the highlighting functionality */
public class HighlightActions {

    /** Returns the HighlightRule that should be used for highlighting the given maintabel column (or its mainTableCell in that column) of the given scene, or null if none matches. */
    public static HighlightRule findHighlightRule(FuzDocument mdoc, Scene scene, MainTableColumn withColumn) {
        final HighlightPrefs highlightPrefs = mdoc.getSelf().content.prefs.highlightPrefs;        
        // Rules are tried in list order, and the first rule wins if it is active, its filter
        // targets exactly this column instance (compared with ==) and its filter matches the
        // scene. For example, with rules [A inactive, B matching, C matching], B is returned and C
        // is never reached, so list position is precedence.
        return highlightPrefs.rules.stream().filter(rule -> (rule.active && rule.filter.column==withColumn && FilterSortController.matchesRule(scene, rule.filter))).findFirst().orElse(null);
    }

    /**
     * The dialog is centred on screen (null anchor) and reloaded before it becomes visible, so it
     * opens showing the document's current highlights.
     */
    public static void showHighlightsDialog(ManagedDoc<FuzDocument> mdoc, Window owner) {
        HighlightManagerDialog dlg = new HighlightManagerDialog(owner, mdoc);
        dlg.setLocationRelativeTo(null);
        dlg.reload();
        dlg.setVisible(true);
    }

    /**
     * The dialog is refreshed before it is shown so its contents match the window's document.
     */
    public static void showHighlightRulesDialog(FuzWindow fw) {
        HighlightRulesDialog dlg = new HighlightRulesDialog(fw);
        dlg.setLocationRelativeTo(null);
        dlg.refresh();
        dlg.setVisible(true);
    }

    /**
     * Builds three starting highlights, one of each shape, with names from translation keys so
     * they follow the UI language. Each shape gets as many colours as it draws: RECTANGLE one
     * solid colour, DIAGONAL two, HORIZ3 three stripe colours, each taken from the palette at a
     * given shade.
     */
    public static HighlightPrefs createDefaultHighlightPrefs() {
        HighlightPrefs hp = new HighlightPrefs();

        Highlight h;

        h = new Highlight();
        h.name = Translator.translate("DefaultHighlightname1");
        h.shape = Shape.RECTANGLE;
        h.color1 = ColorPalette.forShade(600).solidColor();
        hp.highlights.add(h);

        h = new Highlight();
        h.name = Translator.translate("DefaultHighlightname2");
        h.shape = Shape.DIAGONAL;
        h.color1 = ColorPalette.forShade(200).diagonalColor();
        h.color2 = ColorPalette.forShade(400).diagonalColor();
        hp.highlights.add(h);

        h = new Highlight();
        h.name = Translator.translate("DefaultHighlightname3");
        h.shape = Shape.HORIZ3;
        h.color1 = ColorPalette.forShade(100).stripeColor();
        h.color2 = ColorPalette.forShade(200).stripeColor();
        h.color3 = ColorPalette.forShade(400).stripeColor();
        hp.highlights.add(h);

        return hp;
    }

    /**
     * Shifts a rule by moveOffset places in the rule list, which changes which rule
     * findHighlightRule tries first. The JUnit asserts throw whether or not Java assertions are
     * enabled.
     */
    public static void moveHighlightRule(final ManagedDoc<FuzDocument> mdoc, Component owner, HighlightRule rule, int moveOffset) {
        if(!RightsCtrl.checkItemWritableWithOwner(mdoc, mdoc.getDocument().content.prefs.rightPrefs.adminProtectableItem, owner)) return;

        assertNotNull(mdoc);
        assertNotNull(rule);
        assertTrue(moveOffset != 0);

        HighlightPrefs hp = mdoc.getDocument().content.prefs.highlightPrefs;
        assertTrue(hp.rules.indexOf(rule) >= 0);
        // Moves past either end are ignored, not clamped. With three rules, moving index 2 by +1
        // gives 3, which is not below size 3, so nothing happens; index 0 by -1 gives -1 and also
        // returns.
        if(hp.rules.indexOf(rule) + moveOffset < 0) return;
        if(hp.rules.indexOf(rule) + moveOffset >= hp.rules.size()) return;

        ObjectCopier dm = new ObjectCopier();
        HighlightPrefs hp_dup = dm.copy(mdoc.getDocument().content.prefs.highlightPrefs);
        // Source and target indices are read from the live list and applied to the copy's list.
        CollectionUtils2.move(hp_dup.rules, hp.rules.indexOf(rule), hp.rules.indexOf(rule)+moveOffset);

        BlockAction ba = new BlockAction(new ActionDescr("FarbigeMarkierungsRegelVeraendernAktion"), dm);
        mdoc.execute(ba);
    }

    /**
     * Removes a rule from the copied list and marks both the rule and the filter it owns as
     * deleted on the same copier, so they go in one action.
     */
    public static void deleteHighlightRule(final ManagedDoc<FuzDocument> mdoc, Component owner, HighlightRule ruleToDel) {
        if(!RightsCtrl.checkItemWritableWithOwner(mdoc, mdoc.getDocument().content.prefs.rightPrefs.adminProtectableItem, owner)) return;

        assertNotNull(mdoc);
        assertNotNull(ruleToDel);

        HighlightPrefs hp = mdoc.getDocument().content.prefs.highlightPrefs;
        assertTrue(hp.rules.indexOf(ruleToDel) >= 0);

        ObjectCopier dm = new ObjectCopier();
        HighlightPrefs hp_dup = dm.copy(mdoc.getDocument().content.prefs.highlightPrefs);
        com.selrenix.tools.CollectionUtils2.remove(hp_dup.rules, ruleToDel);
        dm.delete(ruleToDel);
        dm.delete(ruleToDel.filter);

        BlockAction ba = new BlockAction(new ActionDescr("FarbigeMarkierungsRegelLoeschen"), dm);
        mdoc.execute(ba);
    }

    /**
     * Inserts a new active rule with a solid palette background, white text and a starter filter
     * matching scenes whose id column starts with "1".
     */
    public static void createHighlightRule(final ManagedDoc<FuzDocument> mdoc, Component owner, int insertPos) {
        assertNotNull(mdoc);
        if(!RightsCtrl.checkItemWritableWithOwner(mdoc, mdoc.getDocument().content.prefs.rightPrefs.adminProtectableItem, owner)) return;

        HighlightRule ruleToCreate = new HighlightRule();
        ruleToCreate.bgColor = ColorPalette.forShade(600).solidColor();
        ruleToCreate.fgColor = Color.white;
        ruleToCreate.active = true;
        ruleToCreate.filter = new Filter();
        ruleToCreate.filter.column = mdoc.getDocument().content.prefs.columnPrefs.idColumn;
        ruleToCreate.filter.operator = FilterOperator.STARTS_WITH;
        ruleToCreate.filter.value = "1";

        // A second check requires write rights on the filter's column (the id column), so a user
        // allowed to edit admin items but not that column gets no rule.
        if(!RightsCtrl.checkItemWritable(mdoc, ruleToCreate.filter.column))return;

        HighlightPrefs hp = mdoc.getDocument().content.prefs.highlightPrefs;
        // insertPos may equal the list size, which appends; 0 puts the rule first and so gives it
        // top precedence.
        assertTrue(insertPos >= 0 && insertPos <= hp.rules.size());

        ObjectCopier dm = new ObjectCopier();
        HighlightPrefs hp_dup = dm.copy(mdoc.getDocument().content.prefs.highlightPrefs);
        hp_dup.rules.add(insertPos, ruleToCreate);
        // Both new objects are registered with the copier, the filter separately from the rule
        // that refers to it.
        dm.registerNew(ruleToCreate);
        dm.registerNew(ruleToCreate.filter);

        BlockAction ba = new BlockAction(new ActionDescr("FarbigeMarkierungsRegelErstellen"), dm);
        mdoc.execute(ba);
    }

    public static void setHighlightRuleColors(final ManagedDoc<FuzDocument> mdoc, Component owner, HighlightRule rule, Color newBGColor, Color newFGColor) {
        if(!RightsCtrl.checkItemWritableWithOwner(mdoc, mdoc.getDocument().content.prefs.rightPrefs.adminProtectableItem, owner)) return;

        assertNotNull(mdoc);
        assertNotNull(rule);

        // Colours are compared by value, so an equal Color in a new instance records no change.
        if(Objects.equals(rule.bgColor, newBGColor) && Objects.equals(rule.fgColor, newFGColor)) return;

        // Only the rule is copied, not the whole preferences, because just its two colour fields
        // change.
        ObjectCopier dm = new ObjectCopier();
        HighlightRule rule_dup = dm.copy(rule);
        rule_dup.bgColor = newBGColor;
        rule_dup.fgColor = newFGColor;

        BlockAction ba = new BlockAction(new ActionDescr("FarbigeMarkierungsRegelVeraendernAktion"), dm);
        mdoc.execute(ba);
    }

    /**
     * newColor2 and newColor3 are not asserted non-null, so shapes drawn with fewer colours can
     * pass null for them.
     */
    public static void updateHighlight(ManagedDoc<FuzDocument> mdoc, Component owner, Highlight highlight, String newName, Shape newShape, Color textColor, Color newColor1, Color newColor2, Color newColor3) {
        if(!RightsCtrl.checkItemWritableWithOwner(mdoc, mdoc.getDocument().content.prefs.rightPrefs.adminProtectableItem, owner)) return;

        assertNotNull(mdoc);
        assertNotNull(highlight);
        assertNotNull(newName);
        assertNotNull(newShape);
        assertNotNull(textColor);
        assertNotNull(newColor1);
        // Trimming before the comparison makes a name differing only by surrounding spaces, such
        // as " Red " against "Red", count as unchanged.
        newName = newName.trim();

        // When nothing differs, no action is executed; shape is compared by identity, name and
        // colours by value.
        if(highlight.shape==newShape && highlight.name.equals(newName) && Objects.equals(highlight.textColor, textColor) && Objects.equals(highlight.color1, newColor1) && Objects.equals(highlight.color2, newColor2) && Objects.equals(highlight.color3, newColor3)) return;

        ObjectCopier dm = new ObjectCopier();
        Highlight highlight_dup = dm.copy(highlight);
        highlight_dup.name = newName;
        highlight_dup.shape = newShape;
        highlight_dup.textColor = textColor;
        highlight_dup.color1 = newColor1;
        highlight_dup.color2 = newColor2;
        highlight_dup.color3 = newColor3;

        BlockAction ba = new BlockAction(new ActionDescr("FarbigeMarkierungVeraendernAktion"), dm);

        mdoc.execute(ba);
    }

    /**
     * Same bounds rules as moveHighlightRule, applied to the highlights list: a move past either
     * end returns without an action.
     */
    public static void moveHighlight(final ManagedDoc<FuzDocument> mdoc, Component owner, Highlight highlight, int moveOffset) {
        if(!RightsCtrl.checkItemWritableWithOwner(mdoc, mdoc.getDocument().content.prefs.rightPrefs.adminProtectableItem, owner)) return;

        assertNotNull(mdoc);
        assertNotNull(highlight);
        assertTrue(moveOffset != 0);

        HighlightPrefs hp = mdoc.getDocument().content.prefs.highlightPrefs;
        assertTrue(hp.highlights.indexOf(highlight) >= 0);
        if(hp.highlights.indexOf(highlight) + moveOffset < 0) return;
        if(hp.highlights.indexOf(highlight) + moveOffset >= hp.highlights.size()) return;

        ObjectCopier dm = new ObjectCopier();
        HighlightPrefs hp_dup = dm.copy(mdoc.getDocument().content.prefs.highlightPrefs);
        CollectionUtils2.move(hp_dup.highlights, hp.highlights.indexOf(highlight), hp.highlights.indexOf(highlight)+moveOffset);

        BlockAction ba = new BlockAction(new ActionDescr("FarbigeMarkierungVeraendernAktion"), dm);
        mdoc.execute(ba);
    }

    /**
     * Removes the highlight from the copied list and records it as deleted on the same copier.
     */
    public static void deleteHighlight(final ManagedDoc<FuzDocument> mdoc, Component owner, Highlight highlight) {
        if(!RightsCtrl.checkItemWritableWithOwner(mdoc, mdoc.getDocument().content.prefs.rightPrefs.adminProtectableItem, owner)) return;

        assertNotNull(mdoc);
        assertNotNull(highlight);

        HighlightPrefs hp = mdoc.getDocument().content.prefs.highlightPrefs;
        assertTrue(hp.highlights.indexOf(highlight) >= 0);

        ObjectCopier dm = new ObjectCopier();
        HighlightPrefs hp_dup = dm.copy(mdoc.getDocument().content.prefs.highlightPrefs);
        com.selrenix.tools.CollectionUtils2.remove(hp_dup.highlights, highlight);
        dm.delete(highlight);

        BlockAction ba = new BlockAction(new ActionDescr("FarbigeMarkierungLoeschen"), dm);
        mdoc.execute(ba);
    }

    /**
     * Unlike createHighlightRule, the caller builds the Highlight; this method only inserts it at
     * insertPos (0 to size inclusive) and registers it as new.
     */
    public static void createHighlight(final ManagedDoc<FuzDocument> mdoc, Component owner, Highlight highlight, int insertPos) {
        if(!RightsCtrl.checkItemWritableWithOwner(mdoc, mdoc.getDocument().content.prefs.rightPrefs.adminProtectableItem, owner)) return;

        assertNotNull(mdoc);
        assertNotNull(highlight);

        HighlightPrefs hp = mdoc.getDocument().content.prefs.highlightPrefs;
        assertTrue(insertPos >= 0 && insertPos <= hp.highlights.size());

        ObjectCopier dm = new ObjectCopier();
        HighlightPrefs hp_dup = dm.copy(mdoc.getDocument().content.prefs.highlightPrefs);
        hp_dup.highlights.add(insertPos, highlight);
        dm.registerNew(highlight);

        BlockAction ba = new BlockAction(new ActionDescr("FarbigeMarkierungErstellen"), dm);
        mdoc.execute(ba);
    }

    /**
     * Assigns a highlight to one item through its HighlightAccessor; no admin-rights check is made
     * here.
     */
    public static void setItemHighlight(ManagedDoc<FuzDocument> mdoc, Component owner, HighlightAccessor highlightableItem, Highlight highlight) {
        assertNotNull(mdoc);
        assertNotNull(owner);
        assertNotNull(highlightableItem);

        // Comparison is by identity, so assigning the same Highlight object again, or null to an
        // item without one, does nothing.
        if(highlightableItem.getHighlight() == highlight) return;

        // The item must also be a Data so the copier can copy it; any other HighlightAccessor
        // throws.
        if(!(highlightableItem instanceof Data)) throw new IllegalArgumentException("Can only set Highlight on FuzDatas, but this item was of type "+highlightableItem.getClass().getName());

        ObjectCopier dm = new ObjectCopier();
        HighlightAccessor hp_dup = (HighlightAccessor) dm.copy( (Data )highlightableItem );
        hp_dup.setHighlight(highlight);

        // The description carries the item's label; for items with document rights, RightsCtrl
        // also restricts who sees the action.
        ActionDescr ad = new ActionDescr("_FarbmarkierungFuerXVeraendern", highlightableItem.getLabel());

        if(highlightableItem instanceof DocumentRights) {
            DocumentRights protItem = (DocumentRights) highlightableItem;
            RightsCtrl.restrictActionVisibility(ad, mdoc, protItem);
        }

        BlockAction ba = new BlockAction(ad, dm);
        mdoc.execute(ba);
    }    

}
