package com.telmelia.export;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.NotesEditAction;
import com.telmelia.gui.search.Column2;
import com.telmelia.gui.search.DocumentContext;
import com.telmelia.resources.Resources;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.Document;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * Builds one search entry for each pair of scene and text column, and keeps only the entries the
 * context accepts.
 */
public class SceneImageRows implements EntryProvider {

	@Override
	public List<Column2> getEntries(Component parent, DocumentContext context)
	{
		// The holder's document must be a FuzDocument, or the cast throws ClassCastException.
		FuzDocument document = (FuzDocument) context.documentHolder.getDoc();

		List<Column2> entries = new ArrayList<>();

		for (Scene scene : document.content.scenesList.scenes) {
			List<MainTableTextColumn> columns = DocumentRights.getTextColumns(ColumnOperations.getColumns((FuzDocument) context.documentHolder.getDoc(), (FuzDocument) context.documentHolder.getDoc()));
			for (MainTableTextColumn column : columns) {
				Column2 entry = new Column2()
				{
					@Override
					public FuzData getData() {
						return scene;
					}

					@Override
					public javax.swing.Icon getIcon() {
						return Resources.SCENE_ICON;
					}

					@Override
					public String getDisplayName(Document document) {
						return scene.getDisplayTitle(document);
					}

					@Override
					public String getLabel() {
						return Translator.get("Bild");
					}

					@Override
					public String getTitle() {
						return column.getName();
					}

					@Override
					public boolean isEditable(FuzDocument document) {
						// episode and scene number columns cannot be replaced automatically
						return  (column.isEpisode || column.isSceneNr) ? false : column.itemEditableForCurrentUser(document);
					}

					@Override
					public String getHint() {
						// Episode and scene number columns get the hint that matches their refusal
						// in isEditable.
						return  (column.isEpisode || column.isSceneNr) ? Translator.get("BildUndEpisodenNrNichtAutomatischErsetzbar") : super.getHint();
					}

					@Override
					public String getText() {
						// A scene with no text in this column yields an empty string, never null,
						// so it is matched and replaced as empty text.
						String text = scene.textCols.getOrDefault(column, "");
						return text;
					}

					@Override
					public BlockAction getAction(DocumentContext ctx, String text) {
						// The edit applies to this one scene only.
						return NotesEditAction.createAction(context.documentHolder,
									List.of(scene),
									column,
									text,
									scene,
									parent,
								    false);
					}
				};
				// The entry is built before the check because accepts inspects the entry itself.
				if(context.accepts(entry)) {
					entries.add(entry);
				}
			}
		}
		return entries;
	}
}
