/*
 * Window that hosts a ContactsPanel for the managed document of the FuzWindow it is opened from.
 * It exposes that document through DataView and passes refresh calls on to the panel.
 */
package com.telmelia.gui.contacts;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.selrenix.rest.DataView;
import com.selrenix.rest.gui.window.ViewWindow;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;

import java.awt.Dimension;

@SuppressWarnings("serial")
public class ContactsWindow extends ViewWindow implements DataView {

	/**
	 * Read once in the constructor and shared with the panel.
	 */
	private ManagedDoc<FuzDocument> document;
	
	public ContactsPanel contactPanel;
	
	public ContactsWindow(FuzWindow fuzWindow)
	{
		super(fuzWindow);
		
		document = fuzWindow.getManagedDoc();
		
		contactPanel = new ContactsPanel(document);
		
		add(contactPanel);
		
		initFields();	
		
		initLayout();
			
		updateTitle();
				
		// Preferred size is 750x700; the window cannot be shrunk below 700x600.
		this.setPreferredSize(new Dimension(750, 700));
		this.setMinimumSize(new Dimension(700, 600));
		
	}
	
	private void initFields() {
		
	}
	
	private void initLayout() {

	
	}
	
	public void updateTitle() {
		// Public, so it can be called again to re-apply the translated title.
		this.setTitle(Translator.translate("Kontakte"));
	}
	
	@Override
	public ManagedDoc getDocument()
	{
		return document;
	}
	
	public void refresh(){contactPanel.refresh();}
	
}
