package com.telmelia.actions;

import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.gui.filmobjects.managedlg.CategoryPanel;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.SerializationContext;
import com.selrenix.serialization.ListUtils;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.ui.swing.dialogs.Dialogs;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Assert;

public class CategoryActions2 {

	/**
	 * Group 1 holds the leading digits, so "42b" gives "42". Text that does not start with a digit
	 * does not match.
	 */
	static Pattern PREFIX_NUMBER_PATTERN = Pattern.compile("^([0-9]+).*?$");

	/**
	 * Adds a new film object to a category and to the given strips. The strips can be comments, scenes or both.
	 * In a singleSelect category the other film objects of the category are removed from the strips first.
	 * In a count category a count other than 1 is set for the new film object.
	 * Two cases: The target element is a category or a folder. (Left list)
	 * If no folder is given, the new element will be added to the category
	 * If a folder is given, the new element will be added to this folder.
	 * @param doc
	 * @param category
	 * @param prefix
	 * @param name
	 * @param strips
	 * @param parent		the components parent for dialog purposes
	 * @param count
	 * @param targetFolder
	 */
	public static void addFilmObject(final ManagedDoc<FuzDocument> doc, final Category category, final String prefix, final String name, final Collection<FilmObjectStrip> strips,
			final Component parent, final int count, final Folder targetFolder) {
		// All edits go to copies obtained from g1, and g1 is handed to the BlockAction at the end,
		// so the doc changes only when the action is added.
		SerializationContext g1 = new SerializationContext();


		// JUnit asserts run whether or not JVM assertions are enabled, so a null or blank prefix
		// or name always throws AssertionError before anything is built.
		Assert.assertFalse(prefix == null || prefix.trim().isEmpty());
		Assert.assertFalse(name == null || name.trim().isEmpty());


		final FilmObject fo = createFilmObject();
		fo.prefix = prefix;
		fo.name = name;
		g1.register(fo);
		g1.addDatas(fo.returnAllContainedFuzDatas());

		final CategoryColumn column = ColumnLookup.findColumn(doc, category);


		List<FilmObject> addedFos = Lists.newArrayList();

		// Check if the prefix already exists in the category
		if (hasPrefix(category, prefix, addedFos)) {
			// give feedback
			doc.beginBatch();

			// The dialog runs after the current event, and the method returns at once without
			// adding anything.
			SwingUtilities.invokeLater(() -> {
				FilmObject otherFo = findByPrefix(column.cat, prefix);

				String show = Messages.getString("Zeigen") + "…";
				String ok = Messages.getString("OK");
				Object[] options = new String[] {show, ok};
				// Index 0 is the "show" option; the default button is OK.
				if (Dialogs.showOptionDialog(parent, Messages.getString("_ElementMitKuerzelXBereitsVorhandenNameIstX", prefix, otherFo.name), "",
						JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]) == 0) {
					SwingUtilities.invokeLater(() -> {
						SelectionHelper.selectIds(doc, Lists.newArrayList(otherFo.getId()));
					});
				}
			});

			return;
		} else if (targetFolder != null && !category.items.contains(targetFolder)) {
			// Folder to put the element in not found.
			Logger.getLogger(CategoryActions2.class.getName()).log(Level.WARNING, "Folder '" + targetFolder + "' to put new element not found.");
			return;
		}

		// Check whether the change may be made
		if (!ActionRunner.canProceed(doc, column, parent)) {
			return;
		}

		// Check not adding comment to a non-comment category
		if (!column.useInComments) {
			// This changes the caller's collection; the scene and comment split and the message
			// chosen below see the filtered strips.
			strips.removeIf(strip -> strip instanceof Comment);
		}


		for (final FilmObjectStrip strip : strips) {
			// add the film object to the scenes:
			FilmObjectStrip strip1 = (FilmObjectStrip) g1.copyOf(strip);

			// In a singleSelect category, the category's other film objects are cleared first, so
			// fo is the only one left on the strip.
			if (column.singleSelect) {
				// Remove all film objects from this scene that belong
				// to this category
				ListUtils.removeAllFrom(strip1.filmobjects, category.getFilmObjectsOnly());
			}
			strip1.filmobjects.add(fo);

			if (column.count) {
				// A count of 1 needs no entry; any other value is recorded in filmObjectCount.
				if (count != 1) {
					ListUtils.increaseCount(strip1.filmObjectCount, fo, count);
				}
			}
		}

		// The new object goes either into the category itself or into the folder, never into both.
		if (targetFolder == null) {
			// Add fo
			final Category cat1 = (Category) g1.copyOf(category);

			cat1.items.add(fo);
		} else {
			final Folder targetFolder1 = (Folder) g1.copyOf(targetFolder);

			targetFolder1.fos.add(fo);
		}

		//update category if needed
		if (CategoryUpdater.needsUpdate(category)) {
			CategoryUpdater.update(g1, category, true, false, Lists.newArrayList(),
					CategoryUpdater.buildChange(category, (FuzDocument)doc.getLatestDoc(), g1), (FuzDocument)doc.getDoc());
		}


		List<Scene> scenes = Lists.newArrayList(Iterables.filter(strips, Scene.class));
		List<Comment> comments = Lists.newArrayList(Iterables.filter(strips, Comment.class));
		List<FilmObject> fos= Lists.newArrayList(fo);

		ActionDescr actionDescr;
		// An empty strips collection also lands here, with a strip count of 0.
		if (comments.isEmpty()) {
			actionDescr = new ActionDescr("_XFilmobjekteXZuXBilderXHinzufuegen", fos.size(),
					namesPreview(fos, 100), strips.size(),
					Texts.formatNames(doc, strips, 100, true));
		} else if (scenes.isEmpty()) {
			actionDescr = new ActionDescr("_XFilmobjekteXZuXKommentarzeilenXHinzufuegen", fos.size(),
					namesPreview(fos, 100), strips.size(), ((Comment) strips.iterator().next()).title);

		} else {
			actionDescr = new ActionDescr("_XFilmobjekteXZuXBildernXUndXKommentarzeilenHinzufuegen", fos.size(),
					namesPreview(fos, 100), scenes.size(),
					Texts.formatNames(doc, scenes, 100, true), comments.size());
		}

		ActionRunner.run(actionDescr, doc, column);
		final BlockAction ba = new BlockAction(actionDescr, g1);
		ba.setFilmObjects(fos);
		ba.setData(new Data[]{column});
		doc.addAction(ba);
	}

	/**
	 * Replaces the selected elements of the panel's category by another element of it, chosen in a dialog
	 * @param panel
	 */
	public static void replaceElements(final CategoryPanel panel) {
		List<CategoryItem> elements = getSelectedItems(panel);
		if (elements.size() < 1) {
			return;
		}

		ManagedDoc<FuzDocument> doc = panel.getManagedDoc();
		if (!ActionRunner.canProceed(doc, ColumnLookup.findColumn(doc, panel.getCategory()), panel)) {
			return;
		}

		// The cast to FilmObject below relies on this check for folders.
		if (CollectionUtils2.containsInstanceOf(elements, Folder.class)) {
			Dialogs.showMessage(panel, Messages.getString("KannOrdnerNichtErsetzen"), Messages.getString("Ersetzen"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		List<FilmObject> etr = new ArrayList<FilmObject>();
		for (CategoryItem d : elements) {
			etr.add((FilmObject) d);
		}

		List<FilmObject> others = new ArrayList<>();
		others.addAll(panel.getCategory().getFilmObjectsOnly());
		// Candidates are the category's film objects outside the selection. If everything is
		// selected, there is nothing to choose.
		others.removeAll(etr);

		if (others.size() < 1) {
			return;
		}
		// possibilities[0] is only valid because others is non-empty here.
		Object[] possibilities = others.toArray();
		String oldObjects = namesPreview(etr, 150);
		Object newElement = Dialogs.showChoice(panel, Messages.getString("_XElementeXErsetzenDurchFrage", etr.size(), oldObjects), Messages.getString("Ersetzen"),
				JOptionPane.PLAIN_MESSAGE, null, possibilities, possibilities[0]);
		// A cancelled dialog returns null, which fails the instanceof test.
		if (newElement != null && newElement instanceof FilmObject) {
			replaceSelection(panel.getManagedDoc(), panel.getCategory(), etr, (FilmObject) newElement);
		}

	}

	/**
	 * Combines the selected elements of the panel into one of them, chosen in a dialog
	 * @param panel
	 */
	public static void combineElements(final CategoryPanel panel) {
		List<CategoryItem> elements = getSelectedItems(panel);
		// Combining needs at least two selected elements.
		if (elements.size() < 2) {
			return;
		}

		ManagedDoc<FuzDocument> doc = panel.getManagedDoc();
		if (!ActionRunner.canProceed(doc, ColumnLookup.findColumn(doc, panel.getCategory()), panel)) {
			return;
		}

		if (CollectionUtils2.containsInstanceOf(elements, Folder.class)) {
			Dialogs.showMessage(panel, Messages.getString("KannOrdnerNichtZusammenfassenmeldung"), Messages.getString("Zusammenfassen"),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		List<FilmObject> etr = new ArrayList<FilmObject>();
		for (CategoryItem d : elements) {
			etr.add((FilmObject) d);
		}

		// Ask which one to keep, the other ones will be replaced by it
		Object[] possibilities = etr.toArray();

		Object o = Dialogs.showChoice(panel, Messages.getString("ZusammenfassenFrage"), Messages.getString("Zusammenfassen"),
				JOptionPane.PLAIN_MESSAGE, null, possibilities, possibilities[0]);
		if (o != null && o instanceof FilmObject) {
			// The kept element is removed from the list so that it is not replaced by itself. Only
			// the others are replaced.
			etr.remove((FilmObject) o);

			replaceSelection(panel.getManagedDoc(), panel.getCategory(), etr, ((FilmObject) o));

		}

	}

}
