/*
 * Panel for editing the filters, the filter connector and the sorters of the AutoBoard given to
 * setBoard. It listens for document changes and calls refresh on each one. refresh hides the panel
 * unless a board is set, its configuration is open in the window prefs and the edition is not
 * standard; otherwise it grows or shrinks the filter and sorter rows to match the profile and
 * rebinds every row. User actions go through FilterSortController, and the document change that
 * follows brings the panel back in line. The constructor builds the components, then registers
 * listeners, then sets the translated texts.
 */
package com.telmelia.gui.tablebar;

import com.telmelia.ResourceConfig;
import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.FilterSortController;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.Filter;
import com.telmelia.fuzdata.FilterConnector;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.BoardProfile;
import com.telmelia.licensing.LicenseState;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.ColorUtils;
import com.selrenix.tools.gui.ComboBox;
import com.selrenix.tools.gui.ToolButton;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AutoBoardConfigPanel extends JPanel implements DocChangeListener {

	private ManagedDoc<FuzDocument> doc;
	private GridBagLayout layout = new GridBagLayout();
	private AutoBoard board;
	/**
	 * initComponents replaces both info labels before they are laid out.
	 */
	private JLabel filterInfoLabel1 = new com.selrenix.tools.gui.Label();
	private JComboBox connectorBox;
	private JLabel filterInfoLabel2 = new com.selrenix.tools.gui.Label();
	private GridBagLayout filterLayout = new GridBagLayout();
	private JPanel filterPanel = new JPanel(filterLayout);
	private JPanel filterListPanel;
	private JButton addFilterButton;


	private JLabel sorterInfoLabel = new com.selrenix.tools.gui.Label();
	private JButton addSorterButton;
	private JPanel sorterListPanel;
	private JButton doneButton;
	/**
	 * True while refresh sets the connector selection, so the box's listener does not write the
	 * same connector back to the document.
	 */
	private boolean updating = false;

	public AutoBoardConfigPanel(ManagedDoc<FuzDocument> mdoc){

		this.doc = mdoc;

		initComponents();
		addListeners();
		refreshTexts();

	}

	/**
	 * The filter panel's grid has six rows: info label, connector and info label; the filter list;
	 * the add-filter button; the sorter label; the sorter list; and the add-sorter button. Both
	 * buttons take the leftover vertical weight.
	 */
	protected void initComponents() {
		
		doneButton = new ToolButton();


		filterInfoLabel1 = new com.selrenix.tools.gui.Label();
		filterInfoLabel2 = new com.selrenix.tools.gui.Label();
		connectorBox = new ComboBox();
		for (FilterConnector connector : FilterConnector.values()){
			connectorBox.addItem(connector);
		}
		filterPanel.setOpaque(false);
		addFilterButton = new ToolButton();
		addSorterButton = new ToolButton();
		// One column with any number of rows and a 2-pixel gap, so each filter or sorter row sits
		// under the previous one.
		filterListPanel = new JPanel(new GridLayout(0, 1, 0, 2));
		sorterListPanel = new JPanel(new GridLayout(0, 1, 0, 2));
		filterListPanel.setOpaque(false);
		sorterListPanel.setOpaque(false);
		
		filterInfoLabel1.setForeground(Color.white);
		filterInfoLabel2.setForeground(Color.white);
		sorterInfoLabel.setForeground(Color.white);
		
		setLayout(layout);
		
		GridBagHelper.addComponent(filterPanel, filterLayout, filterInfoLabel1, 0, 0, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), GridBagConstraints.WEST);
		GridBagHelper.addComponent(filterPanel, filterLayout, connectorBox, 1, 0, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.WEST);
		GridBagHelper.addComponent(filterPanel, filterLayout, filterInfoLabel2, 2, 0, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), GridBagConstraints.WEST);
		GridBagHelper.addComponent(filterPanel, filterLayout, filterListPanel, 0, 1, 3, 1, 1, 0, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(filterPanel, filterLayout, addFilterButton, 0, 2, 3, 1, 1, 1, GridBagConstraints.NONE, new Insets(4, 0, 0, 0), GridBagConstraints.NORTHWEST);

		GridBagHelper.addComponent(filterPanel, filterLayout, sorterInfoLabel, 0, 3, 3, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(25, 0, 0, 0), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(filterPanel, filterLayout, sorterListPanel, 0, 4, 3, 1, 0, 0, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(filterPanel, filterLayout, addSorterButton, 0, 5, 3, 1, 1, 1, GridBagConstraints.NONE, new Insets(4, 0, 0, 0), GridBagConstraints.NORTHWEST);

		GridBagHelper.addComponent(this, layout, filterPanel, 0, 2, 1, 1, 1, 1, GridBagConstraints.NONE, new Insets(15, 15, 15, 15), GridBagConstraints.NORTHWEST);

		// The board is still null here, so refresh hides the panel until setBoard is given a
		// board.
		refresh();
		
	}
	protected void addListeners() {
		
		doc.addDocChangeListener(this);
		
		addFilterButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				FilterSortController.addFilter(doc, board.profile, board, AutoBoardConfigPanel.this);
			}
		});

		addSorterButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				FilterSortController.addSorter(doc, board.profile, board, AutoBoardConfigPanel.this);
			}
		});

		doneButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				BoardCtrl.toggleOpenBoard(doc, board);
			}
		});

		connectorBox.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				// Selection changes made by refresh are ignored here; only user choices reach the
				// controller.
				if (updating)
					return;
				FilterSortController.setFilterConnector(doc, board.profile, (FilterConnector)connectorBox.getSelectedItem(), board, AutoBoardConfigPanel.this);
			}
		});
		
	}

	/**
	 * Stores board.self() and skips refresh when either the given board or its self() is already
	 * the current one. For example, passing a board whose self() is the current board returns
	 * without rebuilding.
	 */
	public void setBoard(AutoBoard board){
		if (this.board == board) return;
		if (board == null){
			this.board = null;
		}
		else{
			if (this.board == board.self()) return;
			this.board = board.self();
		}
		refresh();
	}
	@Override
	public void docChanged(DocChangeEvent event) {
		refresh();
	}
	@Override
	protected void paintComponent(Graphics g){
		// Fills the panel with the palette color for this key, given gray 140 as its default, then
		// draws a gray 100 line along the top edge.
		ResourceConfig.colorPalette.putDefault("AutoBoardConfigBackground", ColorUtils.gray(140));
		g.setColor(ResourceConfig.colorPalette.get("AutoBoardConfigBackground"));
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(ColorUtils.gray(100));
		g.drawLine(0, 0, getWidth(), 0);
	}
	/**
	 * Rebuilds the rows from the current board's profile. It is called on every document change,
	 * so it adjusts existing rows rather than recreating them.
	 */
	public void refresh(){
		if (board == null ||
				!MainTablePrefs.getFuzWindowPrefs(doc).openBoardConfigs.contains(board) ||
				LicenseState.getEditionOf((SerializableData) doc).isStandard()){
			setVisible(false);
			return;
		}
		setVisible(true);
		BoardProfile profile = board.profile;

		// Decides whether the connector box, the delete buttons, the add buttons and the rows are
		// usable; the panel is still shown to users without write rights.
		final boolean editable = RightsCtrl.isItemWritableIn(doc, board);

		// Without a profile, every row is unregistered from the document and removed. The casts
		// require that the list panels hold only FilterPanel and SorterPanel rows.
		if (profile == null){
			for (Component c : filterListPanel.getComponents()){
				doc.removeDocChangeListener((FilterPanel) c);
			}
			for (Component c : sorterListPanel.getComponents()){
				doc.removeDocChangeListener((SorterPanel) c);
			}
			filterListPanel.removeAll();
			sorterListPanel.removeAll();
		}
		else{
			connectorBox.setEnabled(editable);
			// Selecting fires the box's action listener. The updating flag keeps that from setting
			// the connector again.
			try{
				updating = true;
				connectorBox.setSelectedItem(profile.connector);
			}
			finally{
				updating = false;
			}
			// Example: if the profile has 3 filters and the panel shows 5 rows, the next loop
			// removes the last two and unregisters them, and rows 0 to 2 are then rebound to
			// filters 0 to 2.
			while (filterListPanel.getComponentCount()<profile.filter.size()){
				// New filter rows get a predicate that accepts every argument.
				filterListPanel.add(new FilterPanel(doc, col -> true));
			}
			while (filterListPanel.getComponentCount()>profile.filter.size()){
				Component compToRemove = filterListPanel.getComponent(filterListPanel.getComponentCount()-1);
				filterListPanel.remove(compToRemove);
				doc.removeDocChangeListener((FilterPanel) compToRemove);
			}
			for (int i = 0; i<profile.filter.size(); i++){
				FilterPanel fpnl = (FilterPanel) filterListPanel.getComponent(i);
				final Filter filter = profile.filter.get(i);
				fpnl.setFilter(filter, board);
				fpnl.refresh();
				fpnl.deleteButton.setVisible(editable);
				// Filter rows here never show their color chooser.
				fpnl.colorChooser.setVisible(false);
				fpnl.setEnabled(editable);
				fpnl.setEnabled(editable);
				// The delete listener is replaced on every refresh, so it always removes the
				// filter this row currently shows from the current profile.
				fpnl.setDeleteListener(new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						FilterSortController.removeFilter(doc, profile, filter, board, AutoBoardConfigPanel.this);
					}
				});
			}
			while (sorterListPanel.getComponentCount()<profile.sorter.size()){
				sorterListPanel.add(new SorterPanel(doc));
			}
			while (sorterListPanel.getComponentCount()>profile.sorter.size()){
				Component compToRemove = sorterListPanel.getComponent(sorterListPanel.getComponentCount()-1);
				sorterListPanel.remove(compToRemove);
				doc.removeDocChangeListener((SorterPanel) compToRemove);
			}
			// Sorter rows are rebound by position in the same way as filter rows, with the board
			// and profile passed along.
			for (int i = 0; i<profile.sorter.size(); i++){
				((SorterPanel)sorterListPanel.getComponent(i)).configure(board, profile, profile.sorter.get(i));
				((SorterPanel)sorterListPanel.getComponent(i)).refresh();
				((SorterPanel)sorterListPanel.getComponent(i)).deleteButton.setVisible(editable);
				((SorterPanel)sorterListPanel.getComponent(i)).setEnabled(editable);
			}
			// Only users who can write the board see the buttons for adding filters and sorters.
			addFilterButton.setVisible(editable);
			addSorterButton.setVisible(editable);
		}
		
	}
	/**
	 * Retranslates only the rows present at the time of the call, plus the panel's own labels and
	 * buttons.
	 */
	public void refreshTexts(){
		for (int i = 0; i<filterListPanel.getComponentCount(); i++){
			((FilterPanel)filterListPanel.getComponent(i)).refreshTexts();
		}
		for (int i = 0; i<sorterListPanel.getComponentCount(); i++){
			((SorterPanel)sorterListPanel.getComponent(i)).refreshTexts();
		}
		doneButton.setText(Translator.translate("Fertig"));
		filterInfoLabel1.setText(Translator.translate("FilterInfoText1"));
		filterInfoLabel2.setText(Translator.translate("FilterInfoText2"));
		sorterInfoLabel.setText(Translator.translate("SorterInfoText"));
		addFilterButton.setText(Translator.translate("NeuerFilter"));
		addSorterButton.setText(Translator.translate("NeueSortierung"));
	}

}
