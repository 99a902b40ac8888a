/*
 * Draws each entry of a checkable category list as a panel holding an optional checkbox and a
 * label. The list's model must be a CategoryListModel and the list a CheckableList, since both are
 * cast without a check. The label from DefaultListCellRenderer gets a folder icon and name for
 * folders, or count text for film objects. It is then placed on a panel whose background marks
 * selection or alternates by row.
 */
package com.telmelia.gui.importing;

import com.telmelia.actions.FilmObjectCategoryCounter;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.gui.importdiff.CheckableList;
import com.selrenix.swing.laf.theme.ThemeColors;
import com.selrenix.tools.ColorHex;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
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
		CategoryListModel model = (CategoryListModel) list.getModel();

		Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		
		if (comp instanceof JLabel) {
			JLabel label = (JLabel) comp;
			
			// Folder is tested before FilmObject, so a value matching both is drawn as a folder.
			if (value instanceof Folder) {
				label.setIcon(UIManager.getDefaults().getIcon("Tree.openIcon"));
				label.setText(((Folder) value).name);
			}
			else if (value instanceof FilmObject) {
				FilmObject fiOb = (FilmObject) value;
				label.setText(FilmObjectCategoryCounter.countText((FilmObject) value));
				// film objects outside the current column's category get a blank icon
				if (!model.getColumn().cat.items.contains(fiOb))
					label.setIcon(new EmptyIcon(16, 16));
			}			
			// The label is made transparent and borderless so the composite panel's background and
			// layout show instead.
			label.setOpaque(false);
			label.setBorder(null);
			
			JPanel compositePanel = new JPanel(new GridBagLayout());
			
			// The checkbox appears only when the list is checkable, and its state comes from the
			// model's selection, not from the list's own selection.
			if (((CheckableList)list).isCheckable()) {

				final JCheckBox checkBox = new JCheckBox();
				checkBox.setSelected(model.isSelected(model.itemAt(index)));
				checkBox.setOpaque(false);
				checkBox.setForeground(isSelected?UIManager.getColor("List.focusCellForeground"):Color.black);

				ColorHex.addComponent(
						compositePanel, checkBox, 0, 1, 1, 1, 0, 0, 
						GridBagConstraints.NONE, new Insets(0,0,0,2), GridBagConstraints.WEST);
				
			}
			// The label gets weights of 1, so it takes the spare width beside the zero-weight
			// checkbox.
			ColorHex.addComponent(
					compositePanel, label, 1, 1, 1, 1, 1, 1, 
					GridBagConstraints.NONE, new Insets(0,0,0,2), GridBagConstraints.WEST);
				
				
			
			// Selected rows use the focus background; otherwise even indexes such as 0 and 2 get
			// the alternate row colour, and odd ones such as 1 get white.
			compositePanel.setBackground((isSelected ? 
					UIManager.getColor("List.focusCellBackground") : 
					((index%2==0)?ThemeColors.alternateRowBackground:Color.white)));
			
			comp = compositePanel;
		}
		
		return comp;
		
	}
}
