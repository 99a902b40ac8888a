/*
 * Shows a banner on the look and feel's list-selection background, stating how many selected items
 * of which category will be printed, with a close button that ends selection printing. All state
 * comes from the SelectionPrintSource passed in. refresh reads the mode and items from it and sets
 * the visibility and text, and the close button calls its clearSelectionPrintMode.
 */
package com.telmelia.gui.print.selection;

import com.telmelia.controller.FilmObjectActions;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.gui.print.controls.SmallButton;
import com.telmelia.gui.print.controls.SmallLabel;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.ColorUtils;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class SelectionPrintPnl extends JPanel {
	/**
	 * Every mode, item and close query goes through this source; the panel keeps no selection
	 * state of its own.
	 */
	SelectionPrintSource source;
	GridBagLayout layout = new GridBagLayout();
	private JLabel messageLbl = new SmallLabel();
	private JButton closeBtn;

	public SelectionPrintPnl(SelectionPrintSource source) {
		this.source = source;
		setLayout(layout);

		// Light gray (240) text on the selection background; the hover listener below switches the
		// button between 240 and 255.
		messageLbl.setForeground(ColorUtils.gray(240));
		messageLbl.setFont(messageLbl.getFont().deriveFont(Font.BOLD));

		closeBtn = new SmallButton("\u2715");
		// This panel does not hide itself here; its visibility changes only in refresh.
		closeBtn.addActionListener(e -> source.clearSelectionPrintMode());
		// brighten the close button while hovered
		closeBtn.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				closeBtn.setForeground(ColorUtils.gray(255));
			}

			@Override
			public void mouseExited(MouseEvent e) {
				closeBtn.setForeground(ColorUtils.gray(240));
			}
		});
		closeBtn.setBorderPainted(false);
		closeBtn.setOpaque(false);
		closeBtn.setForeground(ColorUtils.gray(240));
		closeBtn.setBorder(null);
		closeBtn.setFont(closeBtn.getFont().deriveFont(Font.BOLD));
		closeBtn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		// The label takes all extra width (weightx 1.0), which keeps the close button at the east
		// edge.
		GridBagHelper.addComponent(this, layout, messageLbl, 0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL,
				new Insets(10, 10, 10, 0), GridBagConstraints.WEST);
		GridBagHelper.addComponent(this, layout, closeBtn, 1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NONE,
				new Insets(10, 0, 10, 15), GridBagConstraints.EAST);

		// Swing paints the background color set next only for an opaque component.
		setOpaque(true);
		setBackground(UIManager.getColor("List.selectionBackground"));
	}

	public void refresh() {
		setVisible(source.isSelectionPrintMode());
		// The text is rewritten only when there is at least one item; with an empty list the label
		// keeps its previous text. The category comes from the first item alone. Example: three
		// items in a category named Cast give the format arguments {3, Cast}.
		if (source.isSelectionPrintMode() && !source.getSelectionPrintItems().isEmpty()) {
			List<CategoryItem> catItems = source.getSelectionPrintItems();
			CategoryColumn catcol = FilmObjectActions
					.getCategoryColumn(catItems.get(0), (SerializableData) source.getPrintPrefPnl().getDoc());
			messageLbl.setText(Translator.format("_EsWerdenXAusgewaehlteElementDerKategorieXGedruckt",
					new Object[] { catItems.size(), catcol.getName() }));
		}
		// The label and button visibility follow the same mode as the panel.
		messageLbl.setVisible(source.isSelectionPrintMode());
		closeBtn.setVisible(source.isSelectionPrintMode());
	}
}
