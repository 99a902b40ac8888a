/*
 * Static actions that read and change a document's highlight preferences: looking up the rule for
 * a scene cell, opening the rule dialogs, building the default highlight set, and creating,
 * moving, changing or deleting rules and highlights. Each changing method first checks rights,
 * then asserts its inputs, and then records the change on a fresh SerializationContext through
 * edit, saveNew or saveOld. It submits that context to the managed document as one named
 * BlockAction through fuzDoc.execute. The order of the rules list matters, because findRule
 * returns the first match and moveRule reorders that list.
 */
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
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.telmelia.gui.highlights.HighlightRuleDialog;
import com.telmelia.gui.highlights.HighlightRulesDialog;
import com.telmelia.rights.Protectable;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.ListUtils;
import com.selrenix.serialization.SerializationContext;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.gui.colors.ColorPalette;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.util.Objects;

import junit.framework.Assert;

public class HighlightActions
{
	/**
	 * Returns the first rule, in list order, that is active, whose filter targets exactly this
	 * column (compared by identity), and whose filter RuleMatcher accepts for the scene. It
	 * returns null when no rule qualifies. An earlier rule therefore overrides any later one on
	 * the same column.
	 */
	public static HighlightRule findRule(FuzDocument fuzDoc, Scene s, MainTableColumn column)
	{
		return fuzDoc.getDoc().content.prefs.highlightPrefs.rules.stream()
			.filter(rule -> rule.active)
			.filter(rule -> rule.filter.column == column)
			.filter(rule -> RuleMatcher.matches(s, rule.filter))
			.findFirst().orElse(null);
	}

	public static void showRuleDialog(ManagedDoc<FuzDocument> fuzDoc, Window parent)
	{
		HighlightRuleDialog dialog = new HighlightRuleDialog(parent, fuzDoc);
		// Passing null centres the dialog on the screen rather than on the parent. init runs
		// before setVisible so the dialog is filled before it is shown.
		dialog.setLocationRelativeTo(null);
		dialog.init();
		dialog.setVisible(true);
	}

	public static void showRulesDialog(DocumentWindow documentWindow)
	{
		HighlightRulesDialog dialog = new HighlightRulesDialog(documentWindow);
		dialog.setLocationRelativeTo(null);
		dialog.init();
		dialog.setVisible(true);
	}

	/**
	 * Builds a fresh prefs object with three highlights. Each highlight sets as many colors as its
	 * shape uses: RECTANGLE sets only color1, DIAGONAL sets color1 and color2, and HORIZ3 sets all
	 * three. No rules are added here.
	 */
	public static HighlightPrefs defaultPrefs()
	{
		HighlightPrefs res = new HighlightPrefs();

		Highlight highlight = new Highlight();
		highlight.name = Messages.getString("DefaultHighlightname1");
		highlight.shape = Shape.RECTANGLE;
		highlight.color1 = ColorPalette.getColor(600).toColor();
		res.highlights.add(highlight);

		highlight = new Highlight();
		highlight.name = Messages.getString("DefaultHighlightname2");
		highlight.shape = Shape.DIAGONAL;
		highlight.color1 = ColorPalette.getColor(200).toSecondaryColor();
		highlight.color2 = ColorPalette.getColor(400).toSecondaryColor();
		res.highlights.add(highlight);

		highlight = new Highlight();
		highlight.name = Messages.getString("DefaultHighlightname3");
		highlight.shape = Shape.HORIZ3;
		highlight.color1 = ColorPalette.getColor(100).toTertiaryColor();
		highlight.color2 = ColorPalette.getColor(200).toTertiaryColor();
		highlight.color3 = ColorPalette.getColor(400).toTertiaryColor();
		res.highlights.add(highlight);

		return res;
	}

	public static void moveRule(ManagedDoc<FuzDocument> fuzDoc, Component parent, HighlightRule rule, int diff)
	{
		// The rights check runs before the asserts, so a denied call returns without validating
		// its arguments.
		if (!RightsChecker.isAllowed(fuzDoc, fuzDoc.getDoc().content.prefs.rightPrefs.adminProtectableItem, parent)) return;
		Assert.assertNotNull(fuzDoc);
		Assert.assertNotNull(rule);
		org.junit.Assert.assertTrue(diff != 0);

		HighlightPrefs highlightPrefs = fuzDoc.getDoc().content.prefs.highlightPrefs;
		org.junit.Assert.assertTrue(highlightPrefs.rules.indexOf(rule) >= 0);

		// Silently ignores moves past either end. For example, in a three-rule list a rule at
		// index 2 with diff +1 targets 3, which is greater than or equal to the size of 3, so
		// nothing happens. Likewise index 0 with diff -1 targets -1.
		if (highlightPrefs.rules.indexOf(rule) + diff < 0 || highlightPrefs.rules.indexOf(rule) + diff >= highlightPrefs.rules.size()) return;

		SerializationContext context = new SerializationContext();
		// The source and target indexes are taken from the current list, while the move itself is
		// applied to the list returned by context.edit.
		CollectionUtils2.move(
			context.edit(fuzDoc.getDoc().content.prefs.highlightPrefs).rules,
			highlightPrefs.rules.indexOf(rule),
			highlightPrefs.rules.indexOf(rule) + diff);
		fuzDoc.execute(new BlockAction(new ActionDescr("FarbigeMarkierungsRegelVeraendernAktion"), context));
	}

	public static void deleteRule(ManagedDoc<FuzDocument> fuzDoc, Component parent, HighlightRule rule)
	{
		if (!RightsChecker.isAllowed(fuzDoc, fuzDoc.getDoc().content.prefs.rightPrefs.adminProtectableItem, parent)) return;
		Assert.assertNotNull(fuzDoc);
		Assert.assertNotNull(rule);
		org.junit.Assert.assertTrue(fuzDoc.getDoc().content.prefs.highlightPrefs.rules.indexOf(rule) >= 0);

		SerializationContext context = new SerializationContext();
		// The rule and its filter are both passed to saveOld, so the context records each removed
		// object and not just the list change.
		ListUtils.remove(context.edit(fuzDoc.getDoc().content.prefs.highlightPrefs).rules, rule);
		context.saveOld(rule);
		context.saveOld(rule.filter);
		fuzDoc.execute(new BlockAction(new ActionDescr("FarbigeMarkierungsRegelLoeschen"), context));
	}

	public static void createRule(ManagedDoc<FuzDocument> fuzDoc, Component parent, int index)
	{
		Assert.assertNotNull(fuzDoc);
		// Unlike the other creators, this method asserts fuzDoc before the rights check.
		if (!RightsChecker.isAllowed(fuzDoc, fuzDoc.getDoc().content.prefs.rightPrefs.adminProtectableItem, parent)) return;
		// A new rule defaults to the palette background with white text, is active, and filters
		// the ID column with STARTS_WITH "1".
		HighlightRule rule = new HighlightRule();
		rule.bgColor = ColorPalette.getColor(600).toColor();
		rule.fgColor = Color.white;
		rule.active = true;
		rule.filter = new Filter();
		rule.filter.column = fuzDoc.getDoc().content.prefs.columnPrefs.idColumn;
		rule.filter.operator = FilterOperator.STARTS_WITH;
		rule.filter.value = "1";

		// A second check on the filter's column itself, so a user who may administer highlights
		// but not read the ID column gets no rule. This overload takes no parent component.
		if (!RightsChecker.isAllowed(fuzDoc, rule.filter.column)) return;

		HighlightPrefs highlightPrefs = fuzDoc.getDoc().content.prefs.highlightPrefs;
		// index may equal the list size, which appends the rule at the end.
		org.junit.Assert.assertTrue(index >= 0 && index <= highlightPrefs.rules.size());

		SerializationContext context = new SerializationContext();
		context.edit(fuzDoc.getDoc().content.prefs.highlightPrefs).rules.add(index, rule);
		context.saveNew(rule);
		context.saveNew(rule.filter);
		fuzDoc.execute(new BlockAction(new ActionDescr("FarbigeMarkierungsRegelErstellen"), context));
	}

	public static void changeRuleColors(ManagedDoc<FuzDocument> fuzDoc, Component parent,
		HighlightRule rule, Color bgColor, Color fgColor)
	{
		if (!RightsChecker.isAllowed(fuzDoc, fuzDoc.getDoc().content.prefs.rightPrefs.adminProtectableItem, parent)) return;
		Assert.assertNotNull(fuzDoc);
		Assert.assertNotNull(rule);
		// Returns early when nothing changes, so no empty action is executed. Objects.equals lets
		// either color be null.
		if (Objects.equals(rule.bgColor, bgColor) && Objects.equals(rule.fgColor, fgColor)) return;

		SerializationContext context = new SerializationContext();
		HighlightRule r = context.edit(rule);
		r.bgColor = bgColor;
		r.fgColor = fgColor;

		fuzDoc.execute(new BlockAction(
			new ActionDescr("FarbigeMarkierungsRegelVeraendernAktion"),
			context));
	}

	public static void changeHighlight(ManagedDoc<FuzDocument> fuzDoc, Component parent,
		Highlight highlight, String name, Shape shape, Color textColor, Color color1, Color color2, Color color3)
	{
		if (!RightsChecker.isAllowed(fuzDoc, fuzDoc.getDoc().content.prefs.rightPrefs.adminProtectableItem, parent)) return;
		Assert.assertNotNull(fuzDoc);
		Assert.assertNotNull(highlight);
		Assert.assertNotNull(name);
		Assert.assertNotNull(shape);
		Assert.assertNotNull(textColor);
		Assert.assertNotNull(color1);

		// The name is trimmed before the comparison, so renaming "Red" to " Red " counts as no
		// change and executes nothing.
		name = name.trim();
		// color2 and color3 go through Objects.equals because shapes with fewer colors leave them
		// null. The other fields are asserted non-null above.
		if (
			highlight.shape == shape &&
			highlight.name.equals(name) &&
			highlight.textColor.equals(textColor) &&
			highlight.color1.equals(color1) &&
			Objects.equals(highlight.color2, color2) &&
			Objects.equals(highlight.color3, color3)
		) return;

		SerializationContext context = new SerializationContext();
		Highlight h = context.edit(highlight);
		h.name = name;
		h.shape = shape;
		h.textColor = textColor;
		h.color1 = color1;
		h.color2 = color2;
		h.color3 = color3;
		fuzDoc.execute(new BlockAction(new ActionDescr("FarbigeMarkierungVeraendernAktion"), context));
	}

	public static void moveHighlight(ManagedDoc<FuzDocument> fuzDoc, Component parent, Highlight highlight, int diff)
	{
		if (!RightsChecker.isAllowed(fuzDoc, fuzDoc.getDoc().content.prefs.rightPrefs.adminProtectableItem, parent)) return;
		Assert.assertNotNull(fuzDoc);
		Assert.assertNotNull(highlight);
		org.junit.Assert.assertTrue(diff != 0);

		HighlightPrefs highlightPrefs = fuzDoc.getDoc().content.prefs.highlightPrefs;
		org.junit.Assert.assertTrue(highlightPrefs.highlights.indexOf(highlight) >= 0);

		// This is the same bounds rule as moveRule, applied to the highlights list.
		if (highlightPrefs.highlights.indexOf(highlight) + diff < 0 || highlightPrefs.highlights.indexOf(highlight) + diff >= highlightPrefs.highlights.size()) return;

		SerializationContext context = new SerializationContext();
		CollectionUtils2.move(
			context.edit(fuzDoc.getDoc().content.prefs.highlightPrefs).highlights,
			highlightPrefs.highlights.indexOf(highlight),
			highlightPrefs.highlights.indexOf(highlight) + diff);
		fuzDoc.execute(new BlockAction(new ActionDescr("FarbigeMarkierungVeraendernAktion"), context));
	}

	public static void deleteHighlight(ManagedDoc<FuzDocument> fuzDoc, Component parent, Highlight highlight)
	{
		if (!RightsChecker.isAllowed(fuzDoc, fuzDoc.getDoc().content.prefs.rightPrefs.adminProtectableItem, parent)) return;
		Assert.assertNotNull(fuzDoc);
		Assert.assertNotNull(highlight);
		org.junit.Assert.assertTrue(fuzDoc.getDoc().content.prefs.highlightPrefs.highlights.indexOf(highlight) >= 0);

		SerializationContext context = new SerializationContext();
		// Only the highlight itself is passed to saveOld. This method does not touch rules.
		ListUtils.remove(context.edit(fuzDoc.getDoc().content.prefs.highlightPrefs).highlights, highlight);
		context.saveOld(highlight);
		fuzDoc.execute(new BlockAction(new ActionDescr("FarbigeMarkierungLoeschen"), context));
	}

	public static void createHighlight(ManagedDoc<FuzDocument> fuzDoc, Component parent, Highlight highlight, int index)
	{
		if (!RightsChecker.isAllowed(fuzDoc, fuzDoc.getDoc().content.prefs.rightPrefs.adminProtectableItem, parent)) return;
		Assert.assertNotNull(fuzDoc);
		Assert.assertNotNull(highlight);

		HighlightPrefs highlightPrefs = fuzDoc.getDoc().content.prefs.highlightPrefs;
		// The caller supplies the highlight object, and it is registered with saveNew after being
		// inserted at index, which may be from 0 to the size.
		org.junit.Assert.assertTrue(index >= 0 && index <= highlightPrefs.highlights.size());

		SerializationContext context = new SerializationContext();
		context.edit(fuzDoc.getDoc().content.prefs.highlightPrefs).highlights.add(index, highlight);
		context.saveNew(highlight);
		fuzDoc.execute(new BlockAction(new ActionDescr("FarbigeMarkierungErstellen"), context));
	}

	/**
	 * No admin rights check is made here. Rights are checked only against the item itself, and
	 * only when it is Protectable.
	 */
	public static void setHighlight(ManagedDoc<FuzDocument> fuzDoc, Component parent, Highlightable item, Highlight highlight)
	{
		Assert.assertNotNull(fuzDoc);
		Assert.assertNotNull(parent);
		Assert.assertNotNull(item);
		// The comparison is by identity, so assigning the highlight the item already has returns
		// before any rights check or action.
		if (item.getHighlight() == highlight) return;
		// Only Data objects can be edited through the SerializationContext, so any other
		// Highlightable is rejected.
		if (!(item instanceof Data))
			throw new IllegalArgumentException("Can only set Highlight on FuzDatas, but this item was of type " + item.getClass().getName());

		SerializationContext context = new SerializationContext();
		((Highlightable) context.edit((Data) item)).setHighlight(highlight);
		// The action description carries the item's name, and the same description is passed to
		// checkRights and to the executed BlockAction.
		ActionDescr ad = new ActionDescr("_FarbmarkierungFuerXVeraendern", item.getName());
		if (item instanceof Protectable) RightsChecker.checkRights(ad, fuzDoc, (Protectable) item);
		fuzDoc.execute(new BlockAction(ad, context));
	}
}
