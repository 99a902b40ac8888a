/*
 * Draws each row of a scene list as a fresh JCheckBox whose text comes from SceneUtils.sceneLabel.
 * The tick comes from the list's DocListModel, and rows use alternating colours unless they are
 * selected. The list must be a DocumentList with a DocListModel, or the casts fail.
 */
package com.telmelia.gui.scene;

import static com.selrenix.ui.swing.colors.ListColors.rowColor;

import com.telmelia.actions.SceneUtils;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.gui.documents.DocListModel;
import com.telmelia.gui.documents.DocumentList;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.UIManager;

public class SceneCellRenderer extends DefaultListCellRenderer {
	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index,
	                                              boolean iss, boolean chf) {
		//value contains the scene to be rendered
		//a JCheckBox is used as the render component
		DocListModel<Scene> listModel = (DocListModel<Scene>) list.getModel();
		JCheckBox check = new JCheckBox();
		Scene scene = (Scene) value;
		// The label needs the owning document, which is read from the DocumentList's managed
		// document.
		FuzDocument doc = ((DocumentList)list).getManagedDoc().getDoc();
		String label = SceneUtils.sceneLabel(scene,
				true, true, false, true,
				true, doc);
		check.setText(label);
		// The row index is first mapped through checkedAt, and isChecked is then asked about that
		// entry.
		check.setSelected(listModel.isChecked(listModel.checkedAt(index)));
		// Opaque is needed so the background set next is actually painted.
		check.setOpaque(true);
		// Selected rows take the look-and-feel focus colours. Other rows alternate: index 0 gets
		// rowColor, index 1 gets white, index 2 gets rowColor again.
		check.setBackground(iss ? UIManager.getColor("List.focusCellBackground") :
				index % 2 == 0 ? rowColor : Color.white);
		check.setForeground(iss ? UIManager.getColor("List.focusCellForeground") : Color.black);

		return check;
	}
}
