/*
 * Shows a managed document's boards that the current user may see, sorted by name ignoring case,
 * as a selectable list panel. It attaches a board mouse listener for clicks and motion and
 * subscribes to document changes. On each change while the panel is on screen, update rebuilds the
 * list and restores the selection within the new count.
 */
package com.telmelia.gui.kb.actions;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.ui.core.model.DocumentListener2;
import com.selrenix.ui.core.style.options.PrimaryStyle;
import com.selrenix.ui.core.style.options.SecondaryStyle;
import com.selrenix.ui.list.ListPanel;
import com.selrenix.ui.list.PrintDialog;

import java.awt.Dimension;
import java.util.List;
import java.util.stream.Collectors;

public class UnitNode extends ListPanel implements DocChangeListener {
  public static final int ROW_HEIGHT = 25;

  ManagedDoc<FuzDocument> doc;
  private BoardMouseListener listener;

  public UnitNode(final ManagedDoc<FuzDocument> doc) {
    this.doc = doc;
    setFilled(true);
    view.configure(PrimaryStyle.DEFAULT_APPEARANCE, SecondaryStyle.DEFAULT_APPEARANCE);
    setupListeners();
  }

  public FuzDocument getDocument() {
    return doc.getDoc();
  }

  private void setupListeners() {
    listener = new BoardMouseListener(this);
    this.addMouseListener(listener);
    addMouseMotionListener(listener);
    doc.addChangeListener(this);
  }

  @Override
  public void docChanged(final DocChangeEvent event) {
    // Changes that arrive while the panel is not showing are ignored, so the list stays as it was
    // until a later change arrives while showing.
    if (isShowing()) {
      update();
      refreshBoards();
    }
  }


  private void refreshBoards() {
    List items = getBoardList().items;
    // The model's own list is emptied and refilled in place rather than replaced.
    items.clear();
    doc.getDoc().content.boards.stream()
        .filter(b -> b.itemVisibleForCurrentUser(doc))
        .sorted((b1, b2) -> b1.getName().compareToIgnoreCase(b2.getName()))
        .forEachOrdered(items::add);
  }

  public void update() {
    int index = view.getSelectedIndex();
    refreshBoards();
    refreshBoardsCount();
    // keep the previous selection within the current number of boards
    while (index >= getBoardList().getCount()) {
      index--;
    }
    if (index == -1) {
      index = 0;
    }
    view.setSelectedIndex(index);
  }


  // boards at the currently selected indices
  public List<NamedBoard> getItems() {
    // Order follows the selection model's index order, each index looked up in the current board
    // list.
    return getSelectionModel()
        .getSelectedIndices()
        .stream()
        .map(i -> getBoardList().getBoard(i))
        .collect(Collectors.toList());
  }

  public BoardListModel getBoardList() {
    // The cast throws ClassCastException unless the panel's print dialog is a BoardListModel.
    return (BoardListModel) super.getPrintDialog();
  }

  @Override
  public Dimension getMaximumSize() {
    // Width is pinned to the preferred width while height is left to the superclass.
    return new Dimension(getPreferredSize().width, super.getMaximumSize().height);
  }

  @Override
  public Dimension getMinimumSize() {
    return new Dimension(getPreferredSize().width, super.getMinimumSize().height);
  }

  @Override
  public PrintDialog getPrintDialog() {
    return getBoardList();
  }

  @Override
  public DocumentListener2 getListener() {
    return getBoardList();
  }
}
