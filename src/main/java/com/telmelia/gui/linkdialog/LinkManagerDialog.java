/*
 * Shows the document's links as a vertical list of LinkPanel rows, next to buttons that create a
 * link, delete the selected link or propagate it. The dialog listens for changes on the managed
 * document. On each change it rebuilds or rebinds the rows while it is showing, then passes the
 * event's selection wish to a SelectionWishHandler that selects rows of the LinkPanelList.
 * Selection is kept in the panels themselves: getSelectedPanel returns the first selected one, and
 * selectPanel or selectLink set every flag before updating the buttons.
 */
package com.telmelia.gui.linkdialog;

import com.telmelia.controller.LinkActions;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.linkmanager.Link;
import com.telmelia.fuzdata.linkmanager.LinkManager;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.gui.selection.SelectionWishHandler;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.InfoLabel;
import com.selrenix.tools.gui.window.FramedWindow;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class LinkManagerDialog extends FramedWindow implements DataView, DocChangeListener{
	ManagedDoc<FuzDocument> doc;
	private GridBagLayout gridLayout = new GridBagLayout();

	private boolean refreshing = false;
	private JLabel hintLabel = new InfoLabel();
	private JButton newLinkButton = new JButton();
	private JButton deleteButton = new JButton();
	private JButton refreshButton = new JButton();
	private GridBagLayout listLayout = new GridBagLayout();
	private LinkPanelList linkPanels = new LinkPanelList(listLayout);
	private JScrollPane scrollPane = new JScrollPane(linkPanels);
	private SelectionWishHandler selectionSync;
	
	public LinkManagerDialog(FuzWindow fuzWindow) {
		super(fuzWindow);
		// doc must be set before layoutComponents, because the SelectionWishHandler created there and
		// every LinkPanel read it.
		this.doc = fuzWindow.getManagedDoc();
		layoutComponents();
		registerListeners();
		refreshTexts();
	}

	private void layoutComponents() {
		setLayout(gridLayout);
		// Constraint values: 2 is horizontal fill, 1 is both and 18 is the north-west anchor. The
		// hint spans the top row, and the buttons stack in column 1 beside the scroll pane.
		GridBagHelper.addComponent(this, gridLayout, hintLabel, 0, 0, 1, 1, 1.0, 0, 2,new Insets(25, 25, 10, 25), 18);
		// The scroll pane spans rows 1 to 3, so each button sits in its own row alongside the
		// list.
		GridBagHelper.addComponent(this, gridLayout, scrollPane, 0, 1, 1, 3, 1.0, 1.0, 1,new Insets(5, 25, 25, 25), 18);
		GridBagHelper.addComponent(this, gridLayout, newLinkButton, 1, 1, 1, 1, 0.0, 0.0, 2,new Insets(5,5,5,25), 18);
		GridBagHelper.addComponent(this, gridLayout, deleteButton, 1, 2, 1, 1, 0.0, 0.0, 2,new Insets(5, 5, 5, 25), 18);
		// Only the refresh button has weighty 1, so its cell takes the extra height and all three
		// buttons stay packed at the top.
		GridBagHelper.addComponent(this, gridLayout, refreshButton, 1, 3, 1, 1, 0.0, 1.0, 2,new Insets(5, 5, 25, 25), 18);

		this.setSize(1000, 450);
		// linkPanels serves as both the selectable view and the row model that the handler maps
		// selection wishes onto.
		selectionSync = new SelectionWishHandler(doc, linkPanels, linkPanels);
	}

	private void registerListeners() {
		doc.addDocChangeListener(this);

		newLinkButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				LinkActions.createLink(doc);
			}
		});

		deleteButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Delete and refresh do nothing when no panel is selected.
				Link link = getSelectedLink();
				if (link != null) {
					LinkActions.deleteLink(doc, link);
				}
			}
		});

		refreshButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Link link = getSelectedLink();
				if (link != null) {
					LinkActions.propagateLink(LinkManagerDialog.this, doc, link);
				}
			}
		});
	}

	@Override
	public void docChanged(DocChangeEvent event) {
		// A hidden dialog is not rebuilt; its rows catch up on the next change that arrives while
		// it is showing.
		if (isShowing()) {
			refreshLinkPanels();
		}
		// This runs even when the dialog is hidden, and it only applies wishes aimed at
		// LinkSelectionTarget.
		selectionSync.applySelectionWish(event.change.selectionWish, LinkSelectionTarget.class);
	}

	public Link getSelectedLink() {
		LinkPanel pnl = getSelectedPanel();
		if (pnl != null) {
			return pnl.getLink();
		} else {
			return null;
		}
	}

	public LinkPanel getSelectedPanel() {
		// The cast relies on refreshLinkPanels adding only LinkPanel children; the method returns
		// null if none is selected.
		for (Component comp : linkPanels.getComponents()) {
			LinkPanel linkPnl = (LinkPanel) comp;
			if (linkPnl.isSelected()) {
				return linkPnl;
			}
		}
		return null;
	}

	public void selectPanel(LinkPanel selPnl) {
		for (Component comp : linkPanels.getComponents()) {
			LinkPanel linkPnl = (LinkPanel) comp;
			// Comparison is by reference, so passing null or a foreign panel deselects every row.
			linkPnl.setSelected(linkPnl == selPnl);
		}
		repaint();
		updateButtons();
	}

	public void selectLink(Link link) {
		for (Component comp : linkPanels.getComponents()) {
			LinkPanel linkPnl = (LinkPanel) comp;
			// This matches by reference, so a copy of a link with the same identifier selects
			// nothing and clears all rows.
			linkPnl.setSelected(linkPnl.getLink() == link);
		}
		repaint();
		updateButtons();
	}

	public void refreshTexts() {
		hintLabel.setText(Translator.translate("LinkmanagerErklaerung"));
		newLinkButton.setText(Translator.translate("NeuerLink"));
		deleteButton.setText(Translator.translate("Loeschen"));
		refreshButton.setText(Translator.translate("LinkAktualisieren"));
		setTitle(Translator.translate("LinkManager"));
	}

	public void updateButtons() {
		Link sellink = getSelectedLink();
		// Creating a link depends only on edit rights, and deleting needs a selection. Refresh
		// also needs the selected link to be inconsistent with the document.
		newLinkButton.setEnabled(RightsCtrl.canEditDocument(doc));
		deleteButton.setEnabled(sellink != null);
		refreshButton.setEnabled(sellink != null && !LinkActions.isLinkConsistent(doc.getDocument(), sellink));
	}

	// Rebuilds the panel list when the number of links changed, then binds each panel to its link.
	public void refreshLinkPanels() {
		try {
			refreshing = true;
			LinkManager lm = doc.getDocument().content.linkManager;
			// Panels are rebuilt only when the count differs; with an equal count the existing
			// panels, including their selection flags, are rebound in place. For example, 3 panels
			// and 4 links means all are removed and 4 new ones are added.
			if (linkPanels.getComponentCount() != lm.links.size()) {
				linkPanels.removeAll();
				for (int i = 0; i < lm.links.size(); i++) {
					// Each new panel goes in the next grid row. Only the last row gets weighty 1,
					// so the rows stay packed at the top.
					GridBagHelper.addComponent(linkPanels, listLayout, new LinkPanel(this), 0, linkPanels.getComponentCount(), 1, 1,1.0, i == lm.links.size() - 1 ? 1 : 0, 2, new Insets(0, 0, 0, 0), 18);
				}
			}
			for (int i = 0; i < lm.links.size(); i++) {
				Link link = lm.links.get(i);
				// Panel i is bound to link i, which relies on the counts matching after the block
				// above.
				LinkPanel linkPnl = (LinkPanel) linkPanels.getComponent(i);
				linkPnl.setLink(link);
			}
		} finally {
			refreshing = false;
		}
		// This runs after binding so the button states reflect the newly bound links.
		updateButtons();
		repaint();
	}
}
