/*
 * Copies per-scene column values from an old scene into the merge destination, with the new scene
 * as the baseline to compare against. mergeColumn dispatches on column type: text, enum and tag
 * columns are handled here, and anything else goes to Merger. Each handler reads the old value
 * under the old column and writes into the destination under the new column through
 * ChangeTracking. The two column objects may therefore differ as long as they share a class.
 */
package com.telmelia.importer.merge;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.fuzdata.strips.Scene;
import com.google.common.base.Strings;
import com.google.common.collect.Multimap;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.ChangeSet;
import com.selrenix.serialization.ChangeTracking;

import java.util.Map;

import org.junit.Assert;

public class ColumnMerger extends Merger {

	/**
	 * Kept here as well as passed to Merger so the handlers can read the scenes directly.
	 */
	Scene oldScene;
	Scene newScene;

	public ColumnMerger(ChangeSet changes, Scene oldScene, Scene newScene, ManagedDoc<FuzDocument> dest, Multimap<CategoryColumn, String> linkedCategories, Map<String, String> linkedTables) {
		super(changes, oldScene, newScene, dest, linkedCategories, linkedTables);

		this.oldScene = oldScene;
		this.newScene = newScene;
	}

	/**
	 * The Merger destination, cast because this merger only works on scenes.
	 */
	private Scene resultScene() {
		return (Scene) getDestination();
	}

	@Override
	public void mergeColumn(MainTableColumn oldCol, MainTableColumn newCol) {
		// JUnit's assertTrue throws AssertionError when the pair has different classes, before any
		// of the casts below can fail.
		Assert.assertTrue(oldCol.getClass() == newCol.getClass());

		if(oldCol instanceof MainTableTextColumn) {
			mergeTextColumn((MainTableTextColumn) oldCol, (MainTableTextColumn) newCol);
		} else if(oldCol instanceof EnumColumn) {
			mergeEnumColumn((EnumColumn) oldCol, (EnumColumn) newCol);
		} else if(oldCol instanceof TagColumn) {
			mergeTagColumn((TagColumn) oldCol, (TagColumn) newCol);
		} else {
			super.mergeColumn(oldCol, newCol);
		}
	}

	private void mergeTextColumn(MainTableTextColumn oldColumn, MainTableTextColumn newColumn) {
		String oldValue = oldScene.textCols.getOrDefault(oldColumn, null);
		String newValue = (String) ChangeTracking.lookup(newScene.textCols, newColumn);

		// Null and empty count as equal, so nothing is written when both lack text. An empty old
		// value removes the destination entry; otherwise the old text overwrites it.
		if (!Strings.nullToEmpty(oldValue).equals(Strings.nullToEmpty(newValue))) {
			if (Strings.isNullOrEmpty(oldValue)) {
				ChangeTracking.remove(resultScene().textCols, newColumn);
			} else {
				ChangeTracking.put(resultScene().textCols, newColumn, oldValue);
			}
		}
	}

	private void mergeEnumColumn(EnumColumn oldColumn, EnumColumn newColumn) {
		// -1 stands for a missing value on either side: old 2 against a missing new value compares
		// 2 with -1, differs and writes 2, while a missing old value against new 4 removes the
		// destination entry.
		int oldValue = oldScene.enumColumns.getOrDefault(oldColumn, -1);
		Object newValue = ChangeTracking.lookup(newScene.enumColumns, newColumn);

		if (oldValue != (newValue == null ? -1 : ((Integer) newValue).intValue())) {
			if (oldValue == -1) {
				ChangeTracking.remove(resultScene().enumColumns, newColumn);
			} else {
				ChangeTracking.put(resultScene().enumColumns, newColumn, Integer.valueOf(oldValue));
			}
		}
	}

	private void mergeTagColumn(TagColumn oldColumn, TagColumn newColumn) {
		boolean oldValue = oldScene.tags.contains(oldColumn);

		ChangeTracking.register(newScene.tags, newColumn);

		// Unlike text and enum columns, the destination is written even when old and new agree:
		// the tag is added when the old scene had it and removed otherwise.
		if(oldValue) {
			ChangeTracking.add(resultScene().tags, newColumn);
		} else {
			ChangeTracking.remove(resultScene().tags, newColumn);
		}
	}

}
