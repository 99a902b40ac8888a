/*
 * Shows the arrangement list in a resizable dialog. The constructor takes the managed document
 * from the owning window, builds one ArrangementsPanel that fills the whole grid, and loads its
 * data. When the dialog closes, the panel stops receiving the document's change events.
 */
package com.telmelia.gui.boards;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.selrenix.rest.gui.ShownView;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.GridBagHelper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

public class ArrangementsDialog extends JDialog implements ShownView<ManagedDoc<FuzDocument>>
{
	protected ManagedDoc<FuzDocument> document;
	protected ArrangementsPanel panel;
	protected GridBagLayout layout = new GridBagLayout();

	/**
	 * The document is assigned before initLayout because the panel's constructor reads it from
	 * this dialog. initLayout must run before the other two calls, which use the panel.
	 */
	public ArrangementsDialog(FuzWindow fuzWindow)
	{
		super(fuzWindow);
		document = fuzWindow.managedDoc;

		initLayout();
		addWindowListeners();
		refreshData();
	}

	protected void initLayout()
	{
		setLayout(layout);
		
		panel = new ArrangementsPanel(this);
		GridBagHelper.addComponent(this, layout, panel, 0, 10, 1, 1, 1.0, 1.0, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
		
		setResizable(true);
		
		setTitle(Translator.translate("ArrangementsVerwalten"));
		
		setSize(700, 480);
	}
	
	protected void addWindowListeners()
	{
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosed(WindowEvent e)
			{
				document.removeDocChangeListener(panel);
			}
		});
	}
	
	public void refreshData()
	{
		panel.refreshView();
	}
	
	@Override
	public ManagedDoc<FuzDocument> getDocument()
	{
		return document;
	}
}
