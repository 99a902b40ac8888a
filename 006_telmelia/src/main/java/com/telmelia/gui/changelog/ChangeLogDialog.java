/*
 * Shows a non-modal change log for one managed document and lets users with edit rights add work
 * comments to it. The constructor registers the dialog as a change listener, builds the
 * components, wires the listeners and then calls updateContent, which rebuilds the rows, the
 * per-user filter buttons and the visibility of controls. The DataView flags showUndoRedo,
 * showVersions and showHidden are shared state: menu items toggle them, and updateContent and the
 * popup listener copy them back into the check boxes. For online documents a button fetches older
 * blocks in ranges of up to 101 versions and keeps the view on the same rows.
 */
package com.telmelia.gui.changelog;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.actions.CommentActions;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.UserLookup;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.telmelia.options.AdvancedOptions;
import com.google.common.collect.Lists;
import com.selrenix.rest.SClient.callback.Callback;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.lang.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.tools.swing.SearchField;
import com.selrenix.tools.swing.button.ScheduleView;
import com.selrenix.tools.window.WindowUtil;
import com.selrenix.tools.LayoutUtil;
import com.selrenix.ui.view.style.CellStyle;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Listens to document changes so the log can refresh itself while the dialog is on screen.
 */
public class ChangeLogDialog extends JDialog implements DocChangeListener {

	// Datenmodell des Protokolls

	private ManagedDoc<FuzDocument> doc;
	
	// Komponenten
	
	private GridBagLayout layout = new GridBagLayout();
	/**
	 * Shows the log rows, and its flags decide which kinds of entries appear.
	 */
	public DataView dataView;
	/**
	 * Row model of dataView, built from the same managed document.
	 */
	public SuggestionOwner suggestions;
	public JLabel label = new JLabel();
	public JPanel buttonPanel = new JPanel(new GridLayout(0,3));
	/**
	 * Nothing in this class adds to this list; the per-user toggles go straight into buttonPanel.
	 */
	public List<JToggleButton> toggleButtons = new ArrayList<JToggleButton>();
	public SearchField searchField = new SearchField(20);
	public JButton okButton = new JButton();
	public ScheduleView scheduleView = new ScheduleView();
	public JButton loadMoreButton = new JButton();
	
	/**
	 * The three check box items below live in the scheduleView popup and mirror the dataView
	 * flags.
	 */
	public JCheckBoxMenuItem undoRedoItem;
	public JCheckBoxMenuItem versionItem;
	public JCheckBoxMenuItem hiddenActionsItem;

	// Konstruktor

	public ChangeLogDialog(DocumentWindow owner) {
		super(owner, false);
		// doc must be set before the components are built, because the row model is created from
		// it.
		doc = owner.getManagedDoc();
		doc.addDocChangeListener(this);
		initLayoutAndComponents();
		initListeners();
		// updateContent runs after the components and listeners exist, because it reads the menu
		// items and fills buttonPanel.
		WindowUtil.configure(this, false);
		setTexts();
		updateContent();
		pack();
		// Replaces the size chosen by pack with a fixed 700 x 500 start size.
		setSize(700, 500);
	}

	// Initialisierung
	
	private void initLayoutAndComponents() {
		
		setLayout(layout);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		dataView = new DataView();
		// Wires the model into the view; updateContent later reaches it through
		// dataView.getTableModel().
		suggestions = new SuggestionOwner(dataView, doc);
		UnitNode unitNode = new UnitNode();
		dataView.setLayout(suggestions, unitNode);
		dataView.setModel().setRights(true);
		dataView.cellStyle.set(CellStyle.Mode.STANDARD, CellStyle.Variant.STANDARD);

		PrintDialog printDialog = new PrintDialog(dataView); 
		dataView.addMouseMotionListener(printDialog); 
		dataView.addMouseListener(printDialog);

		unitNode.setFont(unitNode.getFont().deriveFont(11f));

		undoRedoItem = new JCheckBoxMenuItem(new AbstractAction(Messages.getString("UndoRedoAnzeigenInProtokoll")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Each toggle flips its dataView flag and rebuilds the rows, so the new filter
				// takes effect at once.
				dataView.showUndoRedo = !dataView.showUndoRedo;
				updateContent();
			}
		});
		scheduleView.getPopup().add(undoRedoItem);
		versionItem = new JCheckBoxMenuItem(new AbstractAction(Messages.getString("VersionsnummernAnzeigenInProtokoll")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				dataView.showVersions = !dataView.showVersions;
				updateContent();
			}
		});
		scheduleView.getPopup().add(versionItem);

		hiddenActionsItem = new JCheckBoxMenuItem(new AbstractAction(Messages.getString("VersteckteAktionenAnzeigen")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				dataView.showHidden = !dataView.showHidden;
				updateContent();
			}
		});
		scheduleView.getPopup().add(hiddenActionsItem);
		
		// Grid rows: 1 holds the label and the advanced menu, 2 the user buttons, 3 the load
		// button (online documents only), 4 the log, 5 the comment field and send button.
		LayoutUtil.add(this, layout, label, 0, 1, 4, 1, 1, 0, GridBagConstraints.NONE, new Insets(25,25,5,0), GridBagConstraints.NORTHWEST);
		LayoutUtil.add(this, layout, scheduleView, 4, 1, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(25,5,5,25), GridBagConstraints.NORTHWEST);
		LayoutUtil.add(this, layout, buttonPanel, 0, 2, 5, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(0,25,5,25), GridBagConstraints.NORTHWEST);
		if (doc instanceof ManagedOnlineDoc<?>) 
			LayoutUtil.add(this, layout, loadMoreButton, 0, 3, 5, 1, 1, 0, GridBagConstraints.NONE, new Insets(25,25,0,25), GridBagConstraints.SOUTHEAST);
		JPanel panel = new JPanel(new BorderLayout(0,0));
		panel.add(dataView,"Center");
		panel.add(dataView.getPanel(), "East");
		// Only this cell has vertical weight, so the log takes all extra height when the dialog is
		// resized.
		LayoutUtil.add(this, layout, panel, 0, 4, 5, 1, 1, 1, GridBagConstraints.BOTH, new Insets(10,25,10,25), GridBagConstraints.NORTHWEST);
		LayoutUtil.add(this, layout, searchField, 0, 5, 3, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(10,25,25,5), GridBagConstraints.NORTHWEST);
		LayoutUtil.add(this, layout, okButton, 3, 5, 2, 1, 0, 0, GridBagConstraints.NONE, new Insets(10,5,25,25), GridBagConstraints.NORTHWEST);
	}
	
	private void initListeners() {
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				// The repaint timer runs only between opening and closing of the window, so a
				// disposed dialog stops repainting.
				refreshTimer.start();
			}

			@Override
			public void windowClosed(WindowEvent e) {
				refreshTimer.stop();
			}
		});
		loadMoreButton.setFocusable(false);
		loadMoreButton.setAction(new AbstractAction(Messages.getString("MehrAktionenLaden")) {
			@Override
			public void actionPerformed(ActionEvent evt) {
				loadMoreButton.setText(Messages.getString("AktionenWerdenGeladen"));
				// Disabled while loading, so a second click cannot start an overlapping request.
				loadMoreButton.setEnabled(false);
				BlockAction blockAction = doc.getBlocks().getLastBlock();
				if (blockAction != null && doc instanceof ManagedOnlineDoc<?> && blockAction.version > 1) {
					// Fetches up to 101 versions below the oldest loaded block: with version 250,
					// max is 249, min is 149 and count is 101; with version 50, min is clamped to
					// 1 and count is 49.
					long max = blockAction.version - 1;
					long min = max - 100;
					if (min < 1)
						min = 1;
					final long count = max - min + 1;
					((ManagedOnlineDoc<?>)doc).loadBlocks(min, max, new Callback() {
						@Override
						public void onError(Object error, Exception e) {
							onResult((Boolean) error, e);
						}
						
						public void onResult(Boolean result, Exception exception) {
							BlockAction lastBlock = doc.getBlocks().getLastBlock();
							// Enabled again only if older versions are still left below the oldest
							// loaded block.
							loadMoreButton.setEnabled(lastBlock != null && lastBlock.version >1);
							loadMoreButton.setText(Messages.getString("MehrAktionenLaden"));
							if (result) {
								Point p = dataView.getScrollPosition();
								int selectedIndex = 0;
								if (dataView.getSelection().getSelectedRows() != null && !dataView.getSelection().getSelectedRows().isEmpty()) 
									selectedIndex = dataView.getSelection().getSelectedRows().get(0);
								// Höhe der neu geladenen Zeilen, um die Ansicht an derselben Stelle zu halten
								int Δh = (int) ((dataView.getGrid().getGap() + dataView.getTableModel().getRowHeight(1)) * count);
								updateContent();
								// Moves down by the added height so the same rows stay in view,
								// then back by two thirds of the view height to show part of the
								// new rows.
								dataView.scrollTo(new Point(p.x, p.y + Δh - (int) (dataView.getHeight() * 0.66f)));
								// New rows are added above the old ones, so the old selected row
								// index moves down by count.
								dataView.getSelection().setSelection(selectedIndex + (int) count, selectedIndex + (int) count);
							}
						}
					});
				}
			}
		});
		
		searchField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Pressing Enter in the field sends the comment, just like the send button.
				sendComment();
			}
		});

		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				sendComment();
			}
		});

		scheduleView.getPopup().addPopupMenuListener(new PopupMenuListener() {
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				// Syncs the check marks with the flags just before the menu opens, in case they
				// changed elsewhere.
				versionItem.setSelected(dataView.showVersions);
				undoRedoItem.setSelected(dataView.showUndoRedo);
				hiddenActionsItem.setSelected(dataView.showHidden);
			}
			
			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			}

			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		});
	}
	
	/**
	 * Repaints the log once a minute while the dialog is showing, without rebuilding the model.
	 */
	private final Timer refreshTimer = new Timer(60000, new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			if (isShowing())
				dataView.repaint();
		}
	});
	
	private void sendComment() {
		// Sends the text with outer spaces trimmed, then clears the field for the next comment.
		CommentActions.addComment(doc, searchField.getText().trim());
		searchField.setText("");
	}
	
	@Override
	public void docChanged(DocChangeEvent event) {
		// Changes that arrive while the dialog is hidden do not rebuild the content here.
		if (isShowing())
			updateContent();
	}
	
	public void updateContent() {
		// The user buttons are dropped and built again on each update, so the list follows the
		// current users.
		buttonPanel.removeAll();
		((SuggestionOwner) dataView.getTableModel()).refresh();
		// Selects the row at index getMaxCount() - 1, which is the last row.
		dataView.setSelected(Lists.newArrayList(suggestions.getMaxCount()-1));
		versionItem.setSelected(dataView.showVersions);
		undoRedoItem.setSelected(dataView.showUndoRedo);
		hiddenActionsItem.setSelected(dataView.showHidden);
		if (doc instanceof ManagedOnlineDoc<?>) {
			BlockAction lastBlock = doc.getBlocks().getLastBlock();
			loadMoreButton.setEnabled(lastBlock != null && lastBlock.version >1);
			
			// blendet die Buttons ein, wenn es mehr als einen Beteiligten gibt
			if (UserLookup.getUsers(doc.getDoc()).size() > 1) {
				label.setVisible(true);
				buttonPanel.setVisible(true);
				for (User u : UserLookup.getUsers(doc.getDoc())) {
					SelectionActions t = new SelectionActions(dataView, u);
					buttonPanel.add(t);
					// A toggle starts selected when its user is not in hiddenUsers, that is, when
					// that user's entries are shown.
					t.setSelected(!dataView.hiddenUsers.contains(u.getId()));
				}
			}
			else {
				label.setVisible(false);
				buttonPanel.setVisible(false);
			}
		}
		else {
			label.setVisible(false);
			buttonPanel.setVisible(false);
		}
		buttonPanel.doLayout();
		// Users without edit rights see neither the comment field nor the send button.
		boolean canEdit = DocumentRights.canEdit(doc);
		searchField.setVisible(canEdit);
		okButton.setVisible(canEdit);
		
		scheduleView.setVisible(AdvancedOptions.isEnabled());
	}
	
	public void setTexts() {
		setTitle(Messages.getString("Aenderungsprotokoll"));
		label.setText(Messages.getString("ZeigeAlleAenderungenVon") + ":");
		searchField.setPlaceholder(Messages.getString("ArbeitskommentarEingeben"));
		okButton.setText(">");
		scheduleView.setText(Messages.getString("Erweitert"));
	}
}
