/*
 * Shows the items of one category of a document as a table, with a toolbar of creation and
 * extra-menu buttons, a category button bar, a search field, an inspector panel and a rights
 * panel. The constructor registers the view as a document change listener, builds the components,
 * wires listeners and key bindings, then calls refresh. refresh pushes the current category column
 * into the title, table, inspector and rights panel, and enables buttons according to write
 * rights. On each document change while the view is showing, docChanged stores the current
 * selection under the previous document version, refreshes, and reapplies a selection wish carried
 * by the change or one stored for an undo or redo target version.
 */
package com.telmelia.gui.filmobjects.managedlg;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.CategoryActions;
import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.FuzWindowController;
import com.telmelia.controller.ManageDlgEditActions;
import com.telmelia.controller.ManagerMenuActions;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.ViewWindowSettingsUtil;
import com.telmelia.controller.transfer.TransferDialogs;
import com.telmelia.controller.transfer.TransferType;
import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.gui.filmobjects.CategoryListEntry;
import com.telmelia.gui.filmobjects.table.FOTable;
import com.telmelia.gui.filmobjects.table.FOTableCellRenderer;
import com.telmelia.gui.filmobjects.table.FOTableModel;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.status.RightsPanel;
import com.telmelia.gui.toolbar.CategoryButton;
import com.telmelia.licensing.LicenseState;
import com.telmelia.resources.ResourceIcons;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.selrenix.GUITools.UIs.Aqua.AquaUnifiedToolbarSeperator;
import com.selrenix.rest.DataView;
import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.gui.GuiFonts;
import com.selrenix.rest.gui.ShownView;
import com.selrenix.rest.gui.toolbar.Toolbar;
import com.selrenix.rest.gui.toolbar.ToolbarButton;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.SelectionFocus;
import com.selrenix.tools.swing.DocumentAdapter;
import com.selrenix.tools.gui.buttons.MenuButton;
import com.selrenix.tools.swing.mouse.PopupMouseAdapter;
import com.selrenix.xtable.xtable.EResizeType;
import com.selrenix.xtable.xtable.render.DefaultRowStyle;
import com.selrenix.xtable.xtable.resize.ResizeEvent;
import com.selrenix.xtable.xtable.resize.ResizeListener;
import com.selrenix.xtable.xtable.sorting.ModelSorter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Panel that lists the items of one category, with a toolbar, a search field
 * and an inspector for the selected item.
 */
public class CategoryView extends JPanel implements DataView, DocChangeListener, ShownView<ManagedDoc<FuzDocument>> {

	public static final int PREFERRED_WIDTH = 600;

	/**
	 * Document handle used for listener registration, window settings and the import dialog; the
	 * cached doc below is used for column, window, rights and board lookups.
	 */
	private ManagedDoc<FuzDocument> managedDoc;
	private FuzDocument doc;

	private JPanel mainPanel;

	/**
	 * Holds the create buttons, the extra-menu button, the title, the category bar, the search
	 * field and the sort button in one GridBag row.
	 */
	Toolbar toolbar;
	private GridBagLayout tableLayout;
	private JPanel tablePanel;

	private JLabel titleLabel;
	private JTextField searchField;

	/**
	 * Lists the items of the current category; its selection drives the extra menu, saveSelection
	 * and the inspector.
	 */
	public FOTable table;
	private FOTableCellRenderer tableSettings;
	/**
	 * Toggle-style toolbar button built from the inspector action, placed after the search field.
	 */
	private ToolbarButton sortButton;

	/**
	 * Shows the selected item; whether it is visible follows inspectorVisible in the window
	 * settings, applied by refresh.
	 */
	public FilmObjectPanel inspector;

	/**
	 * firstButton creates an element, middleButton a folder, deleteButton deletes; refresh enables
	 * all three only when the current column is writable.
	 */
	private ToolbarButton firstButton, middleButton, deleteButton;
	private MenuButton popupButton;
	/**
	 * Wraps a MenuButton whose popup menu is emptied and rebuilt every time it opens.
	 */
	private ToolbarButton lastButton;

	/**
	 * Shown when a popup trigger happens over the table.
	 */
	private ManageMenu contextMenu;

	/**
	 * Buttons for the category columns; hidden in the window's simple view and highlighted for the
	 * current column by refresh.
	 */
	CategoryButtonPanel categoryBar;

	/**
	 * Selection snapshots keyed by document version; saveSelection stores one under the version
	 * before each change, and docChanged looks them up for undo and redo targets.
	 */
	private HashMap<Long, CategoryListEntry> selectionWishes = new HashMap<Long, CategoryListEntry>();

	protected RightsPanel rightsPanel;
	/**
	 * Current column; its cat field is the category shown. Set to the first column in the
	 * constructor and replaced by setCategory; refresh dereferences it, so it must be set before
	 * refresh runs.
	 */
	private CategoryColumn categoryColumn;

	/**
	 * Guava multimap sized for about 7 categories with about 5 values each.
	 */
	public Multimap<Category, String> categoryValues = HashMultimap.create(7, 5);

	/**
	 * ----------------------------------------------------------
	 * CONSTRUCTORS
	 * ----------------------------------------------------------
	 */
	public CategoryView(ManagedDoc<FuzDocument> mdoc) {
		// The order matters: doc must be set before the column lookup, categoryColumn before
		// buildPanels (which calls getCategory for the inspector), the components before listeners
		// and key bindings attach to them, and refresh last because it reads every component.
		managedDoc = mdoc;
		doc = mdoc.getDocument();
		// Default ist die erste Kategorie:
		categoryColumn = ColumnActions.getCategoryColumns(doc).get(0);
		mdoc.addDocChangeListener(this);
		buildPanels();
		addListeners();
		installKeyBindings();
		refresh();
	}

	private void buildPanels() {
		mainPanel = new JPanel() {
			@Override
			public void paint(Graphics g) {
				super.paint(g);
				if (inspector.isVisible()) {
				}
			}
		};

		GridBagLayout gbl = new GridBagLayout();
		mainPanel.setLayout(gbl);
		mainPanel.setOpaque(true);

		setLayout(new BorderLayout(0, 0));
		add(mainPanel, BorderLayout.CENTER);

		tableLayout = new GridBagLayout();
		tablePanel = new JPanel(tableLayout) {
			@Override
			public void paint(Graphics g) {
				super.paint(g);
			}
		};

		// The title label reports 120 px as its preferred, minimum and maximum width, so the
		// components to its right keep their place whatever the length of the category title.
		int fixedWidth = 120;
		titleLabel = new JLabel() {
			@Override
			public Dimension getPreferredSize() {
				return new Dimension(fixedWidth, super.getPreferredSize().height);
			}

			@Override
			public Dimension getMaximumSize() {
				return new Dimension(fixedWidth, super.getMaximumSize().height);
			}

			@Override
			public Dimension getMinimumSize() {
				return new Dimension(fixedWidth, super.getMinimumSize().height);
			}
		};
		titleLabel.setFont(GuiFonts.getLabelFont());

		categoryBar = new CategoryButtonPanel(managedDoc);

		toolbar = new Toolbar();
		toolbar.setLayout(new GridBagLayout());

		rightsPanel = new RightsPanel(managedDoc);

		sortButton = new ToolbarButton(new ManagerMenuActions.InspectorAction(this), true, false);

		// Created with the current category, which is why categoryColumn has to be set before
		// buildPanels runs.
		inspector = new FilmObjectPanel(managedDoc, getCategory(), this);

		firstButton = new ToolbarButton(new ManagerMenuActions.NewElementAction(this), "first");
		deleteButton = new ToolbarButton(new ManageDlgEditActions.DeleteAction(this), true);
		middleButton = new ToolbarButton(new ManagerMenuActions.NewFolderAction(this), "middle");
		lastButton = new ToolbarButton(new MenuButton(ResourceIcons.settings49), "last");

		((MenuButton) lastButton.getButton()).getPopupMenu().addPopupMenuListener(new PopupMenuListener() {
			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			}

			/**
			 * ----------------------------------------------------------
			 * POPUP: ExtraMenu
			 * ----------------------------------------------------------
			 */
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				// The menu is rebuilt from scratch on each opening so it matches the current
				// selection and rights. Entries: sort submenu (write rights), replace (one or more
				// selected, write), merge (two or more selected, write), abbreviation (one or more
				// selected, write), print selection (one or more selected, any rights), import
				// (non-standard edition, write). Example: one row selected without write rights
				// gives only print selection, with no separator because the menu is still empty at
				// that point.
				JPopupMenu pm = ((MenuButton) lastButton.getButton()).getPopupMenu();
				pm.removeAll();
				// Rights are checked once per opening and reused for every entry below.
				boolean hasWriteRights = canWrite();

				if (hasWriteRights) {
					pm.add(buildSortMenu());
					pm.add(new JSeparator());
				}

				if (table.selection.getSelectedCount() > 0 && hasWriteRights) {
					pm.add(new JMenuItem(new ManagerMenuActions.ReplaceAction(CategoryView.this)));
				}
				if (table.selection.getSelectedCount() > 1 && hasWriteRights) {
					pm.add(new JMenuItem(new ManagerMenuActions.MergeAction(CategoryView.this)));
				}

				// "Abkürzung" ermitteln
				if (table.selection.getSelectedCount() > 0 && hasWriteRights) {
					// A separator is added only when entries already exist, so the menu never
					// starts with one.
					if (pm.getComponentCount() > 0)
						pm.add(new JSeparator());
					pm.add(new JMenuItem(new ManagerMenuActions.AutoAbbreviationAction(CategoryView.this)));
				}

				// printselection
				if (table.selection.getSelectedCount() > 0) {
					if (pm.getComponentCount() > 0)
						pm.add(new JSeparator());
					pm.add(new JMenuItem(new ManagerMenuActions.PrintSelectionAction(CategoryView.this)));
				}

				// The import entry opens the transfer dialog for film objects with an empty
				// preselection list; the edition is looked up on the managed document cast to
				// SerializableData.
				if (!LicenseState.getEditionOf((SerializableData) managedDoc).isStandard() && hasWriteRights) {
					pm.add(new JMenuItem(new LabelAction() {
						@Override
						protected String getLabel() {
							return Translator.translate("AusAnderemProjektImportieren")  + "...";
						}
						@Override
						public void actionPerformed(ActionEvent ae) {
							TransferDialogs.showImport(FuzWindowController.getWindow(managedDoc),
									managedDoc,
									TransferType.FILMOBJECTS,
									Lists.newArrayList());
						}
					}));
				}
			}
		});

		searchField = new JTextField(10);
		GridBagHelper.makeSearchField(searchField);

		table = new FOTable(managedDoc);

		tableSettings = new FOTableCellRenderer(table);
		tableSettings.setStripCountMode(0);
		tableSettings.setUnreadMarksMode(0);

		FOTableModel tableModel = new FOTableModel(table) {
		};

		// The model is installed together with a sorter over the same model and the renderer
		// configured above; column control is hidden and columns auto-fit.
		table.installModel(tableModel, new ModelSorter(tableModel), tableSettings);
		table.setColumnControlVisible(false);
		table.setAutoFit(true);
		table.setRowStyle(new DefaultRowStyle());

		contextMenu = new ManageMenu(this);

		/*
		 * Add components
		 */
		Color col = Color.red;
		// Vertical insets for the toolbar row: 0 above and 4 below; the title adds 3 to the top (3
		// px) so its text sits lower than the buttons.
		int top = 0;
		int bot = 4;

		// Only the category bar is given a horizontal weight (1.0) and BOTH fill, so it takes up
		// any spare toolbar width while the other components keep their preferred size.
		GridBagHelper.addComponent(toolbar, firstButton, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(top, 5, bot, 0), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(toolbar, middleButton, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(top, 0, bot, 0), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(toolbar, lastButton, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(top, 0, bot, 0), GridBagConstraints.NORTHWEST);

		GridBagHelper.addComponent(toolbar, titleLabel, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(top + 3, 20, bot, 15), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(toolbar, categoryBar, 1, 1, 1.0, 0.0, GridBagConstraints.BOTH, new Insets(top, 0, bot, 0), GridBagConstraints.NORTH);
		GridBagHelper.addComponent(toolbar, searchField, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(top, 0, bot, 7), GridBagConstraints.NORTHEAST);
		GridBagHelper.addComponent(toolbar, sortButton, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(top, 0, bot, 7), GridBagConstraints.NORTHWEST);

		// The table and its two scrollbars are placed as separate grid cells: table at (0,1),
		// vertical bar at (1,1) spanning two rows, horizontal bar at (0,2) below the table.
		GridBagHelper.addComponent(tablePanel, tableLayout, table, 0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(tablePanel, tableLayout, table.getVerticalScrollBar(), 1, 1, 1, 2, 0.0, 1.0, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHEAST);
		GridBagHelper.addComponent(tablePanel, tableLayout, table.getHorizontalScrollBar(), 0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
		table.getHorizontalScrollBar().setAutoShow(false);

		// Main grid: row 0 the toolbar across three columns, row 1 a horizontal separator, row 2
		// the table panel, a vertical separator and the inspector, row 4 the rights panel across
		// two columns. Only the table panel takes weight in both directions; the inspector gets
		// vertical weight only.
		GridBagHelper.addComponent(mainPanel, gbl, toolbar, 0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(mainPanel, gbl, new AquaUnifiedToolbarSeperator(AquaUnifiedToolbarSeperator.orientation.horizontal), 0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.SOUTH);
		GridBagHelper.addComponent(mainPanel, gbl, tablePanel, 0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(mainPanel, gbl, new AquaUnifiedToolbarSeperator(AquaUnifiedToolbarSeperator.orientation.vertical), 1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.SOUTH);
		GridBagHelper.addComponent(mainPanel, gbl, inspector, 2, 2, 1, 1, 0.0, 1.0, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(mainPanel, gbl, rightsPanel, 0, 4, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);

		refreshLabels();
	}

	/**
	 * ----------------------------------------------------------
	 * ADD LISTENERS
	 * ----------------------------------------------------------
	 */
	private void addListeners() {

		searchField.getDocument().addDocumentListener(new DocumentAdapter() {
			@Override
			public void documentChanged(DocumentEvent e) {
				// Surrounding whitespace is dropped, and blank text is passed as null rather than
				// an empty string; e.g. "  ab " searches for "ab", "   " passes null.
				String str = searchField.getText().trim();
				if (str.isEmpty())
					str = null;
				table.searchAndHighlight(str);
			}
		});

		searchField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				// Clearing the text fires the document listener above, which passes null to the
				// table search.
				searchField.setText("");
			}
		});

		table.getSelectionNotifier().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Intermediate events during a drag are skipped; only the final selection is
				// handled.
				if (e.getValueIsAdjusting()) {
					return;
				}
				CategoryItem selItem = table.getSelectedItem();

				// The inspector is updated only when the selected item differs and the inspector
				// is on screen; the update is deferred with invokeLater until the current event
				// finishes. While it is hidden, refresh sets its item later.
				if (inspector.getItem() != selItem) {
					// Update der gewählten FO (within same category)

					if (inspector.isShowing()) {
						SwingUtilities.invokeLater(() -> inspector.setItem(selItem));
					}
				}
			}
		});

		table.addResizeListener(new ResizeListener() {
			@Override
			public void resizeUpdated(ResizeEvent event) {
				table.refreshLayout();
			}

			/**
			 * ----------------------------------------------------------
			 * Stores the new column widths in the window settings
			 * ----------------------------------------------------------
			 */
			@Override
			public void resizeFinished(ResizeEvent event) {
				// Only column resizes are stored. The widths are read from the model, then the
				// resized column's entry is overwritten with the width carried by the event, and
				// the array is saved per category in the window settings.
				if (event.type == EResizeType.COLUMNS) {
					int[] newWidths = new int[table.getFOTableModel().getColumnCount()];
					for (int col = 0; col < newWidths.length; col++) {
						newWidths[col] = table.getFOTableModel().getColumnWidth(col);
					}
					newWidths[event.column] = event.width;
					ViewWindowSettingsUtil.getCategoryViewWindowSettings(table.getManagedDoc()).setColumnWidths(getCategory(), newWidths);
				}
			}
		});

		table.addMouseListener(new PopupMouseAdapter() {
			@Override
			public void showPopup(MouseEvent event) {
				// The menu opens when the header is hidden, or when the row under the pointer has
				// an index above 0.
				if (!table.isHeaderVisible() || table.getRowAt(event.getPoint()) > 0) {
					contextMenu.show(table, event.getX(), event.getY());
				}
			}
		});

		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Only left double-clicks are handled. When items are selectable the column index
				// is lowered by one before indexing ContactColumn.allColumns; e.g. a click in
				// column 0 then gives -1 and is ignored, as is a click outside any cell.
				if ((e.getClickCount() == 2) && SwingUtilities.isLeftMouseButton(e)) {
					SelectionFocus cell = table.cellAt(e.getPoint());
					int col = table.getColumnAt(e.getPoint());
					if (table.isItemsSelectable()) {
						col--;
					}
					if (cell == null || col < 0) {
						return;
					}
					ContactColumn column = ContactColumn.allColumns.get(col);
					CategoryItem ci = table.getItemAtRow(cell.row);
					// A double-click on the pictures column of a film object looks up that
					// object's strips on the normal board and selects them in the focused main
					// table. Nothing happens when there is no normal board or no strips are found.
					if (column == ContactColumn.picturesColumn && ci instanceof FilmObject) {
						// Doppelklick auf die Bilder-Spalte: zugehörige Streifen in der Haupttabelle anzeigen
						NormalBoard nb = BoardCtrl.getNormalBoard(doc);
						if (nb != null) {
							Collection<FilmObjectStrip> strips = FilmObjectActions.findStrips(doc, nb, Lists.newArrayList((FilmObject) ci));
							if (!strips.isEmpty()) {
								SwingUtilities.invokeLater(() -> FuzWindowController.getFocusedMainTable(managedDoc).selectStrips(strips));
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Delete, cut, copy and paste are bound on the table with WHEN_IN_FOCUSED_WINDOW, so their
	 * accelerators fire whenever the window has focus, not only when the table does. Each
	 * input-map key name must match its action-map key.
	 */
	private void installKeyBindings() {
		LabelAction action = new ManageDlgEditActions.DeleteAction(this);
		table.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(action.getAccelerator(), "delaction");
		table.getActionMap().put("delaction", action);
		action = new ManageDlgEditActions.CutAction(this);
		table.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(action.getAccelerator(), "cutaction");
		table.getActionMap().put("cutaction", action);
		action = new ManageDlgEditActions.CopyAction(this);
		table.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(action.getAccelerator(), "copyaction");
		table.getActionMap().put("copyaction", action);
		action = new ManageDlgEditActions.PasteAction(this);
		table.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(action.getAccelerator(), "pasteactionx");
		table.getActionMap().put("pasteactionx", action);

		// Menu shortcut + I moves the focus to the inspector's name field.
		this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_I, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "focus_to_inspector");
		// Bound with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so the shortcut works only while focus is
		// inside this panel.
		this.getActionMap().put("focus_to_inspector", new AbstractAction() {
			@Override
			public void actionPerformed(final ActionEvent ae) {
				inspector.nameField.requestFocusInWindow();
			}
		});

		// Menu shortcut + N creates a new element, with the extra modifier a new folder
		table.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_N, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "create_filmobject");
		table.getActionMap().put("create_filmobject", new ManagerMenuActions.NewElementAction(this));

		// The same N key with ALT added to the menu shortcut mask maps to folder creation instead
		// of element creation.
		table.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_N, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | InputEvent.ALT_DOWN_MASK), "create_folder");
		table.getActionMap().put("create_folder", new ManagerMenuActions.NewFolderAction(this));

	}

	/**
	 * cat must not be null, since its id is read. The column is looked up for cat and stored, and
	 * refresh pushes it into every part of the view.
	 */
	public void setCategory(Category cat) {
		categoryColumn = ColumnActions.findCategoryColumn(doc, cat);
		// Kept for showCategoryWindow, which reopens the window on the category last shown.
		ViewWindowSettingsUtil.getCategoryViewWindowSettings(managedDoc).categoryId = cat.getId();
		refresh();
	}

	/**
	 * Returns null only when no column is set.
	 */
	public Category getCategory() {
		return categoryColumn == null ? null : categoryColumn.cat;
	}

	@Override
	public ManagedDoc<FuzDocument> getManagedDoc() {
		return managedDoc;
	}

	/**
	 * Visibility is stored in the document's category view window settings rather than in a field,
	 * and refresh applies it; the same holds for hideInspector and toggleInspector.
	 */
	public void showInspector() {
		CategoryViewWindowSettings cvws = ViewWindowSettingsUtil.getCategoryViewWindowSettings(managedDoc);
		cvws.inspectorVisible = true;
		refresh();
	}

	public void hideInspector() {
		CategoryViewWindowSettings cvws = ViewWindowSettingsUtil.getCategoryViewWindowSettings(managedDoc);
		cvws.inspectorVisible = false;
		refresh();
	}

	public void toggleInspector() {
		CategoryViewWindowSettings cvws = ViewWindowSettingsUtil.getCategoryViewWindowSettings(managedDoc);
		cvws.inspectorVisible = !cvws.inspectorVisible;
		refresh();
	}

	/**
	 * Order matters: the category goes to the table before the default selection is chosen, so
	 * that selection comes from the new category; the inspector is filled only after the selection
	 * is settled; buttons are updated last.
	 */
	public void refresh() {
		FuzWindow fw = FuzWindowController.getWindow(doc);
		// In simple view the category bar is hidden and its buttons are not refreshed. Otherwise
		// each CategoryButton is selected when its category field is the current column object
		// itself.
		categoryBar.setVisible(!fw.isSimpleView());
		if (!fw.isSimpleView()) {
			categoryBar.refreshColumnButtons();
			for (Component c : categoryBar.getComponents()) {
				if (c instanceof CategoryButton) {
					CategoryButton ctb = (CategoryButton) c;
					ctb.setSelected(ctb.category == categoryColumn);
				}
			}
		}

		titleLabel.setText(categoryColumn.getTitle());

		table.setCategory(categoryColumn.cat);
		inspector.setCategory(categoryColumn.cat);
		inspector.setContactTitles(Translator.translate(categoryColumn.i18nStringContact1), Translator.translate(categoryColumn.i18nStringContact2));

		rightsPanel.setRights(categoryColumn);

		CategoryViewWindowSettings cvws = ViewWindowSettingsUtil.getCategoryViewWindowSettings(managedDoc);
		toolbar.setVisible(true);

		// With no selection, the first FilmObject in the category's list is selected and folders
		// before it are skipped. Example: list [folder, a, b] selects a. If the list holds no film
		// object, the selection stays empty.
		if (table.getSelectionNotifier().isEmpty()) {
			for (int i = 0; i < categoryColumn.cat.getListSize(); i++) {
				if (categoryColumn.cat.getListItem(i) instanceof FilmObject) {
					table.selectItems(Lists.newArrayList(categoryColumn.cat.getListItem(i)));
					break;
				}
			}
		}

		// A visible inspector shows the selected item or null; a hidden one is always given null
		// so it holds no stale item.
		if (cvws.inspectorVisible) {
			if (!table.getSelectionNotifier().isEmpty()) {
				inspector.setItem(table.getSelectedItem());
			}
			else {
				inspector.setItem((CategoryItem) null);
			}
			inspector.refresh();
			inspector.setVisible(true);
		}
		else {
			inspector.setItem((CategoryItem) null);
			inspector.setVisible(false);
		}

		// When the search field has focus, the search is reapplied to the refreshed table and
		// focus is requested back for the field.
		if (searchField.isFocusOwner()) {
			table.searchAndHighlight(searchField.getText().trim());
			searchField.requestFocus();
		}

		// The table's current view state is read and reapplied after the category and selection
		// updates above.
		table.restoreViewState(table.getViewState());

		// Buttons
		boolean b = canWrite();
		// Write rights of the current column enable the create and delete buttons; the extra-menu
		// button stays enabled and filters its own entries.
		firstButton.setEnabled(b);
		deleteButton.setEnabled(b);
		middleButton.setEnabled(b);

		repaint();
	}

	private boolean canWrite() {
		return RightsCtrl.isItemWritable(doc, categoryColumn);
	}

	/**
	 * ----------------------------------------------------------
	 * SELECTION
	 * ----------------------------------------------------------
	 */
	private void saveSelection(long docVersion) {
		// Nothing is stored while the view is off screen. The snapshot holds the category, the
		// selected row indexes and the focus cell, keyed by docVersion.
		if (!this.isShowing()) {
			return;
		}
		CategoryListEntry s = new CategoryListEntry(categoryColumn.cat);
		s.ids = table.selection.getSelectedRows();
		s.detail = table.selection.getFocusCell();
		selectionWishes.put(docVersion, s);
	}

	/**
	 * Only acts while showing. setCategory switches to the wished category and refreshes before
	 * any rows are selected. Wished item ids take precedence; the row indexes in wish.ids are used
	 * only when that id list is empty.
	 */
	private void restoreSelection(CategoryListEntry wish) {
		if (!this.isShowing()) {
			return;
		}

		// Switch to selected CategoryColumn.
		// Update cat var.
		setCategory(wish.category);
		Category cat = categoryColumn.cat;

		// Restore the selected categoryItems at selected items' id.
		if (!wish.selectedIds.isEmpty()) {
			ArrayList<Integer> itemsToSelect = new ArrayList<Integer>();
			// Table rows are list indexes plus one; e.g. a match at list index 2 selects row 3. A
			// closed folder containing any wished id is selected in place of its hidden child, and
			// continue ml moves on to the next list item once that folder is added.
			ml: for (int i = 0; i < cat.getListSize(); i++) {
				CategoryItem catItem = cat.getListItem(i);
				if (wish.selectedIds.contains(catItem.getId())) {
					itemsToSelect.add(i + 1);
				}
				// Look at nested film objects in a closed folder
				if (catItem instanceof Folder) {
					Folder folder = (Folder) catItem;
					if (!FilmObjectActions.isFolderOpen(managedDoc, folder)) {
						for (String id : wish.selectedIds) {
							if (CollectionUtils2.findById(folder.fos, id) != null) {
								itemsToSelect.add(i + 1);
								continue ml;
							}
						}
					}
				}
			}

			if (!itemsToSelect.isEmpty()) {
				table.selection.select(itemsToSelect);
				// The focus cell is restored only when its row is among the rows just selected.
				if (wish.detail != null && itemsToSelect.contains(wish.detail.row)) {
					table.setFocusCell(wish.detail);
				}
				table.scrollToSelection();
				table.requestFocusInWindow();
			}
		}
		else if (!wish.ids.isEmpty()) {
			table.selection.select(wish.ids);
			table.scrollToSelection();
			table.requestFocusInWindow();
		}

		// Focus and select the inspector's name field when requested
		if (wish.selected) {
			if (inspector.isVisible()) {
				SwingUtilities.invokeLater(() -> {
					inspector.nameField.requestFocusInWindow();
					inspector.nameField.selectAll();
					inspector.nameField.selectAll();
				});
			}
		}
	}

	@Override
	public void docChanged(DocChangeEvent event) {
		// Changes arriving while the view is off screen are ignored entirely, including the
		// refresh.
		if (!this.isShowing()) {
			return;
		}

		// The selection is stored under the version before this change, e.g. a change producing
		// version 8 stores it under 7, so a later undo back to 7 finds it. The refresh follows,
		// then up to three restores: the change's own wish, then the undo target, then the redo
		// target; -1 means no undo or redo. Table and inspector receive the event only after this.
		saveSelection(event.change.version - 1);

		// Refresh the view to reflect document changes
		refresh();

		// Restore new selection
		if (event.change.selectionWish != null && event.change.selectionWish instanceof CategoryListEntry) {
			restoreSelection((CategoryListEntry) event.change.selectionWish);
		}

		// Restore selection of Undo action
		if (event.change.isUndoActionToVersion != -1) {
			CategoryListEntry wish = selectionWishes.get(event.change.isUndoActionToVersion);
			if (wish != null) {
				restoreSelection(wish);
			}
		}

		// Restore selection of Redo action
		if (event.change.isRedoActionToVersion != -1) {
			CategoryListEntry wish = selectionWishes.get(event.change.isRedoActionToVersion);
			if (wish != null) {
				restoreSelection(wish);
			}
		}

		// Pass the change on to the table and the inspector.
		table.docChanged(event);
		inspector.docChanged(event);
	}

	/**
	 * Called at the end of buildPanels, after the inspector and lastButton exist.
	 */
	public void refreshLabels() {
		lastButton.setButtonText(Translator.translate("Erweitert"));
		inspector.retranslate();
	}

	/**
	 * The four one-time sort entries are disabled when the category's sort is locked. Below a
	 * disabled label, three radio items in one ButtonGroup show the permanent sort from the
	 * category's sortByPrefix and sortByName flags: "none" when both are false. If both flags were
	 * true, the later setSelected call leaves the name item selected.
	 */
	JMenu buildSortMenu() {
		JMenu sortMenu = new JMenu(Translator.translate("Sortieren"));
		JMenuItem sortByPrefixMenuItem;
		JMenuItem sortByNameMenuItem;
		JMenuItem sortByFrequencyMenuItem;
		JMenuItem sortByFirstUseMenuItem;

		Category cat = getCategory();
		sortByPrefixMenuItem = new JMenuItem(new ManagerMenuActions.SortByNameAction(this));
		sortByNameMenuItem = new JMenuItem(new ManagerMenuActions.SortByAbbreviationAction(this));
		sortByFrequencyMenuItem = new JMenuItem(new ManagerMenuActions.SortByFrequencyAction(this));
		sortByFirstUseMenuItem = new JMenuItem(new ManagerMenuActions.SortByFirstAppearanceAction(this));

		boolean alwaysSorted = CategoryActions.isSortLocked(cat);
		sortByPrefixMenuItem.setEnabled(!alwaysSorted);
		sortByNameMenuItem.setEnabled(!alwaysSorted);
		sortByFrequencyMenuItem.setEnabled(!alwaysSorted);
		sortByFirstUseMenuItem.setEnabled(!alwaysSorted);

		sortMenu.add(sortByPrefixMenuItem);
		sortMenu.add(sortByNameMenuItem);
		sortMenu.add(sortByFrequencyMenuItem);
		sortMenu.add(sortByFirstUseMenuItem);

		sortMenu.add(new JSeparator());

		// always-sort
		JMenuItem alwaysSortMenuInfo = new JMenuItem(Translator.translate("PermanenteSortierung") + ":");
		alwaysSortMenuInfo.setEnabled(false);
		sortMenu.add(alwaysSortMenuInfo);

		JRadioButtonMenuItem alwaysSortByNoneMenuItem;
		JRadioButtonMenuItem alwaysSortByPrefixMenuItem;
		JRadioButtonMenuItem alwaysSortByNameMenuItem;
		alwaysSortByNoneMenuItem = new JRadioButtonMenuItem(new ManagerMenuActions.PermanentSortNoOrderAction(this));
		alwaysSortByPrefixMenuItem = new JRadioButtonMenuItem(new ManagerMenuActions.PermanentSortByAbbreviationAction(this));
		alwaysSortByNameMenuItem = new JRadioButtonMenuItem(new ManagerMenuActions.PermanentSortByNameAction(this));
		ButtonGroup bg = new ButtonGroup();
		bg.add(alwaysSortByNoneMenuItem);
		bg.add(alwaysSortByPrefixMenuItem);
		bg.add(alwaysSortByNameMenuItem);
		sortMenu.add(alwaysSortByNoneMenuItem);
		sortMenu.add(alwaysSortByPrefixMenuItem);
		sortMenu.add(alwaysSortByNameMenuItem);

		alwaysSortByNoneMenuItem.setSelected(!cat.sortByPrefix && !cat.sortByName);
		alwaysSortByPrefixMenuItem.setSelected(cat.sortByPrefix);
		alwaysSortByNameMenuItem.setSelected(cat.sortByName);

		return sortMenu;
	}
}
