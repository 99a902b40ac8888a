package com.telmelia.gui.fuzwindow;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.board3.BoardPanel;
import com.telmelia.gui.board3.BoardStripPanel;
import com.telmelia.gui.calendar.CalendarContextMenuPanel;
import com.telmelia.gui.category.DocumentToolbar;
import com.telmelia.gui.db.ContactListPanel;
import com.telmelia.gui.filmobjects.managedlg.CategoryPanel;
import com.telmelia.gui.print.PrintOptionsPanel;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.doccontroller.DocControllerListener;
import com.selrenix.rest.gui.DocumentView;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagerListener;
import com.selrenix.tools.LayoutUtil;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class DocumentWindow extends JFrame
		implements DocumentView<ManagedDoc<FuzDocument>>,
		ManagerListener, DataView, DocControllerListener,
		DocChangeListener {
	GridBagLayout layout = new GridBagLayout();
	public BoardArea boardPanel;
	public BoardArea2 boardPanel2;

	public DocumentToolbar toolbar;
	public ToolBarPanel toolBarPanel;

	public ContactListPanel contactList;
	public CategoryPanel categoryPanel;

	public CalendarContextMenuPanel calendarMenu;

	public PrintOptionsPanel printOptions;

	public JPanel centerPanel = new JPanel(new BorderLayout());

	public void resetLayout() {

		if (toolBarPanel != null) {
			// Only detach the panel if it still sits in the content pane; the reference is dropped
			// either way.
			if (toolBarPanel.getParent() == getContentPane()) {
				getContentPane().remove(toolBarPanel);

			}
			toolBarPanel = null;
		}

		printOptions = null;

		categoryPanel = null;
		contactList = null;
		calendarMenu = null;

		// Re-adding is skipped when the center panel is already in the content pane, so repeated
		// resets never insert it twice.
		if (centerPanel.getParent() != getContentPane()) {
			LayoutUtil.add(getContentPane(), layout, centerPanel, 0, 1, 2, 1, 1.0, 1.0,
					1, new Insets(0, 0, 0, 0), 18);
		}
	}

	public List<BoardStripPanel> getBoardStrips() {
		// Order is boardPanel2's header strip, then boardPanel2's content strips, then
		// boardPanel's content strips.
		List list = new ArrayList();
		list.add(boardPanel2.getStripContainer().header.strip);
		list.addAll(boardPanel2.getStripContainer().content.strips);
		list.addAll(boardPanel.getStripContainer().content.strips);

		return list;
	}

	public List<BoardPanel> getBoardPanels() {
		// Strips without a board panel are dropped, so the result can be shorter than the strip
		// list.
		return getBoardStrips().stream().map(strip -> strip.boardPanel).filter(panel -> panel != null)
				.collect(Collectors.toList());
	}

	public List<BoardPanel> getShowingBoardPanels() {
		// This list is collected fresh on each call, so removing from it leaves the strip
		// containers untouched.
		List list = getBoardPanels();
		list.removeIf((Predicate<BoardPanel>) panel -> !panel.isShowing());
		return list;
	}

	// Returns the panel of the last visible, showing strip; boardPanel's strips are checked before boardPanel2's.
	public BoardPanel getVisibleBoardPanel() {
		for (int i = boardPanel.getStripContainer().content.strips.size() - 1; i >= 0; i--) {
			BoardStripPanel strip = boardPanel.getStripContainer().content.strips.get(i);
			if ((strip != null) && (strip.isVisible()) && (strip.isShowing())) {
				return strip.boardPanel;
			}
		}

		for (int i = boardPanel2.getStripContainer().content.strips.size() - 1; i >= 0; i--) {
			BoardStripPanel strip = boardPanel2.getStripContainer().content.strips.get(i);
			if ((strip != null) && (strip.isVisible()) && (strip.isShowing())) {
				return strip.boardPanel;
			}
		}
		// No visible, showing strip in either area.
		return null;
	}

	public void refresh() {
		this.toolbar.update();
		// Only marks the layout as stale; it is recomputed on the next validation.
		this.invalidate();
	}
}
