/*
 * A resizable framed window owned by a FuzWindow that hosts the inspector for that window's
 * managed document. The constructor takes the document from the parent, applies the small window
 * style, a 470x500 minimum size and a BorderLayout, then installs the close handling and sets the
 * translated title. Closing the window records its size and position in the document's inspector
 * preferences and hands hiding to InspectorWindowController. The category popup is built lazily
 * and then reused.
 */
package com.telmelia.gui.inspector;

import com.telmelia.controller.InspectorWindowController;
import com.telmelia.controller.ViewWindowSettingsUtil;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.filmobjects.CategoryPopup;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.selrenix.rest.DataView;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.gui.window.FramedWindow;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.WindowConstants;

public class InspectorWindow extends FramedWindow implements DataView {
	
	private ManagedDoc<FuzDocument> doc;
	private FuzWindow parentWindow;

	private CategoryPopup filmObjectsPanel;

	
	public InspectorWindow(FuzWindow fuzWindow) {
		super(fuzWindow);
		this.doc = fuzWindow.getManagedDoc();
		this.parentWindow = fuzWindow;
		
		initWindow();
		addCloseListener();
		updateTitle();
	}
	
	private void initWindow() {
		this.getRootPane().putClientProperty("Window.style", "small");
		this.setMinimumSize(new Dimension(470,500));
		// The close button only hides the window instead of disposing it, so the same instance and
		// its contents remain for the next time the inspector is shown.
		this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		this.setLayout(new BorderLayout(0,0));
		this.setResizable(true);
	}
	
	/**
	 * When the window is closed, its size and position are stored and the inspector is hidden.
	 */
	private void addCloseListener() {
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Size and location are written before hideInspector runs, so the stored bounds
				// are those the window had while it was still open.
				ViewWindowSettingsUtil.getInspectorPrefs(doc).size = getSize();
				ViewWindowSettingsUtil.getInspectorPrefs(doc).position = getLocation();
				InspectorWindowController.hideInspector(doc);
			}
		});
	}
	
	public CategoryPopup getFilmObjects() {
		// Created on the first call only; every later call returns that same popup, bound to this
		// window and its document.
		if (filmObjectsPanel == null) {
			filmObjectsPanel = new CategoryPopup(this, doc);
		}
		
		return filmObjectsPanel;
	}
	
	/**
	 * Sets the window title. 
	 */
	public void updateTitle() {
		this.setTitle(Translator.translate("Inspektor"));
	}
}
