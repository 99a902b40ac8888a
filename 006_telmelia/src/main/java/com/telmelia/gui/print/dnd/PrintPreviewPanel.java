/*
 * Shows print templates as a compact timeline view and lets the user manage them. The view is
 * backed by a PrintSelectionModel built over the options panel's document. The constructor builds
 * the view, popup menu and selection helper before it installs the mouse listeners, so the
 * listeners can rely on selectionModel being set. Mouse moves track the hovered cell and warn in a
 * tooltip when a template cannot be printed with the current board selection. Left clicks on kind
 * 2 cells open an access dialog, and popup triggers offer the duplicate, delete, rename and reset
 * template actions.
 */
package com.telmelia.gui.print.dnd;

import com.telmelia.actions.PrintMenuActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.gui.access.AccessRightsDialog;
import com.telmelia.gui.print.PrintOptionsPanel;
import com.selrenix.view.timeline.TimelineView;
import com.selrenix.view.timeline.handlers.SelectionKeyHandler;
import com.selrenix.view.timeline.handlers.SelectionMouseHandler;
import com.selrenix.view.timeline.model.DocumentListener2;
import com.selrenix.view.timeline.texts.ViewTexts;
import com.selrenix.rest.gui.selection.DataIndexer;
import com.selrenix.rest.gui.selection.DocSelectionHelper;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.CellInfo;
import com.selrenix.tools.swing.menu.StyledPopupMenu;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class PrintPreviewPanel extends TimelineView {

	/**
	 * Taken from the options panel at construction and shared with the model, the selection
	 * helper, the printability check and the access dialog.
	 */
	ManagedDoc<FuzDocument> document;

	private JPopupMenu popupMenu = new StyledPopupMenu();
	public final PrintOptionsPanel optionsPanel;
	private JMenuItem duplicateItem;
	private JMenuItem deleteItem;
	private JMenuItem renameItem;
	private JMenuItem resetItem;
	public DocSelectionHelper selectionHelper;
	/**
	 * Last cell under the pointer; mouseMoved compares against it to skip repeated work while the
	 * pointer stays in one cell, and mouseExited sets it back to null.
	 */
	public CellInfo hoverCell = null;
	
	private PrintSelectionModel selectionModel;
	
	public PrintPreviewPanel(PrintOptionsPanel optionsPanel) {
		this.optionsPanel = optionsPanel;
		document = optionsPanel.getDocument();
		initComponents();
		installListeners();
	}

	private void initComponents() {
		this.setCompactMode(true);

		// Created before setupView because the drop target and the mouse and key handlers all
		// receive this model.
		this.selectionModel = new PrintSelectionModel(this, document);
		this.setupView(selectionModel,
				new LabelFactory(),
				new PrintPrefsDropTarget(this, selectionModel),
				new SelectionMouseHandler(selectionModel),
				new SelectionKeyHandler(selectionModel));
		this.setReorderEnabled(true);

		this.selector.setTexts(ViewTexts.Title.PRINT,
					  ViewTexts.Description.PRINT);

		this.duplicateItem = new JMenuItem(new PrintMenuActions.DuplicateTemplateAction(optionsPanel));
		this.deleteItem = new JMenuItem(new PrintMenuActions.DeleteTemplateAction(optionsPanel));
		this.renameItem = new JMenuItem(new PrintMenuActions.RenameTemplateAction(optionsPanel));
		this.resetItem = new JMenuItem(new PrintMenuActions.ResetTemplateAction(optionsPanel));
		popupMenu.add(duplicateItem);
		popupMenu.add(deleteItem);
		popupMenu.add(renameItem);
		popupMenu.add(resetItem);
		
		// Maps between positions in the model's item list and Data objects; get returns null for
		// any item that is not Data.
		this.selectionHelper = new DocSelectionHelper(document, this, new DataIndexer() {

			@Override
			public int indexOf(Data template) {
				return getSelectionModel().items.indexOf(template);
			}

			@Override
			public Data get(int idx) {
				if(getSelectionModel().items.get(idx) instanceof Data) {
					return (Data)getSelectionModel().items.get(idx);
				}
				return null;
			}
			
		});
	}
	
	private void installListeners() {
		MouseAdapter hoverAdapter = new MouseAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				CellInfo info = getCellInfo(e.getPoint());
				// Only reacts when the pointer enters a different cell, so the tooltip is
				// recomputed once per cell rather than on every move.
				if(!info.equals(hoverCell)) {
					repaint();
					hoverCell = info;
					
					// Tooltip for templates that cannot be printed with the current board selection
					int index = getIndexAt(e.getPoint());
					Object tab = selectionModel.getItem(index, 1);
					if(tab instanceof PrintPrefs) {
						PrintPrefs prefs = (PrintPrefs)tab;
						boolean printable = prefs.canBePrintedWithCurrentBoardSelection(document); 
						if(!printable) {
							// The div width makes the long message wrap inside the tooltip instead
							// of forming one wide line.
							setToolTipText("<html><div width=400px>" + Messages.getString("AusdruckNichtDruckbarMitAutomatischemArrangement") + "</div></html>");
						} else {
							setToolTipText(null);
						}
					} else {
						// Cleared here and above so a warning from a previously hovered template
						// does not linger.
						setToolTipText(null);
					}
					
				}
			}
			
			@Override
			public void mouseExited(MouseEvent e) {
				hoverCell = null;
				repaint();
			}
			
		};
		this.addMouseMotionListener(hoverAdapter);
		this.addMouseListener(hoverAdapter);
		this.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent event) {
				// Swing platforms differ on whether press or release is the popup trigger, so both
				// handlers check it.
				if(event.isPopupTrigger()) {
					showPopupMenu(event);
				}
				
				// Show access dialog
				CellInfo cellInfo = getCellInfo(event.getPoint());
				if(SwingUtilities.isLeftMouseButton(event)) {
					if(cellInfo.kind == 2) {
						PrintSelectionModel model = getSelectionModel();
						if(model.items.get(cellInfo.index) instanceof PrintPrefs) {
							PrintPrefs item = (PrintPrefs)model.items.get(cellInfo.index);
							// The dialog opens only for templates visible to the current user and
							// is anchored to the clicked cell's bounds.
							if(item.itemVisibleForCurrentUser(document)) {
								Rectangle bounds = getCellBounds(cellInfo.index, cellInfo.kind);
								AccessRightsDialog dialog = new AccessRightsDialog(PrintPreviewPanel.this, document, bounds, getParent(), item);
								dialog.setVisible(true);
							}
						}
					}
				}
			}
			
			@Override
			public void mouseReleased(MouseEvent event) {
				if(event.isPopupTrigger()) {
					showPopupMenu(event);
				}
			}
		});
	}
	
	@Override
	public Dimension getMinimumSize() {
		// Width follows the content width, while height comes from the superclass;
		// getPreferredSize does the same.
		return new Dimension(getContentWidth(), super.getMinimumSize().height);
	}
	
	@Override
	public Dimension getPreferredSize() {
		return new Dimension(getContentWidth(), super.getPreferredSize().height);
	}
	
	private void showPopupMenu(MouseEvent event) {
		// The menu only appears when some template resolves as selected, so the template actions
		// always have a target.
		PrintPrefs pref = getSelectedPrefs();
		if(pref != null) {
			popupMenu.show(this, event.getPoint().x, event.getPoint().y);
		}
	}
	
	public PrintSelectionModel getSelectionModel() {
		return selectionModel;
	}
	
	/**
	 * Clamps the selector index into the item range, then walks forward past unselectable entries.
	 * With 3 items, -1 becomes 0 and 5 becomes 2. An empty list gives -1 and returns null, as does
	 * running past the end or landing on a non-PrintPrefs item.
	 */
	public PrintPrefs getSelectedPrefs() {
		int idx = selector.getSelectedIndex();
		if(idx < 0) {
			idx = 0;
		}
		if(idx >= ((PrintSelectionModel)model).items.size()) {
			idx = ((PrintSelectionModel)model).items.size() - 1;
		}
		if(idx < 0 || idx >= ((PrintSelectionModel)model).items.size()) {
			return null;
		}
		
		// Skip entries that cannot be selected
		while(idx < ((PrintSelectionModel)model).items.size() && !((PrintSelectionModel)model).isSelectable(idx)) {
			idx++;
		}
		if(idx >= ((PrintSelectionModel)model).items.size()) {
			return null;
		}
		
		Object item = (Object)((PrintSelectionModel)model).items.get(idx);
		if(item instanceof PrintPrefs) {
			return (PrintPrefs)item;
		}
		return null;
	}
	
	public void setSelectedPrefs(PrintPrefs prefs) {
		// indexOf yields -1 when prefs is not in the list, and that value is passed to the
		// selector unchanged.
		selector.setSelectedIndex(((PrintSelectionModel)model).items.indexOf(prefs));
	}

	public void resetSelection() {
		selectionModel.reset();
	}

	/**
	 * The selection model doubles as the view's document listener, so document changes reach it
	 * directly.
	 */
	@Override
	public DocumentListener2 getDocumentListener() {
		return getSelectionModel();
	}
	
}
