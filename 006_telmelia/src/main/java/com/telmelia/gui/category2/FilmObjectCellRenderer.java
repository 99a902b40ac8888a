/*
 * Draws each cell of the category list. Folders show the open-folder tree icon and their name.
 * Film objects show their display name, and get a blank 16x16 icon when they are outside the
 * column's category. The label is then wrapped in a `GridBagLayout` panel, with a checkbox in
 * front when the list is checkable, and the panel carries the selection or alternating-row
 * background. The casts mean the list must be a `DocumentList` whose model is a
 * `CategoryTableModel`.
 */
package com.telmelia.gui.category2;

import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.actions.CategoryActions2;
import com.telmelia.gui.documents.DocumentList;
import com.selrenix.gui.laf.colors.TableColors;
import com.selrenix.tools.LayoutUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.jdesktop.swingx.icon.EmptyIcon;

public class FilmObjectCellRenderer extends DefaultListCellRenderer {

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// For film objects the model's column is dereferenced, so a column must be set before such
		// a value is drawn.
		CategoryTableModel model = (CategoryTableModel)list.getModel();
		Component superList = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		
		// Only a `JLabel` from the default renderer is wrapped; any other component is returned
		// unchanged.
		if (superList instanceof JLabel) {
			JLabel lbl = (JLabel) superList;
			
			if (value instanceof Folder) {
				lbl.setIcon(UIManager.getDefaults().getIcon("Tree.openIcon"));
				lbl.setText(((Folder) value).name);
				
			} else if (value instanceof FilmObject) {
				FilmObject o = (FilmObject) value;
				lbl.setText(CategoryActions2.getDisplayName((FilmObject) value));
				// objects not in the column's category get an empty icon
				if (!model.getColumn().cat.items.contains(o))
					lbl.setIcon(new EmptyIcon(16, 16));
			}
			// The label is made transparent and borderless so the panel's background shows
			// through; the focus border set by the superclass is dropped.
			lbl.setOpaque(false);
			lbl.setBorder(null);
			// A new panel is built on every call.
			JPanel pnl = new JPanel(new GridBagLayout());
			
			if (((DocumentList) list).isCheckable()) {
				JCheckBox box = new JCheckBox();
				// The checkbox state comes from the model's checked state for the item at this row
				// index.
				box.setSelected(model.isChecked(model.getItem(index)));
				box.setOpaque(false);
				box.setForeground(isSelected ? UIManager.getColor("List.focusCellForeground") : Color.black);
				LayoutUtil.addToGrid(pnl, box, 0, 1, 1, 1, 0, 0, 0, new Insets(0,0,0,2), 17);
			}
			LayoutUtil.addToGrid(pnl, lbl, 1, 1, 1, 1, 1, 1, 0, new Insets(0,0,0,2), 17);
			// A selected row uses the focus background. Otherwise even rows use the alternate
			// colour and odd rows are white, so index 0 is alternate and index 1 is white.
			pnl.setBackground(isSelected ? UIManager.getColor("List.focusCellBackground") : index % 2 == 0 ?  TableColors.ALTERNATE_ROW : Color.white);
			return pnl;
			
		}
		return superList;
	}

}
