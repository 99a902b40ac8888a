/*
 * Wraps a single CategoryView in a window for the managed document of a FuzWindow. It sets the
 * window's size limits and repaints whenever window focus changes. It builds view settings from
 * its current state and asks the view's toolbar about content visibility and unsaved changes.
 */
package com.telmelia.gui.filmobjects.managedlg;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.selrenix.rest.gui.ViewWindowSettings;
import com.selrenix.rest.DataView;
import com.selrenix.rest.gui.window.ViewWindow;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.GridBagHelper;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

public class ManagedDocWindow extends ViewWindow<ManagedDoc<FuzDocument>> implements DataView {
	
	public CategoryView content;
	private GridBagLayout layout;
	public ManagedDoc<FuzDocument> document;
	
	public ManagedDocWindow(FuzWindow fuzWindow) {
		super(fuzWindow);
		// The document must be taken before initComponents, because the CategoryView is built from
		// it.
		document = fuzWindow.getManagedDoc();
		
		initComponents();
		
		addWindowFocusRepaint();
	}
	
	private void initComponents() {
		getRootPane().putClientProperty("apple.awt.brushMetalLook", Boolean.TRUE);
		
		content = new CategoryView(document);
		content.setOpaque(false);
		
		layout = new GridBagLayout();
		setLayout(layout);
		
		GridBagHelper.addComponent(this, layout, content, 0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
				GridBagConstraints.NORTHWEST);
		
		// Preferred size is 1000×700 pixels; the window cannot shrink below 700×500.
		setPreferredSize(new Dimension(1000, 700));
		
		setMinimumSize(new Dimension(700, 500));
	}
	
	public CategoryViewWindowSettings createViewWindowSettings() {
		CategoryViewWindowSettings cvws = new CategoryViewWindowSettings(this);
		cvws.readFromWindow(this);
		return cvws;
	}
	
	private void addWindowFocusRepaint() {
		// Repainting on both focus gain and loss lets focus-dependent appearance update.
		addWindowFocusListener(new WindowFocusListener() {
			
			@Override
			public void windowLostFocus(WindowEvent e) {
				repaint();
			}
			
			@Override
			public void windowGainedFocus(WindowEvent e) {
				repaint();
			}
		});
	}
	
	public void clear() {
		content.refresh();
		setTitle(null);
	}
	
	public ManagedDoc<FuzDocument> getDocument() {
		return document;
	}
	
	public void setContentVisible(boolean visible) {
		content.toolbar.setContentVisible(visible);
	}
	
	public boolean hasChanges() {
		// Without a view or toolbar, the window is treated as having changes.
		if (content == null || content.toolbar == null)
			return true;
		return content.toolbar.hasChanges();
	}

	@Override
	public ViewWindowSettings getViewSettings() {
		return createViewWindowSettings();
	}	
}
