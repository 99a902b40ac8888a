/*
 * Borderless status button whose icon reflects the access mode of the current AccessControlledItem
 * and which opens an AccessRightsDialog when clicked. It registers itself as a change listener on
 * the managed document, so each document change re-evaluates the icon and visibility; setRights
 * does the same when the item changes.
 */
package com.telmelia.gui.status;

import com.telmelia.controller.UserManager;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.resources.ResourceIcons;
import com.telmelia.rights.AccessControlledItem;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.PlatformUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.plaf.basic.BasicButtonUI;

public class RightsButton extends JButton implements DataView, DocChangeListener {

	ManagedDoc<FuzDocument> doc;
	AccessControlledItem rights;

	public RightsButton(ManagedDoc<FuzDocument> mdoc) {
		doc = mdoc;
		configureAppearance();
		registerListener();
		refreshTexts();
	}

	private void configureAppearance() {
		if (PlatformUtils.isMac()) {
			setUI(new BasicButtonUI());
		}
		setOpaque(false);
		setIcon(ResourceIcons.lockOpenGreen);
		setBorder(null);
		setBorderPainted(false);
	}

	private void registerListener() {
		doc.addDocChangeListener(this);
		addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				openDialog();
			}
		});
	}

	public void openDialog() {
		// With no item the dialog still opens, showing no name and no editable choices; an item
		// the user cannot write to blocks the dialog.
		if ((rights != null) && !rights.canWriteDoc(doc)) {
			return;
		}
		AccessRightsDialog window = new AccessRightsDialog(this, doc, getBounds(), this, rights);
		window.setVisible(true);
	}

	public void setRights(AccessControlledItem item) {
		// The identity check skips the refresh when the same item is set again.
		if (rights != item) {
			rights = item;
			refreshIcon();
		}
	}

	@Override
	public void docChanged(DocChangeEvent event) {
		refreshIcon();
	}

	public void refreshIcon() {
		// The button stays hidden unless an item is set and the document is a shared online
		// document.
		if ((rights != null) && UserManager.isSharedOnlineDoc(doc)) {
			setIcon(rights.getAccess().getIcon());
			setRolloverIcon(rights.getAccess().getIcon());
			setDisabledIcon(ResourceIcons.lockOpenBlack);
			setVisible(true);
		} else {
			setVisible(false);
		}
	}

	public void refreshTexts() {
	}

}
