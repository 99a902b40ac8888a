/*
 * Opens a window for printing and exporting the document that belongs to a given FuzWindow,
 * holding a PrintPrefsPanel that fills the whole window. The window's view settings save which
 * print preferences were last selected, by id. On restore, that id is looked up in the document
 * and, if it still names a PrintPrefs, selected again in the panel's sidebar.
 */
package com.telmelia.gui.print;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.selrenix.rest.DataView;
import com.selrenix.rest.gui.ViewWindowSettings;
import com.selrenix.rest.gui.window.ViewWindow;
import com.selrenix.rest.gui.ShownView;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.Data;

import java.awt.BorderLayout;
import java.awt.Dimension;

public class PrintWindow extends ViewWindow implements DataView {

	private ManagedDoc<FuzDocument> document;
	public PrintPrefsPanel settingsPanel;
	private FuzWindow fuzWindow;
	
    public PrintWindow(FuzWindow fuzWindow) {
		super(fuzWindow);

		// The fields are set before initLayout because the prefs panel is built from fuzWindow.
		this.document = fuzWindow.getManagedDoc();
		this.fuzWindow = fuzWindow;

        initLayout();
        initOptional();
        setWindowTitle();
        // The sizes are set after initLayout has already packed the window, so that pack does not
        // take them into account.
        setPreferredSize(new Dimension(1177, 792));
        setMinimumSize(new Dimension(1000, 730));
    }

    private void initLayout() {

		getRootPane().putClientProperty("apple.awt.brushMetalLook", Boolean.TRUE);

        settingsPanel = new PrintPrefsPanel(fuzWindow);

        setLayout(new BorderLayout(0,0));
        add(settingsPanel, BorderLayout.CENTER);
        pack();
    }

    private void initOptional() {}

	public void setWindowTitle() {
        setTitle(Translator.translate("DruckUndExport"));
	}

	/**
	 * Ends the busy state by refreshing the prefs panel with false.
	 */
	public void clearBusyState() {
		settingsPanel.refresh(false);

	}

	@Override
	public ManagedDoc getDocument() {
		return document;
	}
	
	/**
	 * Each call builds a fresh settings object filled from the window's current state.
	 */
	public PrintViewWindowSettings newViewSettings() {
		PrintViewWindowSettings cvws = new PrintViewWindowSettings();
		cvws.fillFrom(this);
		return cvws;
	}

	@Override
	public ShownView restoreViewSettings(ViewWindowSettings vws, boolean ensureItIsVisible) {
		ShownView ret = super.restoreViewSettings(vws, ensureItIsVisible);
		
		// Other settings types get only the base restore; a stale id, or one that now resolves to
		// something other than PrintPrefs, leaves the sidebar selection unchanged.
		if (vws instanceof PrintViewWindowSettings) {
			PrintViewWindowSettings pvws = (PrintViewWindowSettings) vws;
			if (pvws.lastSelectedPrefsId != null) {
				Data lastSelPrefs = ((FuzDocument) document.getDocument()).findById(pvws.lastSelectedPrefsId);
				
				if (lastSelPrefs instanceof PrintPrefs) {
					PrintPrefs printPrefs = (PrintPrefs) lastSelPrefs;
					settingsPanel.sidebar.selectPrefs(printPrefs);
				}
			}
		}
				
		return ret;
	}

	@Override
	public ViewWindowSettings getViewSettings() {
		return newViewSettings();
	}
}
