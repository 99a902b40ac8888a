/*
 * Shows a TimesListTable, built from the given access object, in a fixed-size application-modal
 * dialog with a localized title. The constructor lays out the table, adds the close listener, then
 * reloads the table; closing the dialog unregisters the table from the document.
 */
package com.telmelia.gui.print.callsheet.times;

import com.telmelia.fuzdata.FuzDocument;
import com.selrenix.rest.i18n.Localizer;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.GridBagHelper;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public class TimesListDialog extends JDialog
{
	protected GridBagLayout layout = new GridBagLayout ();

	protected TimesListTable table;

	protected TimesListAccess access;

	protected ManagedDoc<FuzDocument> doc;

	protected Component parent;

	public TimesListDialog (Component parent, ManagedDoc<FuzDocument> doc, TimesListAccess access)
	{
		// Parented to the window containing parent, and blocks input to every window of the
		// application while shown.
		super ( SwingUtilities.getWindowAncestor (parent), ModalityType.APPLICATION_MODAL );
		this.parent = parent;
		this.doc = doc;
		this.access = access;
		layoutComponents ();
		addWindowListeners ();
		// Must follow layoutComponents, which creates the table that refresh reloads.
		refresh ();
	}

	protected void layoutComponents ()
	{
		setLayout (layout);
		table = new TimesListTable (access);
		GridBagHelper.addComponent (this, layout, table, 0, 10, 1, 1, 1.0, 1.0, GridBagConstraints.BOTH, new Insets(15, 15, 15, 15), GridBagConstraints.NORTHWEST);
		setResizable (false);
		setTitle (Localizer.getLoc ("Arbeitszeiten"));
	}

	protected void addWindowListeners ()
	{
		this.addWindowListener (new WindowAdapter ()
		{
			@Override
			public void windowClosed (WindowEvent event)
			{
				// windowClosed fires only once the dialog is disposed, not when it is merely
				// hidden.
				doc.unregister (table);
			}
		} );
	}

	protected void refresh ()
	{
		table.reload ();
	}
}
