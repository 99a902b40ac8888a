/*
 * Shows a RightsTable for a managed online document in a dialog owned by the given component's
 * window. The table fills grid cell (0,0), with its own vertical scroll bar to the right and its
 * horizontal scroll bar below, spanning both columns. The constructor does not call reload;
 * refresh sets the title, reloads the table from the document and sizes the dialog to 1200 by 700.
 */
package com.telmelia.gui.rightstable;

import com.telmelia.fuzdata.FuzDocument;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.GridBagHelper;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public class RightsDialog extends JDialog {
	public RightsTable table;

	private GridBagLayout layout = new GridBagLayout();

	public RightsDialog(Component component, ManagedOnlineDoc<FuzDocument> mdoc) {
		super(SwingUtilities.getWindowAncestor(component));
		table = new RightsTable(mdoc);
		table.setShowHeader(true);

		setLayout(layout);

		GridBagHelper.addComponent(this, layout, table, 0, 0, 1, 1, 1.0, 1.0,
			GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, layout, table.getVerticalScrollBar(), 1, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, layout, table.getHorizontalScrollBar(), 0, 1, 2, 1, 1.0, 0.0,
			GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
	}

	public void refresh() {
		setTitle(Translator.translate("RechteUebersicht"));
		table.reload();

		setSize(1200, 700);
	}

}
