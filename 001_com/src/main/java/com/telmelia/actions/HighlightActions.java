package com.telmelia.actions;

import com.telmelia.fuzdata.Filter;
import com.telmelia.fuzdata.FilterOperator;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.highlights.Highlight;
import com.telmelia.fuzdata.prefs.highlights.HighlightPrefs;
import com.telmelia.fuzdata.prefs.highlights.HighlightRule;
import com.telmelia.fuzdata.prefs.highlights.Highlightable;
import com.telmelia.fuzdata.prefs.highlights.Shape;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.gui.highlight2.HighlightList;
import com.telmelia.gui.highlight2.HighlightRulesDialog;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.rights.Protectable;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.i18n.Localizer;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.ChangeSet;
import com.selrenix.serialization.DataLists;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.ListUtils;
import com.selrenix.tools.graphics.colors.ColorPalette;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;

import junit.framework.Assert;

public class HighlightActions {

  /**
   * Returns the first rule, in list order, whose filter targets this exact column object and
   * matches the scene, or null if none does, so a rule earlier in the list wins over later ones
   * for the same column.
   */
  public static HighlightRule findRule(FuzDocument doc, Scene scene, MainTableColumn column) {
    return doc.getDoc().content.prefs.highlightPrefs.rules.stream()
      .filter(f -> f.filter.column == column && Filters.matches(scene, f.filter))
      .findFirst().orElse(null);
  }

  /**
   * Opens the rule list editor for the document, centred on the screen, with its rules loaded
   * before it is made visible.
   */
  public static void showRuleEditor(ManagedDoc<FuzDocument> doc, Window parent) {
    HighlightList dlg = new HighlightList(parent, doc);
    dlg.setLocationRelativeTo(null);
    dlg.loadRules();
    dlg.setVisible(true);
  }

  /**
   * Opens the rules dialog for the window, centred on the screen and loaded before it is shown.
   */
  public static void showRulesDialog(FuzWindow win) {
    HighlightRulesDialog dlg = new HighlightRulesDialog(win);
    dlg.setLocationRelativeTo(null);
    dlg.load();
    dlg.setVisible(true);
  }

  /**
   * Builds fresh preferences holding three preset highlights in a fixed order: a one-colour
   * rectangle, a two-colour diagonal and a three-colour horizontal shape, each taking its colours
   * from palette shades.
   */
  public static HighlightPrefs createDefaultPrefs() {
    HighlightPrefs prefs = new HighlightPrefs();

    {
      Highlight h = new Highlight();
      h.name = Localizer.localize("DefaultHighlightname1"); //$NON-NLS-1$
      h.shape = Shape.RECTANGLE;
      h.color1 = ColorPalette.getShade(600).toColor();
      prefs.highlights.add(h);
    }

    {
      Highlight h = new Highlight();
      h.name = Localizer.localize("DefaultHighlightname2"); //$NON-NLS-1$
      h.shape = Shape.DIAGONAL;
      h.color1 = ColorPalette.getShade(200).getColor();
      h.color2 = ColorPalette.getShade(400).getColor();
      prefs.highlights.add(h);
    }

    {
      Highlight h = new Highlight();
      h.name = Localizer.localize("DefaultHighlightname3"); //$NON-NLS-1$
      h.shape = Shape.HORIZ3;
      h.color1 = ColorPalette.getShade(100).asColor();
      h.color2 = ColorPalette.getShade(200).asColor();
      h.color3 = ColorPalette.getShade(400).asColor();
      prefs.highlights.add(h);
    }

    return prefs;
  }

  /**
   * Moves a rule by delta places within the document's rule list as one executable action; an
   * edit-rights failure or a target outside the list returns without change.
   */
  public static void moveRule(ManagedDoc<FuzDocument> doc, Component parent, HighlightRule rule, int delta) {
    if (!Rights.canEdit(doc, doc.getDoc().content.prefs.rightPrefs.adminProtectableItem, parent))
      return;

    Assert.assertNotNull(doc);
    Assert.assertNotNull(rule);
    org.junit.Assert.assertTrue(delta != 0);
    HighlightPrefs prefs = doc.getDoc().content.prefs.highlightPrefs;
    org.junit.Assert.assertTrue(prefs.rules.indexOf(rule) >= 0);
    // Out-of-range moves are silent no-ops: with 3 rules, moving index 2 by +1 gives 3, which is
    // not below the size 3, so the method returns.
    if (prefs.rules.indexOf(rule) + delta < 0) {
      return;
    }
    if (prefs.rules.indexOf(rule) + delta >= prefs.rules.size()) {
      return;
    }

    ChangeSet cs = new ChangeSet();

    // Changes go to the change set's copy, never the live list; the index is read from the live
    // list and applied to the copy, which relies on both holding the rules in the same order.
    HighlightPrefs prefs2 = cs.copy(doc.getDoc().content.prefs.highlightPrefs);
    ListUtils.move(prefs2.rules, prefs.rules.indexOf(rule), prefs.rules.indexOf(rule) + delta);

    BlockAction ba = new BlockAction(new ActionDescr("FarbigeMarkierungsRegelVeraendernAktion"), cs);
    // Executing the block action is the point where the change set takes effect on the document.
    doc.execute(ba);
  }

  /**
   * Removes a rule from the document's rule list as one action; the rule must be in the list.
   */
  public static void deleteRule(ManagedDoc<FuzDocument> doc, Component parent, HighlightRule rule) {
    if (!Rights.canEdit(doc, doc.getDoc().content.prefs.rightPrefs.adminProtectableItem, parent))
      return;

    Assert.assertNotNull(doc);
    Assert.assertNotNull(rule);
    org.junit.Assert.assertTrue(doc.getDoc().content.prefs.highlightPrefs.rules.indexOf(rule) >= 0);
    ChangeSet cs = new ChangeSet();

    HighlightPrefs prefs = cs.copy(doc.getDoc().content.prefs.highlightPrefs);
    DataLists.remove(prefs.rules, rule);
    // The rule and its filter are both marked removed, because the filter is its own data object
    // and is not part of the rule's own removal mark.
    cs.markRemoved(rule);
    cs.markRemoved(rule.filter);

    BlockAction ba = new BlockAction(new ActionDescr("FarbigeMarkierungsRegelLoeschen"), cs);
    doc.execute(ba);
  }

  /**
   * Inserts a new active rule at idx, with white text on a palette shade and a filter testing
   * whether the id column starts with "1"; it needs edit rights and the right to use that column.
   */
  public static void createRule(ManagedDoc<FuzDocument> doc, Component parent, int idx) {
    Assert.assertNotNull(doc);

    if (!Rights.canEdit(doc, doc.getDoc().content.prefs.rightPrefs.adminProtectableItem, parent))
      return;

    HighlightRule coloringRule = new HighlightRule();
    coloringRule.bgColor = ColorPalette.getShade(600).toColor();
    coloringRule.fgColor = Color.white;
    coloringRule.active = true;
    coloringRule.filter = new Filter();
    coloringRule.filter.column = doc.getDoc().content.prefs.columnPrefs.idColumn;
    coloringRule.filter.operator = FilterOperator.STARTS_WITH;
    coloringRule.filter.value = "1"; //$NON-NLS-1$;

    if (!Rights.canUseColumn(doc, coloringRule.filter.column))
      return;

    HighlightPrefs prefs = doc.getDoc().content.prefs.highlightPrefs;

    // idx may equal the list size, which appends: with 4 rules, idx 4 adds the rule at the end.
    org.junit.Assert.assertTrue(idx >= 0 && idx <= prefs.rules.size());
    ChangeSet cs = new ChangeSet();

    HighlightPrefs prefs2 = cs.copy(doc.getDoc().content.prefs.highlightPrefs);
    prefs2.rules.add(idx, coloringRule);
    // Both the new rule and its new filter are marked added, so the action records each as a new
    // data object.
    cs.markAdded(coloringRule);
    cs.markAdded(coloringRule.filter);

    BlockAction ba = new BlockAction(new ActionDescr("FarbigeMarkierungsRegelErstellen"), cs);
    doc.execute(ba);
  }

  /**
   * Sets a rule's background and text colours through a copied rule in a change set.
   */
  public static void changeRuleColors(ManagedDoc<FuzDocument> doc, Component parent, HighlightRule rule, Color bg,
    Color fg) {
    if (!Rights.canEdit(doc, doc.getDoc().content.prefs.rightPrefs.adminProtectableItem, parent))
      return;

    Assert.assertNotNull(doc);
    Assert.assertNotNull(rule);
    // The no-change check compares the colour references, not their values, before building any
    // action.
    if ((rule.bgColor == bg) && (rule.fgColor == fg)) {
      return;
    }

    ChangeSet cs = new ChangeSet();
    HighlightRule rule2 = cs.copy(rule);
    rule2.bgColor = bg;
    rule2.fgColor = fg;
    BlockAction ba = new BlockAction(new ActionDescr("FarbigeMarkierungsRegelVeraendernAktion"), cs);
    doc.execute(ba);
  }

  /**
   * Replaces every visible property of a highlight in one action, after checking edit rights and
   * that the required values are present.
   */
  public static void updateHighlight(ManagedDoc<FuzDocument> doc, Component parent, Highlight h, String name,
    Shape shape, Color textColor, Color color1, Color color2, Color color3) {
    if (!Rights.canEdit(doc, doc.getDoc().content.prefs.rightPrefs.adminProtectableItem, parent))
      return;

    Assert.assertNotNull(doc);
    Assert.assertNotNull(h);
    Assert.assertNotNull(name);
    Assert.assertNotNull(shape);
    Assert.assertNotNull(textColor);
    Assert.assertNotNull(color1);

    // The name is trimmed before the comparison, so a name that differs only by surrounding spaces
    // counts as unchanged and stores no action.
    name = name.trim();

    if ((h.shape == shape) && h.name.equals(name) && (h.textColor.equals(textColor)) && h.color1.equals(color1) && h.color2.equals(color2) && h.color3.equals(color3)) {
      return;
    }

    ChangeSet cs = new ChangeSet();
    // The highlight itself is copied into the change set, so the highlight list is not copied for
    // a property edit.
    Highlight h2 = cs.copy(h);
    h2.name = name;
    h2.shape = shape;
    h2.textColor = textColor;
    h2.color1 = color1;
    h2.color2 = color2;
    h2.color3 = color3;
    BlockAction ba = new BlockAction(new ActionDescr("FarbigeMarkierungVeraendernAktion"), cs);
    doc.execute(ba);
  }

  /**
   * Moves a highlight by delta places in the highlight list, with the same range rules as moving a
   * rule: from index 0 with delta -1 the target is -1 and nothing happens.
   */
  public static void moveHighlight(ManagedDoc<FuzDocument> doc, Component parent, Highlight highlight, int delta) {
    if (!Rights.canEdit(doc, doc.getDoc().content.prefs.rightPrefs.adminProtectableItem, parent))
      return;

    Assert.assertNotNull(doc);
    Assert.assertNotNull(highlight);
    org.junit.Assert.assertTrue(delta != 0);

    HighlightPrefs prefs = doc.getDoc().content.prefs.highlightPrefs;

    org.junit.Assert.assertTrue(prefs.highlights.indexOf(highlight) >= 0);
    if (prefs.highlights.indexOf(highlight) + delta < 0) {
      return;
    }
    if (prefs.highlights.indexOf(highlight) + delta >= prefs.highlights.size()) {
      return;
    }

    ChangeSet cs = new ChangeSet();

    HighlightPrefs prefs2 = cs.copy(doc.getDoc().content.prefs.highlightPrefs);

    ListUtils.move(prefs2.highlights, prefs.highlights.indexOf(highlight), prefs.highlights.indexOf(highlight) + delta);

    BlockAction ba = new BlockAction(new ActionDescr("FarbigeMarkierungVeraendernAktion"), cs);
    doc.execute(ba);
  }

  /**
   * Removes a highlight from the highlight list as one action; the highlight must be in the list.
   */
  public static void deleteHighlight(ManagedDoc<FuzDocument> doc, Component parent, Highlight h) {
    if (!Rights.canEdit(doc, doc.getDoc().content.prefs.rightPrefs.adminProtectableItem, parent))
      return;

    Assert.assertNotNull(doc);
    Assert.assertNotNull(h);
    org.junit.Assert.assertTrue(doc.getDoc().content.prefs.highlightPrefs.highlights.indexOf(h) >= 0);

    ChangeSet cs = new ChangeSet();

    HighlightPrefs prefs = cs.copy(doc.getDoc().content.prefs.highlightPrefs);
    DataLists.remove(prefs.highlights, h);
    // Only the highlight is marked removed here.
    cs.markRemoved(h);

    BlockAction ba = new BlockAction(new ActionDescr("FarbigeMarkierungLoeschen"), cs);
    doc.execute(ba);
  }

  /**
   * Inserts the given highlight object at idx, where idx equal to the list size appends it; the
   * object goes in as passed and is marked added.
   */
  public static void addHighlight(ManagedDoc<FuzDocument> doc, Component parent, Highlight h, int idx) {
    if (!Rights.canEdit(doc, doc.getDoc().content.prefs.rightPrefs.adminProtectableItem, parent))
      return;

    Assert.assertNotNull(doc);
    Assert.assertNotNull(h);

    HighlightPrefs prefs = doc.getDoc().content.prefs.highlightPrefs;

    org.junit.Assert.assertTrue(idx >= 0 && idx <= prefs.highlights.size());
    ChangeSet cs = new ChangeSet();

    HighlightPrefs prefs2 = cs.copy(doc.getDoc().content.prefs.highlightPrefs);
    prefs2.highlights.add(idx, h);
    cs.markAdded(h);

    BlockAction ba = new BlockAction(new ActionDescr("FarbigeMarkierungErstellen"), cs);
    doc.execute(ba);
  }

  /**
   * Assigns a highlight to any item that is both highlightable and a data object, as one action
   * whose description carries the item's name.
   */
  public static void setHighlight(ManagedDoc<FuzDocument> doc, Component parent, Highlightable h, Highlight highlight) {
    Assert.assertNotNull(doc);
    Assert.assertNotNull(parent);
    Assert.assertNotNull(h);

    // The item's current highlight is compared by reference; an unchanged highlight returns before
    // the type check, so no exception is raised in that case.
    if (h.getHighlight() == highlight) {
      return;
    }

    if (!(h instanceof Data)) {
      throw new IllegalArgumentException(
          "Can only set Highlight on FuzDatas, but this item was of type " + h.getClass().getName());
    }

    ChangeSet cs = new ChangeSet();
    ((Highlightable) cs.copy((Data) h)).setHighlight(highlight);
    ActionDescr ad = new ActionDescr("_FarbmarkierungFuerXVeraendern", new Object[] { h.getName() });

    // Instead of the admin rights check the other methods use, a protectable item is checked
    // against its own protection, with the action description passed along.
    if (h instanceof Protectable) {
      Rights.checkProtectable(ad, doc, (Protectable) h);
    }

    BlockAction ba = new BlockAction(ad, cs);
    doc.execute(ba);
  }

}
