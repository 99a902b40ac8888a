package com.telmelia.gui.cellpaint;

import com.telmelia.controller.FuzWindowController;
import com.telmelia.fuzdata.FuzDocument;
import com.selrenix.rest.doccontroller.DocEvent;
import com.selrenix.rest.doccontroller.DocListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.SerializableData;

import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps one painter per document and drops it when the document reports an event.
 */
public abstract class PainterCache<T extends CellPainter> {

	private HashMap<FuzDocument, T> cache = new HashMap<FuzDocument, T>();

	// Weak, so a closed document is not kept reachable only by this record.
	private Set<FuzDocument> listened = Collections.newSetFromMap(new WeakHashMap<FuzDocument, Boolean>());

	public T getOrCreate(ManagedDoc<FuzDocument> doc) {
		if (!cache.containsKey(doc.getDocument())) {
			T painter = createPainter();
			painter.bind(doc.getDocument(), FuzWindowController.getWindow((SerializableData) doc));
			cache.put(doc.getDocument(), painter);
			// Any event from the document evicts its painter, so the next call creates and binds a
			// fresh one; the listener is registered only once per document.
			if (listened.add(doc.getDocument())) doc.addDocChangeListener(new DocListener() {
				@Override
				public void onEvent(DocEvent message) {
					cache.remove((FuzDocument) message.source);
				}
			});
		}
		return cache.get(doc.getDocument());
	}

	public abstract T createPainter();
}
