package com.telmelia.actions;

import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.ShootingRule;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.text.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.serialization.DataCopier;
import com.selrenix.serialization.ListUtils;
import com.selrenix.serialization.SerializationContext;
import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class CategoryActions2 {

	/**
	 * Group 1 holds the leading digits, e.g. "12a" gives "12"; no leading digit means no match.
	 */
	static Pattern LEADING_NUMBER = Pattern.compile("^([0-9]+).*?$");

	/**
	 * Ändert die Gruppendefinition eines FilmObjects.
	 * @param group Null für keine Gruppe, sonst die Gruppe.
	 */
	public static void assignToGroup(ManagedDoc<FuzDocument> doc, FilmObject fo, String group, Component owner) {
		// A blank or whitespace-only name counts as no group, so the no-op check below sees it as
		// null.
		if (group != null) {
			group = group.trim();
			if (group.isEmpty())
				group = null;
		}
		// Returning before canEdit means an unchanged value never asks for permission.
		if (fo.isGroup(group))
			return;
		CategoryColumn col = columnFor((CategoryItem) fo, (DocumentData) doc.getDoc());
		if (!ActionSupport.canEdit(doc, col, owner))
			return;
		FilmObject n = (FilmObject) DataCopier.copy(fo);
		n.group = group;
		ActionDescr descr;
		if (group == null)
			descr = new ActionDescr("_GruppeXAusFilmobjektXEntfernen", fo.group, fo.toString());
		else
			descr = new ActionDescr("_FilmobjektXZuordnenZuGruppeX", fo.toString(), group);
		ActionSupport.record(descr, doc, col);
		BlockAction action = BlockAction.of(n, descr);
		// The unchanged object goes along as data next to its edited copy.
		action.setData(fo);
		doc.addAction(action);
	}

	/**
	 * Ändert die Farbmarkierungen eines FilmObjects.
	 */
	public static void setHighlight(ManagedDoc<FuzDocument> doc, FilmObject fo, Color bg, Color fg, Component owner) {
		if (fo.highlightBg == bg && fo.highlightFg == fg)
			return;
		CategoryColumn col = columnFor((CategoryItem) fo, (DocumentData) doc.getDoc());
		if (!ActionSupport.canEdit(doc, col, owner))
			return;
		FilmObject n = (FilmObject) DataCopier.copy(fo);
		n.highlightBg = bg;
		n.highlightFg = fg;
		ActionDescr descr = new ActionDescr("_FarbmarkierungFuerFilmobjektXAendern", fo.toString());
		ActionSupport.record(descr, doc, col);
		BlockAction action = BlockAction.of(n, descr);
		action.setData(fo);
		doc.addAction(action);
	}

	/** Ändert die Drehzeitregel des Film-objekts. */
	public static void setShootingRule(ManagedDoc<FuzDocument> doc, FilmObject fo, ShootingRule r, Component owner) {
		if (fo.shootingRule == r)
			return;
		CategoryColumn col = columnFor((CategoryItem) fo, (DocumentData) doc.getDoc());
		if (!ActionSupport.canEdit(doc, col, owner))
			return;
		FilmObject n = (FilmObject) DataCopier.copy(fo);
		n.shootingRule = r;
		BlockAction action = BlockAction.of(n, new ActionDescr("Drehzeitregel ge\u00e4ndert."));
		action.setData(fo);
		doc.addAction(action);
	}

	/**
	 * Retrieves the count of a specific FilmObject in a FilmObjectStrip,
	 * or the default value of 1, if it is contained.
	 * Returns 0 if the object is not in the strip.
	 */
	public static int getFilmObjectCount(FilmObjectStrip strip, FilmObject filmObj) {
		// E.g. contained with no stored count gives 1, contained with count 3 gives 3, absent
		// gives 0 even if a count is stored.
		if (strip.filmobjects.contains(filmObj))
			return strip.filmObjectCount.getOrDefault(filmObj, 1);
		return 0;
	}

	/**
	 * Sets the count of a specific FilmObject in several FilmObjectStrips.
	 * A value of 0 removes the object from the strips.
	 */
	public static void setObjectCount(ManagedDoc<FuzDocument> doc,
			Collection<FilmObjectStrip> strips, FilmObject obj, int newValue,
			Component owner) {
		//Check permissions for all comments
		for (Comment c : Iterables.filter(strips, Comment.class))
			if (!ActionSupport.canEdit(doc, BoardActions.getBoard(doc, c).normalBoard.getAsProtectableItem(), owner))
				return;
		// Comment boards are checked first; any refusal aborts before anything is copied.
		CategoryColumn col = columnFor((CategoryItem) obj, (DocumentData) doc.getDoc());
		if (!ActionSupport.canEdit(doc, col, owner))
			return;
		SerializationContext context = new SerializationContext();
		// -1 marks that no strip has been read yet; every stored count is 0 or more.
		int onlyValue = -1;
		boolean same = true;
		for (FilmObjectStrip strip : strips) {
			if (same) {
				int curvalue;
				if (strip.filmObjectCount.containsKey(obj))
					curvalue = strip.filmObjectCount.get(obj);
				else
					curvalue = 0;
				// same stays true only if every strip had the same stored count; a missing entry
				// reads as 0 here.
				if (onlyValue == -1)
					onlyValue = curvalue;
				else if (onlyValue != curvalue)
					same = false;
			}
			// Each copy goes into the shared context, so the action holds the new versions while
			// setStrips keeps the originals.
			FilmObjectStrip n = (FilmObjectStrip) context.copyStrip(strip);
			// A negative newValue matches neither branch, so every strip is copied unchanged.
			if (newValue >= 1) {
				//Auto-remove other FOs if needed
				if (col.singleSelect)
					ListUtils.removeAll(n.filmobjects, col.cat.getFilmObjectsOnly());
				//Add object if needed
				if (!strip.filmobjects.contains(obj))
					n.filmobjects.add(obj);
				//Now set new value
				if (newValue == 1) //1 is default, so remove from count
					ListUtils.remove(n.filmObjectCount, obj.getId());
				else
					ListUtils.put(n.filmObjectCount, obj, newValue);
			}
			//If removing, drop the object and its count.
			if (newValue == 0) {
				if (strip.filmobjects.contains(obj))
					ListUtils.removeId(n.filmobjects, obj.getId());
				ListUtils.remove(n.filmObjectCount, obj.getId());
			}
		}
		//Create action
		String existingStuff = Messages.get("Festlegen");
		// The verb only changes when all strips agree, e.g. all at 2 and newValue 3 gives
		// "Erhoehen"; mixed counts or an unchanged value keep "Festlegen".
		if (same) {
			if (onlyValue > newValue)
				existingStuff = Messages.get("Reduzieren");
			else if (onlyValue < newValue)
				existingStuff = Messages.get("Erhoehen");
		}
		Collection<Scene> scenes = Lists.newArrayList(Iterables.filter(strips,
				Scene.class));
		Collection<Comment> comments = Lists.newArrayList(Iterables.filter(strips,
				Comment.class));
		ActionDescr descr;
		if (comments.isEmpty())
			descr = new ActionDescr(
					"_AnzahlVonFilmObjektXAendernAufWertXInXBildernX",
					obj.toString(),
					existingStuff,
					newValue,
					scenes.size(),
					StripTexts.formatList(doc, scenes, 100, true));
		else if (scenes.isEmpty())
			descr = new ActionDescr("_AnzahlVonFilmObjektXAendernAufWertXInXKommentarenX",
					obj.toString(),
					existingStuff,
					newValue,
					comments.size(),
					comments.iterator().next().title);
		else
			descr = new ActionDescr(
					"_AnzahlVonFilmObjektXAendernAufWertXInXBildernXUndXKommentaren",
					obj.toString(),
					existingStuff,
					newValue,
					scenes.size(),
					StripTexts.formatList(doc, scenes, 100, true),
					comments.size());
		ActionSupport.record(descr, doc, col);
		BlockAction action = new BlockAction(descr, context);
		action.setStrips(strips);
		action.setData(col);
		doc.addAction(action);
	}

	/** Finds a film object by its complete id (Category name, object name, object prefix). */
	public static FilmObject findFilmObject(FuzDocument doc, String category, String name, String prefix) {
		// Null arguments throw here; all matching below ignores case and surrounding spaces on the
		// inputs.
		category = category.trim();
		name = name.trim();
		prefix = prefix.trim();
		for (CategoryColumn col : Iterables.filter(doc.content.prefs.columnPrefs.columns, CategoryColumn.class)) {
			// Every column with a matching name is searched in order, and the first hit wins.
			if (col.getName().trim().equalsIgnoreCase(category)) {
				for (FilmObject obj : col.cat.getFilmObjectsOnly_fromCache())
					if (obj.prefix.equalsIgnoreCase(prefix))
						if (obj.name.equalsIgnoreCase(name))
							return obj;
			}
		}
		return null;
	}

	/** Finds a folder by its complete id (Category name, folder name). */
	public static Folder findFolder(FuzDocument doc, String category, String name) {
		category = category.trim();
		name = name.trim();
		for (CategoryColumn col : Iterables.filter(doc.content.prefs.columnPrefs.columns, CategoryColumn.class)) {
			if (col.getName().trim().equalsIgnoreCase(category)) {
				for (Folder f : col.cat.getFoldersOnly())
					if (f.name.equalsIgnoreCase(name))
						return f;
			}
		}
		return null;
	}

	/** Finds a film object by its prefix and name within a category (or null). */
	public static FilmObject findInCategory(Category cat, String name, String prefix) {
		prefix = prefix.trim();
		name = name.trim();
		for (FilmObject fo : cat.getFilmObjectsOnly_fromCache())
			if (fo.prefix.equalsIgnoreCase(prefix))
				if (fo.name.equalsIgnoreCase(name))
					return fo;
		return null;
	}

	/** Finds a film object by its prefix within a category (or null). */
	public static FilmObject findByPrefix(Category cat, String prefix) {
		prefix = prefix.trim();
		// Only the first object with this prefix is returned if several share it.
		for (FilmObject fo : cat.getFilmObjectsOnly_fromCache())
			if (fo.prefix.equalsIgnoreCase(prefix))
				return fo;
		return null;
	}

	/** Finds a film object by its name within a category (or null). */
	public static FilmObject findByName(Category cat, String name) {
		name = name.trim();
		for (FilmObject fo : cat.getFilmObjectsOnly_fromCache())
			if (fo.name.equalsIgnoreCase(name))
				return fo;
		return null;
	}

	/** Collects the film objects of the category for which isInZone holds at the given time. */
	public static List<FilmObject> filterByZone(Category cat, TimeZone tz, long date) {
		// Keeps the cache's order; the result is empty, never null, when nothing matches.
		List<FilmObject> filmObjects = new ArrayList<>();
		for (FilmObject obj : cat.getFilmObjectsOnly_fromCache()) {
			if (isInZone(obj, tz, date)) {
				filmObjects.add(obj);
			}
		}
		return filmObjects;
	}
}
