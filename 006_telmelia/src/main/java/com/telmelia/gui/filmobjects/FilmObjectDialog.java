/*
 * A popup dialog for picking film objects of one category for a set of strips, narrowing the list
 * by typed text and creating new objects. The constructor builds the components, binds keys,
 * installs listeners and sets translated texts in that order; setup must then supply the category,
 * strips and board before showAt displays it. The tree's callback works out each row's checkbox
 * state across the strips and passes selecting and deselecting to BoardActions2. Each document
 * change makes docChanged rebuild the list while keeping the scroll position, the entry panel's
 * visibility and a focused field's caret. AcceptAction creates or reuses an object named in the
 * entry fields, reading an optional leading count.
 */
package com.telmelia.gui.filmobjects;

import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.gui.filmobjects.categoryrows.FilmObjectTreePanel;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.gui.color.ColorPalette;
import com.selrenix.tools.gui.HintTextField;
import java.awt.Color;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.Collection;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.CategoryEditors;
import com.telmelia.actions.BoardActions2;
import com.telmelia.gui.filmobjects.categoryrows.CategoryRowModel;
import com.telmelia.gui.filmobjects.categoryrows.FilmObjectCallback;
import com.telmelia.gui.filmobjects.categoryrows.CategoryCellRenderer;
import com.telmelia.resources.Resources;
import com.selrenix.base.forms.buttons.ButtonFactory;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.gui.buttons.NoBorderButtonUI;
import com.selrenix.tools.gui.buttons.MenuItemUIForButtons;
import com.selrenix.tools.swing.DocumentAdapter;
import com.selrenix.tools.PlatformUtils;
import com.selrenix.tools.GridBagHelper;
import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import com.telmelia.actions.FolderActions;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import com.google.common.collect.Lists;
import com.selrenix.tools.SelectionFocus;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import com.telmelia.common.CategoryLabels;
import com.telmelia.common.CategorySettings;
import com.selrenix.rest.settings.Translator;
import java.util.ArrayList;
import com.telmelia.actions.DocumentRights;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.gui.board3.BoardPanel;
import com.telmelia.actions.FilmObjectActions;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.JTextField;

// Dialog showing the film objects of a document.
public class FilmObjectDialog extends JDialog implements DocChangeListener {
    public static final int GAP = 3;
    public static final int MARGIN = 3;
    public static final int INSET = 5;
    /**
     * Document whose film objects are listed; the constructor stores the same instance in
     * managedDoc and docManager too, and different methods read different ones of the three.
     */
    ManagedDoc<FuzDocument> doc;
    private Category category;
    /**
     * Strips that selection and new objects apply to; null until setup runs, so indexOf,
     * selectionStateOf and AcceptAction need setup to have been called first.
     */
    private Collection<FilmObjectStrip> strips;
    FilmObjectTreePanel treePanel;
    ButtonGroup group = new ButtonGroup();
    private JToggleButton firstToggle;
    private JToggleButton secondToggle;
    private JToggleButton thirdToggle;
    JToggleButton fourthToggle = new JToggleButton();
    private SuggestionOwner owner;
    FilmObject selected = null;
    FilmObject hovered = null;
    private com.telmelia.gui.board3.BoardPanel  board;
    private GridBagLayout layout;
    private JPanel panel;
    private GridBagLayout panelLayout = new GridBagLayout();
    private JLabel titleLabel = new JLabel();
    private HintTextField searchField;
    private JLabel countLabel = new JLabel();
    private HintTextField filterField;
    private JButton okButton;
    private JButton cancelButton;
    JPanel buttonPanel;
    private JLabel infoLabel = new JLabel();
    /**
     * Light gray shared by the header and bottom panels so they read as one band above the list.
     */
    public static final Color BACKGROUND = ColorPalette.gray(230);
    /**
     * Folder that new objects go into; null means no folder. prepareNew sets it, and reset and the
     * details toggle clear it.
     */
    private Folder folder = null;

    /**
     * buildUi has to run first because the later steps attach bindings, listeners and texts to the
     * components it creates.
     */
    public FilmObjectDialog(Window owner, ManagedDoc<FuzDocument> doc) {
        super(owner);
        this.doc = doc;
        // docChanged, installListeners and prepareNew read managedDoc, and AcceptAction reads
        // docManager, so all three must hold the same document.
        this.managedDoc = doc;
        this.docManager = doc;
        buildUi();
        initKeyBindings();
        installListeners();
        initTexts();
    }


	FilmObjectTreePanel tree;

	ButtonGroup buttonGroup = new ButtonGroup();
	private JToggleButton detailsToggle;
	private JToggleButton modeToggle;
	private JToggleButton treeToggle;
	JToggleButton textToggle = new JToggleButton();

	private SuggestionOwner suggestionOwner;


	/**
	 * Object most recently chosen in a multi-select column; the tree callback reports it as fully
	 * selected whatever the strips hold.
	 */
	FilmObject selectedObject = null;
	/**
	 * Object most recently deselected; the tree callback reports it as unselected whatever the
	 * strips hold.
	 */
	FilmObject firstObject = null;

	private GridBagLayout mainLayout;

	private JPanel headerPanel;
	private JPanel bottomPanel;
	private GridBagLayout headerLayout = new GridBagLayout();

	private void buildUi() {

		// The height is pinned to detailsToggle's height plus treeToggle's, while the width still
		// comes from the layout; with two 22-pixel toggles the header is 44 pixels tall in
		// preferred, minimum and maximum size alike.
		headerPanel = new JPanel() {
			@Override
			public Dimension getPreferredSize() {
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

				// The separator is drawn only while neither the suggestion list nor the bottom
				// panel is showing below, so only one divider line appears under the lowest
				// visible strip.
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


		GridBagHelper.install(this);

		searchField = new HintTextField(4);
		filterField = new HintTextField();

		// Typing in either field re-runs updateFilter on every change, so the list follows each
		// keystroke.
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

		// Enter in the search field does nothing while it is empty, moves focus to the filter
		// field while that one is empty, and accepts only once both fields hold text. The filter
		// field below mirrors this.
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

		// Making okButton the root pane's default button lets Enter trigger acceptance from
		// components that don't consume Enter themselves.
		okButton = new JButton(new AcceptAction());
		closeButton = new JToggleButton(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				closeDialog();
			}
		});
		closeButton.setIcon(Resources.CLOSE_ICON);
		closeButton.setRolloverIcon(Resources.CLOSE_ROLLOVER_ICON);
		closeButton.setPressedIcon(Resources.CLOSE_PRESSED_ICON);
		closeButton.setUI(new NoBorderButtonUI());

		okButton.setDefaultCapable(true);
		getRootPane().setDefaultButton(okButton);

		ButtonFactory.style(okButton);


		// The search field keeps its preferred width in column 0, the filter field takes all extra
		// width (weightx 1.0), and the OK and close buttons sit at the east end.
		GridBagHelper.add(headerPanel, searchField, 0, 0, 1, 1, 0, 0,
			GridBagConstraints.NONE, new Insets(0, 5, 0, 0),
			GridBagConstraints.WEST);
		GridBagHelper.add(headerPanel, filterField, 1, 0, 1, 1, 1.0, 0,
			GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
			GridBagConstraints.WEST);
		GridBagHelper.add(headerPanel, okButton, 2, 0, 1, 1, 0, 1.0,
			GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
			GridBagConstraints.EAST);
		// On compact platforms the close button gets no side insets; otherwise it has 3 pixels on
		// the left and 6 on the right.
		GridBagHelper.add(headerPanel, closeButton, 3, 0, 1, 1, 0, 1.0,
			GridBagConstraints.NONE,
			new Insets(0, PlatformUtils.isCompact() ? 0 : 3, 0,
				PlatformUtils.isCompact() ? 0 : 6),
			GridBagConstraints.EAST);

		headerPanel.setOpaque(true);
		headerPanel.setBackground(BACKGROUND);

		suggestionOwner = new SuggestionOwner(this);

		GridBagLayout layout = new GridBagLayout();
		// The bottom panel draws its own divider only while the suggestion list is hidden, since
		// that list would otherwise sit directly beneath it.
		bottomPanel = new JPanel(layout) {
			@Override
			protected void paintComponent(Graphics graphics) {
				super.paintComponent(graphics);
				if (!suggestionOwner.isVisible()) {
					graphics.setColor(ColorPalette.withAlpha(100));
					Graphics2D g2 = (Graphics2D) graphics;
					g2.setStroke(new BasicStroke(1.0f));
					g2.drawLine(0, getHeight() - 1, getWidth() - 1,
						getHeight() - 1);
				}
			}
		};
		bottomPanel.setBackground(BACKGROUND);
		bottomPanel.setForeground(ColorPalette.withAlpha(120));
		// This label carries the "new in folder" hint that prepareNew fills in.
		GridBagHelper.add(bottomPanel, label, 0, 0, 1, 1, 1.0, 1.0,
			GridBagConstraints.NONE, new Insets(0, 10, 10, 10),
			GridBagConstraints.WEST);

		setBackground(UIManager.getColor("Menu.background"));

		// The tree paints the menu background itself and its renderer rows are made non-opaque, so
		// the rows show that background and look like menu items.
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
				if (selectedObject == item) {
					return CategoryRowModel.SelectionState.ALL;
				}
				if (firstObject == item) {
					return CategoryRowModel.SelectionState.NONE;
				}
				return selectionStateOf(item);
			}

			// The index shared by all strips, or -1 when they differ.
			@Override
			public int indexOf(FilmObject object) {
				// Tracing it: strips giving indices 2 and 2 return 2, indices 2 and 3 return -1,
				// and an empty strips collection also returns -1 because result is never
				// overwritten.
				int result = -1;
				boolean first = true;
				for (FilmObjectStrip strip : strips) {
					int index = BoardActions2.indexIn(strip, object);
					if (first) {
						result = index;
						first = false;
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
				// The index is applied to all strips at once by BoardActions2, which also gets the
				// row model and the owner window.
				BoardActions2.applyIndex(tree.getRowModel(), strips, object,
					value, getOwner());
			}

			@Override
			public void itemsDeselected(Collection<FilmObject> collection) {
				// The first deselected item is remembered so it shows as unselected at once, and
				// the list scrolls to its position in the category's cached list before the strips
				// are updated through the category's column.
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
				// Single-select columns skip remembering and scrolling. Otherwise the first chosen
				// item is remembered and scrolled to, and then the selection is written to the
				// strips.
				if (!collection.isEmpty() && !column.singleSelect) {
					selectedObject = collection.iterator().next();
					tree.getRowList().scrollTo(
						category.indexOfInCachedList(selectedObject), 0);
					tree.repaint();
				}
				BoardActions2.select(getParent(), doc, strips, collection,
					column);
				// With a single-select column, choosing an item closes the dialog unless the
				// caller asked it to stay open.
				if (column.singleSelect && !stayOpen) {
					setVisible(false);
				}
			}
		});
		tree.setBorder(null);
		tree.setSelectable(true);
		// The tree appears as a plain checkbox list: prefix and name, counts, no header, row
		// numbers or grid, in the menu item font.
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
				// Hiding the header also clears folder and re-shows treeToggle. prepareNew
				// handles the opposite direction. Either way the dialog is laid out again at its
				// current screen position.
				if (headerPanel.isVisible()) {
					headerPanel.setVisible(false);
					// After the header is hidden, the details toggle stays visible only for users
					// who may edit the column.
					detailsToggle.setVisible(canEdit());
					treeToggle.setVisible(true);
					folder = null;
				} else {
					prepareNew(null);
				}
				GridBagHelper.show(FilmObjectDialog.this,
					getLocationOnScreen(),
					null, null);
			}
		});
		detailsToggle.setUI(new MenuItemUIForButtons());


		modeToggle = new JToggleButton();
		modeToggle.setUI(new MenuItemUIForButtons());


		// Opens the category editor for this document and category; the cast needs doc to also be
		// a SerializableData.
		treeToggle = new JToggleButton(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				CategoryEditors.open(
					CategoryEditors.forDocument((SerializableData) doc),
					category, null, false);
			}
		});
		treeToggle.setUI(new MenuItemUIForButtons());

		// Grouping the three toggles means selecting one deselects the others.
		buttonGroup.add(detailsToggle);
		buttonGroup.add(treeToggle);
		buttonGroup.add(textToggle);

		tree.setBorder(null);

		// Rows from top to bottom: details toggle (2), header (3), tree toggle (4), bottom panel
		// (5), suggestions (6), then the tree with its scrollbar beside it in column 1 (7). Only
		// row 7 has weighty 1.0, so only the list grows vertically.
		mainLayout = new GridBagLayout();
		setLayout(mainLayout);
		GridBagHelper.addWithLayout(this, mainLayout, detailsToggle, 0, 2, 2, 1, 1.0, 0,
			GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
			GridBagConstraints.NORTHWEST);
		GridBagHelper
			.addWithLayout(this, mainLayout, headerPanel, 0, 3, 2, 1, 1.0, 0,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0),
				GridBagConstraints.NORTHWEST);
		GridBagHelper.addWithLayout(this, mainLayout, treeToggle, 0, 4, 2, 1, 1.0, 0,
			GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
			GridBagConstraints.NORTHWEST);
		GridBagHelper.addWithLayout(this, mainLayout, bottomPanel, 0, 5, 2, 1, 1.0, 0,
			GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
			GridBagConstraints.NORTHWEST);
		GridBagHelper.addWithLayout(this, mainLayout, suggestionOwner, 0, 6, 2, 1, 1.0, 0,
			GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
			GridBagConstraints.NORTHWEST);
		GridBagHelper
			.addWithLayout(this, mainLayout, tree, 0, 7, 1, 1, 1.0, 1.0,
				GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0),
				GridBagConstraints.NORTHWEST);
		GridBagHelper
			.addWithLayout(this, mainLayout, tree.getScrollBar(), 1, 7,
				1, 1, 0, 1.0,
				GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0),
				GridBagConstraints.NORTHWEST);
		// Header and bottom panel start hidden; the details toggle and prepareNew bring them up
		// when a new element is entered.
		headerPanel.setVisible(false);
		bottomPanel.setVisible(false);
	}

	
	// ************************************************************************************
	// initKeyBindings
	// ************************************************************************************
	private void initKeyBindings(){

		// Root-pane bindings act wherever focus is inside the dialog. The tree's WHEN_FOCUSED
		// bindings below are checked before these while the tree has focus, so a key bound in both
		// places runs the tree's action.
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "down");
		getRootPane().getActionMap().put("down", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				moveDown();
			}});
		
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_UP , 0), "up");
		getRootPane().getActionMap().put("up", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				moveUp();
			}});
		
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enter");
		getRootPane().getActionMap().put("enter", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				activateSelection();
			}});
		
		treePanel.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enter");
		treePanel.getActionMap().put("enter", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				activateSelection();
			}});
		
		// Alt+Enter moves the tree's selected item into the tree's target folder through a
		// BoardActions2 move built with its last flag set to true.
		treePanel.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.ALT_DOWN_MASK), "open-in-manage-dlg");
		treePanel.getActionMap().put("open-in-manage-dlg", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				CategoryItem item = treePanel.getSelectedItem();
				if (item != null) {
					// Alt+Enter does nothing when no item is selected. The cast needs doc to also
					// be a SerializableData, or a ClassCastException is thrown.
					BoardActions2.perform(BoardActions2.moveItems((SerializableData) doc, treePanel.getTargetFolder(), Arrays.asList(item), true));
				}
			}});
		
		treePanel.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "space");
		treePanel.getActionMap().put("space", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				toggleSelection(true);
			}});
		
		// Right arrow opens a single selected folder; with anything else selected it moves the
		// selection forward one step. Left arrow below closes the folder or steps back.
		treePanel.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "extras-up");
		treePanel.getActionMap().put("extras-up", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				List list = treePanel.getSelectedItems();
				if (list.size()==1 && list.get(0) instanceof Folder) {
					Folder f = (Folder) list.get(0);
					FolderActions.openFolder(doc, f);
				} else {
					moveSelectionBy(1);
				}
			}});

		treePanel.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "extras-down");
		treePanel.getActionMap().put("extras-down", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				List list = treePanel.getSelectedItems();
				if (list.size()==1 && list.get(0) instanceof Folder) {
					Folder f = (Folder) list.get(0);
					FolderActions.closeFolder(doc, f);
				} else {
					moveSelectionBy(-1);
				}
			}});
		
		// Up while the tree has focus and its first row index is 0 also calls the dialog's moveUp,
		// next to the tree's own Up handling.
		treePanel.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent ke) {
				if (ke.getKeyCode() == KeyEvent.VK_UP && treePanel.isFocusOwner() && treePanel.getRowModel().getFirstRowIndex()==0) {
					moveUp();
				}
			}
		});
		
		// Escape is two-stage: first it closes the entry panel if that is open, and only when it
		// is already closed does it hide the dialog.
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
		getRootPane().getActionMap().put("escape", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (panel.isVisible()) {
					hidePanel();
				} else {
					setVisible(false);
				}
			}});

	}

	ManagedDoc<FuzDocument> managedDoc;
	
	private JToggleButton selectButton;
	private JToggleButton closeButton;
	private JToggleButton categoryButton;
	JToggleButton checkButton = new JToggleButton();



	FilmObject currentObject = null;
	FilmObject hoveredObject = null;

	private JPanel contentPanel;
	
	// Wires the dialog's buttons, tree panel and search field to their listeners.
	private void installListeners()
	{
		// Registering here makes every change to the document call docChanged.
		managedDoc.addListener(FilmObjectDialog.this);
		// Picking a suggestion selects that object in the tree, using the two-argument
		// setSelection with false when it is currently unselected and the one-argument form
		// otherwise; it then clears the suggestion filter and hides the content panel.
		suggestionOwner.addListener(event -> {
			FilmObject object=suggestionOwner.getSelectedObject();
			
			if (treePanel.getRowModel().getSelectionState(CategoryItem.class.cast(object))==CategoryRowModel.SelectionState.NONE)
				treePanel.getRowModel().setSelection(Lists.newArrayList(object), false);
			else
				treePanel.getRowModel().setSelection(Lists.newArrayList(object));
			suggestionOwner.setFilter((String)null);
			contentPanel.setVisible(false);
		});

		treePanel.addMouseMotionListener(new MouseMotionListener() {
			@Override
			public void mouseDragged(MouseEvent e) {
			}

			@Override
			public void mouseMoved(MouseEvent e) {
				// Moving the mouse repaints only the cell under the pointer, which keeps the hover
				// highlight up to date without repainting the whole tree.
				SelectionFocus cell=treePanel.getObjectAt(e.getPoint());
				if (cell != null)
					treePanel.repaintObject(cell);
			}
		});
		
		
		treePanel.addMouseListener(new MouseAdapter() {
			public void mouseExited(MouseEvent e) {
				// The tree can set ignoreMouseExit to keep its hover on exit; otherwise the hover
				// is cleared and the check button is selected.
				if (treePanel.ignoreMouseExit) {
					return;
				}
				treePanel.rowList.clearHover();
				checkButton.setSelected(true);
            }
		});

		closeButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
				
			}
		});


		this.addWindowFocusListener(new WindowFocusListener() {
			
			@Override
			public void windowLostFocus(WindowEvent e) {
				// Losing window focus closes the dialog like a popup; the hide is queued with
				// invokeLater so it runs after the current focus event is done.
				SwingUtilities.invokeLater(() -> setVisible(false));
			}
			
			@Override
			public void windowGainedFocus(WindowEvent e) {
				// On regaining focus the select button becomes the selected, focused entry and the
				// tree's hover is cleared.
				selectButton.setSelected(true);
				selectButton.requestFocusInWindow();
				treePanel.rowList.clearHover();
			}
		});

		// Hovering over the select or category button selects and focuses it and clears the tree's
		// hover, so only one entry looks active at a time.
		selectButton.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				selectButton.setSelected(true);
				selectButton.requestFocusInWindow();
				treePanel.rowList.clearHover();

			}
		});
		categoryButton.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				categoryButton.setSelected(true);
				categoryButton.requestFocusInWindow();
				treePanel.rowList.clearHover();
			}
		});
		treePanel.rowList.addListSelectionListener(new ListSelectionListener() {
			
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Once the tree has a selection, the check button is selected and focus moves to
				// the tree.
				if (treePanel.getSelectionInfo().getSelectedCount()>0) {
					checkButton.setSelected(true);
					treePanel.requestFocusInWindow();
				}
				else if (checkButton.isSelected()) {
				}
			}
		});
		selectButton.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				if (selectButton.isSelected()) {
					treePanel.rowList.clearHover();
				}
				
			}
		});
		
		categoryButton.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				if (categoryButton.isSelected()) {
					treePanel.rowList.clearHover();
				}
				
			}
		});

		this.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent e) {
				// Each time the dialog is shown, the current and hovered objects are cleared.
				currentObject =null;
				hoveredObject =null;
			}
		});


		// The buttons pass their key events to the tree's key listener, so list keys still reach
		// the tree while a button has focus.
		selectButton.addKeyListener(treePanel.getKeyListener());
		categoryButton.addKeyListener(treePanel.getKeyListener());
		
		searchField.getDocument().addDocumentListener(new DocumentAdapter() {
			
			@Override
			public void documentChanged(DocumentEvent e) {
				String text =searchField.getText();
				// Suggestions appear only for at least 3 typed characters and more than 5 objects;
				// with 6 objects, "Tab" filters the suggestions while "Ta" resets the filter to
				// null.
				if (text.length()>=3 && treePanel.getDataModel().getObjectCount() > 5)
					suggestionOwner.setFilter(text);
				else 
					suggestionOwner.setFilter((String)null);
			}
		});
	}

	private JToggleButton filterButton;
	private JLabel label = new JLabel();

	/** Prepares the dialog for entering a new element, optionally inside the given folder. */
	private void prepareNew(Folder folder) {
		// The search field is prefilled with the category's formatted label, the name field is
		// emptied, and the select and filter buttons are hidden while the entry panel is shown.
		this.folder = folder;
		searchField.setText(CategoryLabels.format(CategorySettings.of(managedDoc, category), null, null));
		nameField.setText("");
		selectButton.setVisible(false);
		filterButton.setVisible(false);
		panel.setVisible(true);
		if (folder != null) {
			// The folder hint is set only for a folder; with no folder the label keeps its old
			// text but its panel is hidden on the next line.
			label.setText(Translator.format("_NeuInOrdnerX", new Object[]{folder.name}));
			
		}
		buttonPanel.setVisible(folder != null);

		// Focusing the name field and selecting all of it lets typing start at once and replace
		// any text.
		nameField.requestFocus();
		nameField.selectAll();
		revalidate();
		
	}
	
	/**
	 * Undoes prepareNew: no target folder, entry panel and folder panel hidden, the select button
	 * back only for editors.
	 */
	private void reset() {
		folder = null;
		panel.setVisible(false);
		suggestionOwner.setValue((String) null);
		buttonPanel.setVisible(false);
		selectButton.setVisible(canEdit());
		filterButton.setVisible(true);
		// Selecting and focusing the select button is queued with invokeLater, so it runs after
		// the current event finishes.
		SwingUtilities.invokeLater(() -> {
			selectButton.setSelected(true); 
			selectButton.requestFocusInWindow();
		});
		
	}
	
	/**Moves the selected element of the list by a delta.
	 * 
	 * @param delta the number of positions to move the element by */
	private void moveSelection(int delta) {
		// Acts only when the category's settings count objects and something is selected, and only
		// when the lead selection is a film object, not a folder.
		if (CategorySettings.of(managedDoc, category).count
				&& treePanel.getSelection().getSelectedCount() > 0) {
			CategoryItem ci = treePanel.getItem(treePanel.getSelection().getLeadSelection());
			if (ci instanceof FilmObject) {
				FilmObject fo = (FilmObject)ci;
				// Target position is the current position plus delta; at position 0 a delta of -1
				// gives -1 and the method returns without moving anything.
				int i = treePanel.getOrdering().indexOf(fo) + delta;
				if (i < 0 || i >= Integer.MAX_VALUE) 
					return;
				treePanel.getOrdering().select(fo, i);
			}
		}
	}
	
	/**
	 * If the selectButton is selected and the filterButton is visible, the filterButton
	 * gets selected and focused. If only one of the buttons applies, the tree panel is
	 * cleared. With neither button selected, the tree panel gets the focus when it has
	 * a selection.
	 */
	private void updateFocus() {
		if (selectButton.isSelected()) {
			if (filterButton.isVisible()) {
				filterButton.setSelected(true);
				filterButton.requestFocusInWindow();
			}
			else {
				treePanel.clear(0, 0);
			}
		}
		else if (filterButton.isSelected()) {
			treePanel.clear(0, 0);
		}
		else {
			if (treePanel.getSelection().getSelectedCount() > 0)
				treePanel.requestFocusInWindow();
			
		}
		
	}

	private JToggleButton selectAllToggle;
	private JToggleButton selectItemToggle;
	
	private void updateToggles()
	{
		// Changes toggles only while select-all is off. A selected single-item toggle moves the
		// selection to the select-all toggle if that is visible; otherwise a tree selection with
		// the item cursor at 0 resets the cursor and hands selection and focus to the single-item
		// toggle.
		if(!selectAllToggle.isSelected())
		{
			if(selectItemToggle.isSelected())
			{
				if(selectAllToggle.isVisible())
					selectAllToggle.setSelected(true);
			}
			else if(tree.getSelectedItems().size() > 0 && tree.itemCursor.getPosition() == 0)
			{
				tree.itemCursor.reset();
				if(selectItemToggle.isVisible())
				{
					selectItemToggle.setSelected(true);
					selectItemToggle.requestFocusInWindow();
				}
			}
		}
	}
	
	private void applySelection(boolean doHide)
	{
		// The first applicable step wins: clicking a selected, visible select-all toggle, then the
		// single-item toggle, then applying the tree's first selected item directly.
		if(selectAllToggle.isSelected() && selectAllToggle.isVisible())
			selectAllToggle.doClick();
		else if(selectItemToggle.isSelected() && selectItemToggle.isVisible())
			selectItemToggle.doClick();
		else if(tree.getSelectedItems().size() > 0 && canSelectAll())
		{
			CategoryItem item = tree.getItem(tree.getSelectedItems().first());
			CategoryRowModel.SelectionState state = tree.getRowModel().stateOf(item);
			ArrayList<FilmObject> list = new ArrayList<FilmObject>();
			// A film object contributes itself; any other item is cast to a folder and contributes
			// all its objects, so a folder checks or unchecks everything in it at once.
			if(item instanceof FilmObject)
				list.add((FilmObject)item);
			else
				list.addAll(((Folder)item).fos);
			// With doHide set on an item already selected in every strip, the single-argument
			// select is used; otherwise doHide is passed through.
			if(doHide && (state == CategoryRowModel.SelectionState.ALL))
				tree.getRowModel().select(list);
			else
				tree.getRowModel().select(list,doHide);
		}
	}
	
	private void hideIfSingleSelect()
	{
		// findColumn may return null, and then the single-select branch is skipped. Single-select
		// columns and selected toggles apply the selection without hiding; a plain tree selection
		// hides the dialog.
		CategoryColumn column = ColumnOperations.findColumn(doc,category);
		if((column != null) && column.singleSelect)
			applySelection(false);
		else if(selectAllToggle.isSelected() && selectAllToggle.isVisible())
			applySelection(false);
		else if(selectItemToggle.isSelected() && selectItemToggle.isVisible())
			applySelection(false);
		else if(tree.getSelectedItems().size() > 0)
			setVisible(false);
	}
	
	public Category getCategory() {return category;}


	// button bar
	private JToggleButton newElementButton;
	private JToggleButton finishedButton;
	private JToggleButton manageButton;

	private FilmObjectPanel filmObjectPanel;

	private BoardPanel boardPanel;
	private HintTextField nameField;
	private JButton createButton;
	private HintTextField abbreviationField;


	public void setup(Category category,
	        Collection<FilmObjectStrip> strips, BoardPanel boardPanel) {
		// Needs to run before the dialog is shown. The manage button text names the category's
		// column and ends with an ellipsis character, replacing the generic text from initTexts.
		this.category = category;
		tree.setCategory(category);
		manageButton.setText(Translator.get("_XVerwalten",
		        new Object[] { ColumnOperations.columnFor(doc, category).getName() }) + "\u2026");
		nameField.setHint(ColumnOperations.columnFor(doc, category)
		        .getStringForNameField(doc));
		this.strips = strips;
		this.boardPanel = boardPanel;
	}

	public Collection<FilmObjectStrip> getStrips() {
		return strips;
	}

	// //////////////////////////////
	// Selection State
	// //////////////////////////////

	private CategoryRowModel.SelectionState selectionStateOf(CategoryItem ci) {
		// A film object is ALL when every strip contains it, NONE when none does, SOME otherwise;
		// for 3 strips with it in 2, the result is SOME. With no strips both flags stay true and
		// ALL comes back.
		if (ci instanceof FilmObject) {
			final FilmObject fo = (FilmObject) ci;

			boolean all = true;
			boolean none = true;
			for (Strip s : strips) {
				if (s instanceof FilmObjectStrip) {
					if (((FilmObjectStrip) s).filmobjects.contains(fo))
						none = false;
					else
						all = false;
				}
			}
			if (all)
				return CategoryRowModel.SelectionState.ALL;
			if (none)
				return CategoryRowModel.SelectionState.NONE;
			return CategoryRowModel.SelectionState.SOME;
		} else {
			// Every item that is not a film object is treated as a folder here.
			final Folder folder = (Folder) ci;

			// An empty folder is NONE even though an object with no strips would be ALL.
			if (folder.fos.isEmpty())
				return CategoryRowModel.SelectionState.NONE;

			boolean all = true;
			boolean none = true;
			// Folder state follows from its children: ALL only if every child is ALL, NONE only if
			// every child is NONE, so children ALL and NONE give SOME.
			for (FilmObject fo : folder.fos) {
				CategoryRowModel.SelectionState state = selectionStateOf(fo);
				if (state != CategoryRowModel.SelectionState.NONE)
					none = false;
				if (state != CategoryRowModel.SelectionState.ALL)
					all = false;
			}
			if (all)
				return CategoryRowModel.SelectionState.ALL;
			if (none)
				return CategoryRowModel.SelectionState.NONE;
			return CategoryRowModel.SelectionState.SOME;
		}
	}

	// //////////////////////////////
	// Allgemeine Funktionen
	// //////////////////////////////

	public boolean canEdit() {
		// Editing rights are checked against the category's column, so category must already be
		// set.
		return DocumentRights.canEdit(doc, ColumnOperations.columnFor(
		        doc, category));
	}

	/**
	 * Puts the dialog back into its list state: entry and folder panels hidden, tree reloaded and
	 * refreshed, new-element button only for editors, then pack resizes the window to the new
	 * contents. showAt and docChanged both call this.
	 */
	public void initComponents() {
		contentPanel.setVisible(false);

		filmObjectPanel.setCurrentName((String) null);
		filmObjectPanel.setVisible(false);
		buttonPanel.setVisible(false);
		tree.getTreeView().reload();
		tree.refresh();
		newElementButton.setVisible(canEdit());
		manageButton.setVisible(true);
		pack();
	}

	public void initTexts() {
		// Translated labels for the button bar and the create form; only these texts are set here,
		// and visibility is handled by initComponents.
		newElementButton.setText(Translator
		        .get("NeuesElement")
		        + "...");
		finishedButton.setText(Translator.get("Fertig"));
		manageButton.setText(Translator.get("Verwalten") + "...");

		createButton.setText(Translator.get("Erstellen"));
		abbreviationField.setHint(Translator.get("Kuerzel"));
	}


  ManagedDoc<FuzDocument> docManager;
  FilmObject pendingObject = null;
  private HintTextField quantityField;

  private JButton acceptButton;

  @Override
  public void docChanged(DocChangeEvent e) {

    // Save current state
    Point viewPosition = treePanel.getViewPosition();
    boolean visible = panel.isVisible();
    Component focused = getFocusOwner();
    JTextField field = null;
    Point position = null;
    // The caret position is saved only when the search or quantity field has focus, since those
    // are the fields whose caret is put back.
    if (focused == searchField || focused == quantityField) {
      field = (JTextField) focused;
      position = field.getCaret().getMagicCaretPosition();
    }

    // Clearing selectedObject removes its ALL override in selectionFor, so rows show states worked
    // out from the changed strips.
    selectedObject = null;
    pendingObject = null;

    // Restore state
    if (isShowing() && category != null) {
      initComponents();
      if (visible) {
        firstToggle.setVisible(false);
        secondToggle.setVisible(false);
        panel.setVisible(true);
        if (focused == searchField || focused == quantityField) {
          focused.requestFocusInWindow();
          field.getCaret().setMagicCaretPosition(position);
        }
      }
      // Placing the window again at its own screen location lets it fit the size that pack just
      // gave it.
      GridBagHelper.placeOnScreen(this, getLocationOnScreen(), null, null);

      repaint();

      if (viewPosition != null) {
        // Restoring the scroll position is queued with invokeLater so it happens after the layout
        // caused by the rebuild.
        SwingUtilities.invokeLater(() -> treePanel.restoreViewPosition(viewPosition));
      }
    }
  }

  private void updateAcceptButton() {
    // Accepting is possible only when both the search text and the quantity/name text are
    // non-empty.
    acceptButton.setEnabled(
        !searchField.getText().isEmpty() && !quantityField.getText().isEmpty());
  }

  public void showAt(Component parent, int x, int y) {
    initComponents();
    // x and y are relative to parent; they are converted to screen coordinates before the window
    // is placed.
    Point point = new Point(x, y);
    SwingUtilities.convertPointToScreen(point, parent);
    GridBagHelper.placeOnScreen(this, point, null, null);
    if (firstToggle.isVisible()) firstToggle.setSelected(true);
    setVisible(true);
    // The focus request comes after setVisible because requestFocusInWindow can only succeed for a
    // component that is showing.
    if (firstToggle.isVisible()) firstToggle.requestFocusInWindow();
  }

  /**
   * Adds the object typed in the entry fields to all strips, then returns the dialog to its list
   * state.
   */
  class AcceptAction extends AbstractAction {

    @Override
    public void actionPerformed(ActionEvent evt) {
      // Without edit rights on the column, accepting does nothing and the entry panel stays open.
      if (!canEdit()) return;
      panel.setVisible(false);
      firstToggle.setVisible(canEdit());
      secondToggle.setVisible(true);

      int quantity = 1;

      String name = quantityField.getText().trim();
      String searchText = searchField.getText().trim();

      // A leading number gives the quantity when the column counts objects
      if (ColumnOperations.lookup(docManager, category).count) {
        // The digit group is greedy and takes every leading digit: "3 Chairs" gives quantity 3 and
        // name "Chairs", "3D glasses" gives 3 and "D glasses", "12" gives 12 and an empty name.
        Matcher matcher = Pattern.compile("(\\p{Digit}{1,})(.*)").matcher(name);
        if (matcher.matches()) {
          try {
            quantity = Integer.parseInt(matcher.group(1));
            name = matcher.group(2).trim();
          } catch (NumberFormatException ex) {
            quantity = 1;
            name = quantityField.getText().trim();
          }
        }
      }

      // A final copy is needed because the stream filter lambda below refers to it.
      final String objectName = name;

      // Reuse an existing object of the same category and name
      FilmObject toCopy =
          category.getFilmObjectsOnly().stream()
              .filter(r -> r.getName().equals(objectName))
              .findFirst()
              .orElse(null);

      // The first object with exactly equal, case-sensitive name is added again with the quantity;
      // otherwise a new object is created from both texts, in the target folder or in none when
      // folder is null.
      if (toCopy != null) {
        FilmObjectActions.addExisting(docManager, strips, toCopy, quantity, treePanel);
      } else {
        FilmObjectActions.addNew(
            docManager,
            category,
            searchText,
            name,
            strips,
            FilmObjectDialog.this.getOwner(),
            quantity,
            folder);
      }

      // Single-select columns close after adding; otherwise focus goes back to the first toggle on
      // a later event, ready for the next entry.
      if (ColumnOperations.lookup(docManager, category).singleSelect) {
        setVisible(false);
      } else {
        SwingUtilities.invokeLater(
            () -> {
              firstToggle.requestFocusInWindow();
              firstToggle.setSelected(true);
            });
      }
      SwingUtilities.invokeLater(
          () -> {
            // Scrolls the tree to its last row, queued with invokeLater so it runs after the
            // current event.
            Rectangle r =
                treePanel.getCellRect(treePanel.getRowModel().getRowCount() - 1, 0);
            treePanel.scrollToRect(r);
            repaint();
          });
    }
  }

  /**
   * Public entry point that opens the new-element panel with the given folder as target; null
   * means no folder and hides the folder hint panel.
   */
  public void setFolder(Folder folder) {
    prepareNew(folder);
    revalidate();
  }
}
