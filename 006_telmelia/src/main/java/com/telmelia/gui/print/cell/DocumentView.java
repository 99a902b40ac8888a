/*
 * Shows one managed document as a timeline whose model and document listener are both a
 * ColumnSelection built from the given selection model, with cells painted by MarkerCellRenderer.
 * Each document change refreshes that selection, and mouse presses go to a handler given this view
 * and the model.
 */
package com.telmelia.gui.print.cell;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.print.category2.ColumnSelectionModel;
import com.selrenix.ui.timeline.TimelineView;
import com.selrenix.ui.timeline.model.DocumentListener2;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;

public class DocumentView extends TimelineView {

	private ManagedDoc<FuzDocument> doc;
	ColumnSelection selection;

	public DocumentView(ManagedDoc<FuzDocument> doc, ColumnSelectionModel model) {
		this.doc = doc;
		selection = new ColumnSelection(model);

		this.setModelAndRenderer(selection, new MarkerCellRenderer(model));
		this.doc.addDocChangeListener(new DocChangeListener() {
			@Override
			public void docChanged(DocChangeEvent ev) {
				selection.refresh();
			}
		});
		addMouseListener(new MousePressHandler(this, model));
		setBorder(null);
	}

	public ColumnSelection getSelection() {
		return selection;
	}

	public void refreshSelection() {
		selection.refresh();
	}

	/**
	 * MarkerCellRenderer casts this result to ColumnSelection to look up row positions, so it must
	 * keep returning the selection.
	 */
	@Override
	public DocumentListener2 getDocumentListener() {
		return getSelection();
	}
}
