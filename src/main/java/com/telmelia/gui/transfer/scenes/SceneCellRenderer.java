/*
 * Draws each scene row of a transfer list as a checkbox whose tick shows whether the list model
 * marks that row's data as chosen, separately from Swing's own row highlight. The list must be a
 * DocumentList backed by a TransferListModel, or the casts fail.
 */
package com.telmelia.gui.transfer.scenes;

import com.telmelia.controller.SceneListUtils;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.gui.documents.DocumentList;
import com.telmelia.gui.transfer.TransferListModel;
import com.selrenix.serialization.data.Data;
import com.selrenix.xtable.xtable.style.TableColors;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.UIManager;

public class SceneCellRenderer extends DefaultListCellRenderer {

	@Override
	public Component getListCellRendererComponent(JList jlist, Object value,
			int index, boolean isSelected, boolean flag) {
		final TransferListModel model = (TransferListModel) jlist.getModel();
		// A new checkbox is built on every call, so no state carries over from one row to the
		// next.
		final JCheckBox checkBox = new JCheckBox();
		checkBox.setText(
				SceneListUtils.describeScene((Scene) value, true, true, false, true, true, ((DocumentList<?>) jlist).getDoc().getDocument()));
		final Data data = model.dataAt(index);
		checkBox.setSelected(model.isSelected(data));
		checkBox.setOpaque(true);

		// Highlighted rows use the look-and-feel focus colours; other rows alternate, so index 2
		// gets the stripe colour and index 3 gets white.
		checkBox
				.setBackground(isSelected ? UIManager
						.getColor("List.focusCellBackground") : index % 2 == 0 ? TableColors.stripeColor
						: Color.white);
		checkBox
				.setForeground(isSelected ? UIManager
						.getColor("List.focusCellForeground") : Color.black);

		return checkBox;

	}
}
