/*
 * Draws each row of a transfer list as a small panel holding the default list label, adjusted for
 * folders and film objects, and, when the DocumentList is checkable, a check box before it. It
 * casts the list to DocumentList and the model to FilmObjectListModel, so it throws
 * ClassCastException on any other list or model. For each row it reads the model's current column
 * and its selection state for that row's data.
 */
package com.telmelia.gui.transfer.filmobjects;

import com.telmelia.controller.FilmObjectActions;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.gui.documents.DocumentList;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.xtable.xtable.style.TableColors;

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
		
		@Override public Component getListCellRendererComponent(JList jlist, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			final FilmObjectListModel model = (FilmObjectListModel) jlist.getModel();
			Component comp = super.getListCellRendererComponent(jlist, value, index, isSelected, cellHasFocus);
			if (comp instanceof JLabel) {
				JLabel label = (JLabel) comp;
				if (value instanceof Folder) {
					label.setIcon(UIManager.getDefaults().getIcon("Tree.openIcon"));
					label.setText(((Folder) value).name);
				} else if (value instanceof FilmObject) {
					FilmObject fo = (FilmObject) value;
					label.setText(FilmObjectActions.getDisplayName((FilmObject)value));
					// A film object that is not among the items of the selected column's category
					// gets a blank 16×16 icon. getColumn() must be non-null here, or this line
					// throws NullPointerException.
					if (!model.getColumn().cat.items.contains(fo)) {
						label.setIcon(new EmptyIcon(16, 16));
					}
				}
				// The label is made transparent and borderless so the panel's background, not the
				// label's own selection styling, shows the row state.
				label.setOpaque(false); label.setBorder(null);
				JPanel pnl = new JPanel(new GridBagLayout());
				if (((DocumentList)jlist).isCheckable()) {
					// A new check box is built on every call; its tick mirrors model.isSelected
					// for the row's data, and its text colour switches to the focus foreground on
					// selected rows.
					final JCheckBox RENDER_CHECKBOX = new JCheckBox();
					Data data = model.dataAt(index);
					RENDER_CHECKBOX.setSelected(model.isSelected(data));
					RENDER_CHECKBOX.setOpaque(false);
					RENDER_CHECKBOX.setForeground(isSelected ? UIManager.getColor("List.focusCellForeground") : Color.black);
					GridBagHelper.addComponent(pnl, RENDER_CHECKBOX, 0, 1, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(0, 0, 0, 2), GridBagConstraints.WEST);
				}
				GridBagHelper.addComponent(pnl, label, 1, 1, 1, 1, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 2), GridBagConstraints.WEST);
				// Selected rows use the focus-cell background; other rows alternate, with even
				// indexes (0, 2, 4…) in the table's alternate row colour and odd ones in white.
				pnl.setBackground(isSelected ? UIManager.getColor("List.focusCellBackground") :
					(index % 2 == 0 ? TableColors.alternateRowColor : Color.white));
				return pnl;
			} else return comp;
		}
	}
