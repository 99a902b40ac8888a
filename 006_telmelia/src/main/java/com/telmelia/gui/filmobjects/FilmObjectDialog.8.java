package com.telmelia.gui.filmobjects;

import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.FilmObjectActions;
import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.gui.filmobjects.categoryrows.FilmObjectTreePanel;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.LayoutUtil;
import com.selrenix.tools.widgets.SearchField;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

public class FilmObjectDialog extends JDialog implements DocChangeListener {

  ManagedDoc<FuzDocument> docManager;

  private Category category;

  private Collection<FilmObjectStrip> strips;

  FilmObjectTreePanel treePanel;

  private JToggleButton firstToggle;
  private JToggleButton secondToggle;

  FilmObject selectedObject = null;
  FilmObject pendingObject = null;

  private JPanel panel;

  private SearchField searchField;
  private SearchField quantityField;

  private JButton acceptButton;

  private Folder folder = null;

  @Override
  public void docChanged(DocChangeEvent e) {

    // Save current state
    Point viewPosition = treePanel.getViewPosition();
    boolean visible = panel.isVisible();
    Component focused = getFocusOwner();
    JTextField field = null;
    Point position = null;
    if (focused == searchField || focused == quantityField) {
      field = (JTextField) focused;
      position = field.getCaret().getMagicCaretPosition();
    }

    // Both selections are cleared because the changed document may no longer hold them.
    selectedObject = null;
    pendingObject = null;

    // Restore state
    if (isShowing() && category != null) {
      resetState();
      if (visible) {
        firstToggle.setVisible(false);
        secondToggle.setVisible(false);
        panel.setVisible(true);
        if (focused == searchField || focused == quantityField) {
          focused.requestFocusInWindow();
          field.getCaret().setMagicCaretPosition(position);
        }
      }
      // The dialog is re-placed at its current screen spot because its size may have changed.
      LayoutUtil.placeOnScreen(this, getLocationOnScreen(), null, null);

      repaint();

      if (viewPosition != null) {
        // The scroll position is restored later on the event thread, after the rebuilt tree has
        // been laid out.
        SwingUtilities.invokeLater(() -> treePanel.restoreViewPosition(viewPosition));
      }
    }
  }

  private void updateAcceptButton() {
    acceptButton.setEnabled(
        !searchField.getText().isEmpty() && !quantityField.getText().isEmpty());
  }

  public void showAt(Component parent, int x, int y) {
    resetState();
    // x and y are in the parent's coordinates and are converted to screen coordinates here.
    Point point = new Point(x, y);
    SwingUtilities.convertPointToScreen(point, parent);
    LayoutUtil.placeOnScreen(this, point, null, null);
    if (firstToggle.isVisible()) firstToggle.setSelected(true);
    setVisible(true);
    if (firstToggle.isVisible()) firstToggle.requestFocusInWindow();
  }

  class AcceptAction extends AbstractAction {

    @Override
    public void actionPerformed(ActionEvent evt) {
      if (!isInputValid()) return;
      panel.setVisible(false);
      firstToggle.setVisible(isInputValid());
      secondToggle.setVisible(true);

      int quantity = 1;

      String name = quantityField.getText().trim();
      String searchText = searchField.getText().trim();

      // A leading number gives the quantity when the column counts objects
      if (ColumnOperations.lookup(docManager, category).count) {
        // Leading digits become the quantity and the rest the name, so "3 chairs" gives quantity 3
        // and name "chairs". A lone "3" leaves an empty name.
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

      // The lambda below needs an effectively final copy of the name.
      final String objectName = name;

      // Reuse an existing object of the same category and name
      FilmObject toCopy =
          category.getFilmObjectsOnly().stream()
              .filter(r -> r.getName().equals(objectName))
              .findFirst()
              .orElse(null);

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

      // Single-select columns close after one entry; otherwise focus returns to the first toggle
      // for the next entry.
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
            // This is the last row; an empty model gives row -1.
            Rectangle r =
                treePanel.getCellRect(treePanel.getRowModel().getRowCount() - 1, 0);
            treePanel.scrollToRect(r);
            repaint();
          });
    }
  }

  public void setFolder(Folder folder) {
    loadFolder(folder);
    revalidate();
  }
}
