/*
 * Builds search-and-replace entries over scene text: for each scene in the document and each text
 * column the user may read, one anonymous SearchEntry exposes that scene's cell text and can build
 * an edit action for it. Only entries that the TextSearch context matches are returned, in scene
 * order and then column order. Episode and scene-number columns still appear in results but report
 * themselves unavailable for replacement.
 */
package com.telmelia.export;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.ColumnTextEditor;
import com.telmelia.search.SearchEntry;
import com.telmelia.search.TextSearch;
import com.telmelia.resources.ResourceIcons;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.Document;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class SceneImageRows implements EntryProvider {

	@Override
	public List<SearchEntry> getEntries(Component parent, TextSearch context)
	{
		FuzDocument document = (FuzDocument) context.document.getDocument();

		List<SearchEntry> entries = new ArrayList<>();

		for (Scene scene : document.content.scenesList.scenes) {
			// Columns are filtered by read rights, so a column the user cannot read yields no
			// entries for any scene.
			List<MainTableTextColumn> columns = RightsCtrl.readableItemsList(ColumnActions.getTextColumns((FuzDocument) context.document.getDocument()), context.document);
			for (MainTableTextColumn column : columns) {
				SearchEntry entry = new SearchEntry()
				{
					@Override
					public FuzData getData() {
						return scene;
					}

					@Override
					public javax.swing.Icon getIcon() {
						return ResourceIcons.movieClapboard;
					}

					@Override
					public String getTitle(Document document) {
						return scene.getDisplayTitle(document);
					}

					@Override
					public String getLabel() {
						return Translator.translate("Bild");
					}

					@Override
					public String getSubtitle() {
						return column.getName();
					}

					@Override
					public boolean isAvailable(FuzDocument document) {
						// episode and scene number columns cannot be replaced automatically
						return  (column.isEpisode || column.isSceneNr) ? false : RightsCtrl.isItemWritable(document, column);
					}

					@Override
					public String getLockedMessage() {
						// Pairs with isAvailable: blocked number columns get their own message,
						// and other columns fall back to the default one.
						return  (column.isEpisode || column.isSceneNr) ? Translator.translate("BildUndEpisodenNrNichtAutomatischErsetzbar") : super.getLockedMessage();
					}

					@Override
					public String getText() {
						// A scene with no value for this column gives an empty string rather than
						// null, so matching and replacing still see plain text.
						String text = scene.textCols.getOrDefault(column, "");
						return text;
					}

					@Override
					public BlockAction createAction(TextSearch ctx, String text) {
						// The edit is scoped to this one scene, passed both as a one-element list
						// and on its own, with the caller's parent component.
						return ColumnTextEditor.columnTextAction(context.document,
									List.of(scene),
									column,
									text,
									scene,
									parent,
								    false);
					}
				};
				// With no scenes, no readable columns or no matches, the result is an empty list.
				if(context.matches(entry)) {
					entries.add(entry);
				}
			}
		}
		return entries;
	}
}
