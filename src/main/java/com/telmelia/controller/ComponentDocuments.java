/*
 * Finds the FuzDocument behind a Swing component: a component that is not itself a ShownView is
 * replaced by its window ancestor, and that view's managed document is returned only if it is a
 * FuzDocument, else null.
 */
package com.telmelia.controller;

import com.telmelia.fuzdata.FuzDocument;
import com.selrenix.rest.gui.ShownView;
import com.selrenix.serialization.data.Document;

import java.awt.Component;

import javax.swing.SwingUtilities;

public class ComponentDocuments {

	public static FuzDocument getDocumentForComponent(Component component) {
		if (component == null)
			return null;
		if (!(component instanceof ShownView))
			component = SwingUtilities.getWindowAncestor(component);
		if (component instanceof ShownView) {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			ShownView<FuzDocument> view = (ShownView) component;
			Document doc = view.getManagedDoc().getDocument();
			if (doc instanceof FuzDocument)
				return (FuzDocument) doc;
		}
		return null;
	}

}
