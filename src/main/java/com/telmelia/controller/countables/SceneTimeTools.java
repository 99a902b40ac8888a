/*
 * Recalculates one countable of the scenes, either prestops from pages or durations from prestops,
 * and sums and formats countables across strips. The two menu actions call calculatePrestops or
 * calculateDurations for their window. Each check calls the rights checks first, then gathers
 * scenes through findScenes and asks the user for a factor from a fixed list. It then computes a
 * rounded new value for each scene. Copies of the scenes that change go into an ObjectCopier,
 * which runs as one BlockAction on the managed document.
 */
package com.telmelia.controller.countables;

import com.telmelia.controller.CountableFormat;
import com.telmelia.controller.FuzWindowController;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.maintable.MainTable;
import com.google.common.collect.Lists;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.collections.FilteredArrayList;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Assert;

public class SceneTimeTools {
	/**
	 * Menu action bound to its window; triggering it starts calculatePrestops for that window.
	 */
	public static class PrestopCalcAction extends LabelAction<FuzWindow> {
		public PrestopCalcAction(FuzWindow win) {
			super(win);
			updateLabel();
		}

		@Override
		protected String getLabel() {
			return Translator.translate("VorstoppeErrechnen")+"...";
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			SceneTimeTools.calculatePrestops(component);
		}
	}

	/**
	 * Menu action bound to its window; triggering it starts calculateDurations for that window.
	 */
	public static class DurationCalcAction extends LabelAction<FuzWindow> {
		public DurationCalcAction(FuzWindow win) {
			super(win);
			updateLabel();
		}

		@Override
		protected String getLabel() {
			return Translator.translate("DauernErrechnen")+"...";
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			SceneTimeTools.calculateDurations(component);
		}
	}

	// Selected scenes of the focused table; with at most one selected, all scenes of the board are added.
	private static List<Scene> findScenes(FuzWindow fuzWindow) {
		Assert.assertNotNull(fuzWindow);
		ManagedDoc<FuzDocument> mdoc = fuzWindow.managedDoc;
		MainTable table = FuzWindowController.getFocusedMainTable(mdoc);
		// Without a focused main table nothing is selected, so an empty list is returned and both
		// calculations stop silently.
		if (table != null) {
			List<Scene> scenes = new FilteredArrayList<Scene>(table.getSelectedStrips(), Scene.class);
			// With zero or one selected scene, every Scene strip of the table's board is appended
			// to the list.
			if (scenes.size() <= 1) {
				Board b = table.getModel().getBoard();
				for (int i = 0; i < b.stripCount(); i++) {
					if (b.getStrip(i) instanceof Scene) {
						scenes.add((Scene)b.getStrip(i));
					}
				}
			}
			return scenes;
		} else {
			return Lists.newArrayList();
		}
	}

	public static void calculatePrestops(FuzWindow fuzWindow) {
		Assert.assertNotNull(fuzWindow);
		ManagedDoc<FuzDocument> mdoc = fuzWindow.managedDoc;

		CountableColumn pagesCol = mdoc.getDocument().content.prefs.columnPrefs.pagesCtbl;
		CountableColumn prestopCol = mdoc.getDocument().content.prefs.columnPrefs.prestopCtbl;
		// The pages column is only read here, but it must be writable; if not, the user is sent to
		// edit mode or warned and nothing is computed.
		if (!RightsCtrl.isItemWritableIn(mdoc, pagesCol)) {
			RightsCtrl.focusEditModeOrWarn(fuzWindow);
			return;
		}
		if (!RightsCtrl.checkItemWritableWithOwner(mdoc, prestopCol, fuzWindow))
			return;
		
		List<Scene> scenes = findScenes(fuzWindow);
		if (!scenes.isEmpty()) {
			// Offers 96 choices from 5 to 480 in steps of 5; the preselected entry at index 11 is
			// 60.
			CountableValue[] possibleValues = new CountableValue[96];
		    for (int i=0;i < possibleValues.length;i++) {
		    	possibleValues[i] = new CountableValue(prestopCol, (i+1)*5);
		    }
			Object answer = Dialogs.showInput(fuzWindow, Translator.translate("VorstoppeErrechnenFrage"),
					Translator.translate("VorstoppeErrechnen"), 3,
					null,
					possibleValues, 
					possibleValues[11]);
			// A null answer means the dialog was cancelled.
			if (answer == null)
				return;
			if (answer instanceof CountableValue) {
				CountableValue countableFormatObject = (CountableValue)answer;
				float factor = countableFormatObject.value;
				ObjectCopier dm = new ObjectCopier();
				for (Scene scene : scenes) {
					// Example: a pages value of 16 with factor 60 gives 16 / 8 * 60 = 120.
					float newValue = (float)scene.getCountable(pagesCol) / 8.0f * factor;
					// Snaps to the prestop column's step: with step 5, a value of 122.4 gives
					// round(24.48) * 5 = 120.
					int newPrestopValue = Math.round(newValue / prestopCol.prefs.step) * prestopCol.prefs.step;
					// Only scenes whose value actually changes are duplicated into the ObjectCopier, so
					// unchanged scenes are not part of the action.
					if (scene.getCountable(prestopCol) != newPrestopValue) {
						Scene scene_dup = (Scene)dm.copy(scene);
						CollectionUtils2.putValue(scene_dup.countables, prestopCol, newPrestopValue);
					}
				}
				// Nothing is executed when no scene changed, so an empty action is never recorded.
				if (!dm.isEmpty())
					mdoc.execute(new BlockAction(new ActionDescr("VorstoppeErrechnen"), dm));
			}
		}
	}

	public static void calculateDurations(FuzWindow fuzWindow) {
		Assert.assertNotNull(fuzWindow);
		ManagedDoc<FuzDocument> mdoc = fuzWindow.managedDoc;

		CountableColumn prestopsCol = mdoc.getDocument().content.prefs.columnPrefs.prestopCtbl;
		CountableColumn durationsCol = mdoc.getDocument().content.prefs.columnPrefs.durationCtbl;
		// The prestop column is only read here, but it must be writable; otherwise the user is
		// sent to edit mode or warned.
		if (!RightsCtrl.isItemWritableIn(mdoc, prestopsCol)) {
			RightsCtrl.focusEditModeOrWarn(fuzWindow);
			return;
		}
		if (!RightsCtrl.checkItemWritableWithOwner(mdoc, durationsCol, fuzWindow))
			return;
		
		List<Scene> scenes = findScenes(fuzWindow);
		if (!scenes.isEmpty()) {
			CountableValue[] possibleValues = new CountableValue[96];
		    for (int i=0;i < possibleValues.length;i++) {
		    	possibleValues[i] = new CountableValue(durationsCol, (i+1)*5);
		    }
			Object answer = Dialogs.showInput(fuzWindow, Translator.translate("DauernErrechnenFrage"),
					Translator.translate("DauernErrechnen"), 3,
					null,
					possibleValues, 
					possibleValues[11]);
			if (answer == null)
				return;
			if (answer instanceof CountableValue) {
				CountableValue countableFormatObject = (CountableValue)answer;
				float factor = countableFormatObject.value;
				ObjectCopier dm = new ObjectCopier();
				for (Scene scene : scenes) {
					// Example: a prestop value of 90 with factor 120 gives 90 / 60 * 120 = 180,
					// which is then snapped to the duration column's step.
					float newValue = (float)scene.getCountable(prestopsCol) / 60.0f * factor;
					int newPrestopValue = Math.round(newValue / durationsCol.prefs.step) * durationsCol.prefs.step;
					// Only scenes whose duration changes are copied, so the block action holds
					// just those scenes.
					if (scene.getCountable(durationsCol) != newPrestopValue) {
						Scene scene_dup = (Scene)dm.copy(scene);
						CollectionUtils2.putValue(scene_dup.countables, durationsCol, newPrestopValue);
					}
				}
				if (!dm.isEmpty())
					mdoc.execute(new BlockAction(new ActionDescr("DauernErrechnen"), dm));
			}
		}
	}

	/**
	 * One entry of the factor dialog; toString formats the value with the column's type, so the
	 * list shows values in that column's own format.
	 */
	static class CountableValue {
		public int value = 0;
		public CountableColumn column;
		public CountableValue(CountableColumn column, int value) {
			this.value = value;
			this.column = column;
		}
		@Override
		public String toString() {
			return CountableFormat.formatCountable(value, column.prefs.columnType);
		}
	}

	/**
	 * Adds up each column's values over all strips; a column missing from a strip adds nothing,
	 * and an empty collection yields an empty map. Example: strips with {A:3} and {A:4, B:1} give
	 * {A:7, B:1}.
	 */
	public static Map<CountableColumn, Integer> sumCountables(Collection<FilmObjectStrip> strips) {
		Map<CountableColumn, Integer> sums = new HashMap<>();
		for (FilmObjectStrip strip : strips) {
			for (CountableColumn cc : strip.countables.keySet()) {
				sums.put(cc, sums.getOrDefault(cc, 0) + strip.countables.get(cc));
			}
		}
		return sums;
	}

	/**
	 * Builds one line in the document's countable column order, so map iteration order does not
	 * matter. Columns absent from the map are skipped, entries are joined by five spaces, and an
	 * empty map yields an empty string.
	 */
	public static String formatCountables(Map<CountableColumn, Integer> values, ManagedDoc<FuzDocument> mdoc) {
		List<CountableColumn> countCols = MainTablePrefs.getCountableColumns(mdoc.getDocument());
		StringBuilder sb = new StringBuilder();
		for (CountableColumn cc : countCols) {
			if (values.containsKey(cc)) {
				if (sb.length() > 0)
					sb.append("     ");
				sb.append(cc.getName2()).append(": ").append(CountableFormat.formatCountable(values.get(cc), cc.prefs.columnType));
			}
		}
		return sb.toString();
	}
}
