package com.telmelia.gui.filmobjects;

import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.CategoryEditors;
import com.telmelia.actions.BoardActions2;
import com.telmelia.gui.filmobjects.categoryrows.CategoryRowModel;
import com.telmelia.gui.filmobjects.categoryrows.FilmObjectCallback;
import com.telmelia.gui.filmobjects.categoryrows.CategoryCellRenderer;
import com.telmelia.gui.filmobjects.categoryrows.FilmObjectTreePanel;
import com.telmelia.resources.Resources;
import com.selrenix.gui.swing.buttons.ButtonFactory;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.tools.swing.ColorPalette;
import com.selrenix.tools.swing.plaf.ButtonUi;
import com.selrenix.tools.swing.plaf.ToggleButtonUi;
import com.selrenix.tools.swing.DocumentAdapter;
import com.selrenix.tools.Layouts;
import com.selrenix.tools.LayoutUtil;
import com.selrenix.tools.swing.SearchField;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;

public class FilmObjectDialog
	extends JDialog
	implements DocChangeListener {

	ManagedDoc<FuzDocument> doc;
	private Category category;
	private Collection<FilmObjectStrip> strips;
	FilmObjectTreePanel tree;

	ButtonGroup buttonGroup = new ButtonGroup();
	private JToggleButton detailsToggle;
	private JToggleButton modeToggle;
	private JToggleButton treeToggle;
	JToggleButton textToggle = new JToggleButton();

	private SuggestionOwner suggestionOwner;


	FilmObject selectedObject = null;
	FilmObject firstObject = null;

	private GridBagLayout mainLayout;

	private JPanel headerPanel;
	private GridBagLayout headerLayout = new GridBagLayout();

	private SearchField searchField;
	private SearchField filterField;

	private void buildUi() {

		headerPanel = new JPanel() {
			@Override
			public Dimension getPreferredSize() {
				// The header's height is pinned to the two toggles' combined height, while its
				// width still follows the layout. Those toggles are only created further down, so
				// this must not be called before they exist. Before their first layout both
				// heights are 0.
				return new Dimension(super.getPreferredSize().width,
					detailsToggle.getHeight() + treeToggle.getHeight());
			}

			@Override
			public Dimension getMinimumSize() {
				return new Dimension(super.getMinimumSize().width,
					detailsToggle.getHeight() + treeToggle.getHeight());
			}

			@Override
			public Dimension getMaximumSize() {
				return new Dimension(super.getMaximumSize().width,
					detailsToggle.getHeight() + treeToggle.getHeight());
			}

			@Override
			protected void paintComponent(Graphics graphics) {
				super.paintComponent(graphics);

				// A separator is drawn only when nothing is stacked below the header. When the
				// suggestion or bottom panel is showing, that panel draws its own separator, so
				// only one line ever appears.
				if (!suggestionOwner.isShowing() &&
					!bottomPanel.isShowing()) {

					graphics.setColor(ColorPalette.withAlpha(100));
					Graphics2D g2 = (Graphics2D) graphics;
					g2.setStroke(new BasicStroke(1.0f));
					g2.drawLine(0, getHeight() - 1, getWidth() - 1,
						getHeight() - 1);
				}
			}
		};
		headerPanel.setOpaque(true);
		headerPanel.setLayout(headerLayout);


		LayoutUtil.install(this);

		searchField = new SearchField(4);
		filterField = new SearchField();

		searchField.getDocument().addDocumentListener(new DocumentAdapter() {
			@Override
			public void documentChanged(DocumentEvent e) {
				updateFilter();
			}
		});

		filterField.getDocument().addDocumentListener(new DocumentAdapter() {
			@Override
			public void documentChanged(DocumentEvent e) {
				updateFilter();
			}
		});

		// Enter does nothing while this field is empty. It moves focus to the filter field while
		// that one is empty, and accepts only once both fields hold text.
		searchField.addActionListener(e -> {
			if (searchField.getText().isEmpty()) {
				return;
			}
			if (filterField.getText().isEmpty()) {
				filterField.requestFocusInWindow();
			} else {
				new AcceptAction().actionPerformed(e);
			}
		});

		// This mirrors the search field: Enter accepts only when both fields are filled.
		filterField.addActionListener(e -> {
			if (filterField.getText().isEmpty()) {
				return;
			}
			if (searchField.getText().isEmpty()) {
				searchField.requestFocusInWindow();
			} else {
				new AcceptAction().actionPerformed(e);
			}
		});

		okButton = new JButton(new AcceptAction());
		closeButton = new JButton(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				closeDialog();
			}
		});
		closeButton.setIcon(Resources.CLOSE_ICON);
		closeButton.setRolloverIcon(Resources.CLOSE_ROLLOVER_ICON);
		closeButton.setPressedIcon(Resources.CLOSE_PRESSED_ICON);
		closeButton.setUI(new ButtonUi());

		okButton.setDefaultCapable(true);
		// Enter anywhere else in the dialog triggers accept.
		getRootPane().setDefaultButton(okButton);

		ButtonFactory.style(okButton);


		LayoutUtil.add(headerPanel, searchField, 0, 0, 1, 1, 0, 0,
			GridBagConstraints.NONE, new Insets(0, 5, 0, 0),
			GridBagConstraints.WEST);
		// Only the filter field has horizontal weight, so it absorbs all spare header width.
		LayoutUtil.add(headerPanel, filterField, 1, 0, 1, 1, 1.0, 0,
			GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
			GridBagConstraints.WEST);
		LayoutUtil.add(headerPanel, okButton, 2, 0, 1, 1, 0, 1.0,
			GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
			GridBagConstraints.EAST);
		// In compact layouts the close button loses its side insets.
		LayoutUtil.add(headerPanel, closeButton, 3, 0, 1, 1, 0, 1.0,
			GridBagConstraints.NONE,
			new Insets(0, Layouts.isCompact() ? 0 : 3, 0,
				Layouts.isCompact() ? 0 : 6),
			GridBagConstraints.EAST);

		headerPanel.setOpaque(true);
		headerPanel.setBackground(panelBackground);

		// Both panels' paint code reads suggestionOwner, so it must exist before either panel is
		// shown.
		suggestionOwner = new SuggestionOwner(this);

		GridBagLayout layout = new GridBagLayout();
		bottomPanel = new JPanel(layout) {
			@Override
			protected void paintComponent(Graphics graphics) {
				super.paintComponent(graphics);
				// This separator is drawn only while the suggestions are hidden; otherwise they
				// form the lower edge.
				if (!suggestionOwner.isVisible()) {
					graphics.setColor(ColorPalette.withAlpha(100));
					Graphics2D g2 = (Graphics2D) graphics;
					g2.setStroke(new BasicStroke(1.0f));
					g2.drawLine(0, getHeight() - 1, getWidth() - 1,
						getHeight() - 1);
				}
			}
		};
		bottomPanel.setBackground(panelBackground);
		bottomPanel.setForeground(ColorPalette.withAlpha(120));
		LayoutUtil.add(bottomPanel, bottomContent, 0, 0, 1, 1, 1.0, 1.0,
			GridBagConstraints.NONE, new Insets(0, 10, 10, 10),
			GridBagConstraints.WEST);

		setBackground(UIManager.getColor("Menu.background"));

		// The tree paints the same menu background as the dialog so the list blends in.
		tree = new FilmObjectTreePanel(doc) {
			@Override
			protected void paintBackground(Graphics2D g2) {
				g2.setColor(UIManager.getColor("Menu.background"));
				g2.fillRect(0, 0, getWidth(), getHeight());
			}
		};
		tree.init();
		((CategoryCellRenderer) tree.getCellRenderer())
			.setRowBackground(UIManager.getColor("Menu.background"));
		((CategoryCellRenderer) tree.getCellRenderer()).setRowOpaque(false);
		tree.setCallback(new FilmObjectCallback() {
			@Override
			public CategoryRowModel.SelectionState selectionFor(CategoryItem item) {
				// selectedObject is checked first, so an item that is both selected and first
				// shows as ALL.
				if (selectedObject == item) {
					return CategoryRowModel.SelectionState.ALL;
				}
				if (firstObject == item) {
					return CategoryRowModel.SelectionState.NONE;
				}
				return selectionStateFor(item);
			}

			// The index shared by all strips, or -1 when they differ.
			@Override
			public int indexOf(FilmObject object) {
				// With no strips this stays -1.
				int result = -1;
				for (FilmObjectStrip strip : strips) {
					int index = BoardActions2.indexIn(strip, object);
					if (result == -1) {
						result = index;
					} else {
						if (result != index) {
							return -1;
						}
					}
				}
				return result;
			}

			@Override
			public void setIndex(FilmObject object, int value) {
				BoardActions2.applyIndex(tree.getRowModel(), strips, object,
					value, getOwner());
			}

			@Override
			public void itemsDeselected(Collection<FilmObject> collection) {
				// The first deselected item is remembered, and the list scrolls to it. An empty
				// collection still reaches the deselect call.
				if (!collection.isEmpty()) {
					firstObject = collection.iterator().next();
					tree.getRowList().scrollTo(
						category.indexOfInCachedList(firstObject), 0);
					tree.repaint();
				}
				CategoryColumn column = ColumnOperations.columnFor(doc, category);
				BoardActions2.deselect(getParent(), doc, strips,
					collection, column);
			}

			@Override
			public void itemsSelected(Collection<FilmObject> collection,
				boolean stayOpen) {
				CategoryColumn column = ColumnOperations.columnFor(doc, category);
				// Only multi-select columns record and scroll to the selected item.
				if (!collection.isEmpty() && !column.singleSelect) {
					selectedObject = collection.iterator().next();
					tree.getRowList().scrollTo(
						category.indexOfInCachedList(selectedObject), 0);
					tree.repaint();
				}
				BoardActions2.select(getParent(), doc, strips, collection,
					column);
				// A single-select column hides the dialog after a choice unless the caller asked
				// it to stay open.
				if (column.singleSelect && !stayOpen) {
					setVisible(false);
				}
			}
		});
		tree.setBorder(null);
		tree.setSelectable(true);
		tree.setDisplayMode(FilmObjectTreePanel.DisplayMode.PREFIX_NAME);
		tree.setShowHeader(false);
		tree.setShowRowNumbers(false);
		tree.setShowCheckboxes(true);
		tree.setShowCounts(true);
		tree.setShowGrid(false);
		((CategoryCellRenderer) tree.getCellRenderer()).setHighlighted(false);
		((CategoryCellRenderer) tree.getCellRenderer()).setRowFont(
			UIManager.getFont("MenuItem.font"));

		detailsToggle = new JToggleButton(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Hiding the header also clears headerItem and re-shows treeToggle. showHeader
				// handles the opposite direction. Either way the dialog is laid out again at its
				// current screen position.
				if (headerPanel.isVisible()) {
					headerPanel.setVisible(false);
					detailsToggle.setVisible(shouldShowDetailsToggle());
					treeToggle.setVisible(true);
					headerItem = null;
				} else {
					showHeader(null);
				}
				LayoutUtil.show(FilmObjectDialog.this,
					getLocationOnScreen(),
					null, null);
			}
		});
		detailsToggle.setUI(new ToggleButtonUi());


		modeToggle = new JToggleButton();
		modeToggle.setUI(new ToggleButtonUi());


		treeToggle = new JToggleButton(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				CategoryEditors.open(
					CategoryEditors.forDocument((DocumentData) doc),
					category, null, false);
			}
		});
		treeToggle.setUI(new ToggleButtonUi());

		// The group makes the toggles mutually exclusive. textToggle belongs to the group but is
		// never added to the layout.
		buttonGroup.add(detailsToggle);
		buttonGroup.add(treeToggle);
		buttonGroup.add(textToggle);

		tree.setBorder(null);

		mainLayout = new GridBagLayout();
		setLayout(mainLayout);
		// The stacked rows are 2 to 6, each spanning both columns. Row 7 splits into the tree
		// (column 0, taking all remaining space) and its scroll bar (column 1, vertical only).
		LayoutUtil.addWithLayout(this, mainLayout, detailsToggle, 0, 2, 2, 1, 1.0, 0,
			GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
			GridBagConstraints.NORTHWEST);
		LayoutUtil
			.addWithLayout(this, mainLayout, headerPanel, 0, 3, 2, 1, 1.0, 0,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0),
				GridBagConstraints.NORTHWEST);
		LayoutUtil.addWithLayout(this, mainLayout, treeToggle, 0, 4, 2, 1, 1.0, 0,
			GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
			GridBagConstraints.NORTHWEST);
		LayoutUtil.addWithLayout(this, mainLayout, bottomPanel, 0, 5, 2, 1, 1.0, 0,
			GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
			GridBagConstraints.NORTHWEST);
		LayoutUtil.addWithLayout(this, mainLayout, suggestionOwner, 0, 6, 2, 1, 1.0, 0,
			GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
			GridBagConstraints.NORTHWEST);
		LayoutUtil
			.addWithLayout(this, mainLayout, tree, 0, 7, 1, 1, 1.0, 1.0,
				GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0),
				GridBagConstraints.NORTHWEST);
		LayoutUtil
			.addWithLayout(this, mainLayout, tree.getScrollBar(), 1, 7,
				1, 1, 0, 1.0,
				GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0),
				GridBagConstraints.NORTHWEST);
		// Header and bottom panels start hidden. The header paint check relies on bottomPanel's
		// visibility.
		headerPanel.setVisible(false);
		bottomPanel.setVisible(false);
	}


}
