/*
 * A Swing list over a TransferListModel that shows entries either as check boxes, whose checked
 * state is the model's own selection, or as striped rows with multi-interval list selection.
 * Clicks near the left edge and the space key flip an entry's model selection. When the ManagedDoc
 * reports a change while the list is showing, both the model selection and the list selection are
 * rebuilt by matching element ids. For lists without check boxes, the change's selection wish is
 * then passed to a SelectionWishHandler.
 */
package com.telmelia.gui.documents;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.transfer.TransferDialogBase;
import com.telmelia.gui.transfer.TransferListModel;
import com.selrenix.xtable.xtable.style.TableColors;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.gui.selection.SelectionWishHandler;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.gui.list.ListComponent;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.lang3.ArrayUtils;

/**
 * A list of document entries, optionally shown with check boxes.
 * 
 * @param <T>
 *          the element type
 */
public class DocumentList<T extends FuzData> extends JList implements DocChangeListener, ListComponent {

  /** The model. */
  public TransferListModel<T> model;

  /** The doc. */
  ManagedDoc<FuzDocument> doc;

  /** The checkable. */
  boolean checkable;

  /** The selection helper. */
  private SelectionWishHandler selectionHelper;

  /**
   * Instantiates a new document list.
   * 
   * @param model
   *          the model
   * @param doc
   *          the doc
   * @param checkable
   *          eine Liste mit Kästchen zum hakens
   */
  public DocumentList(TransferListModel<T> model, ManagedDoc<FuzDocument> doc, boolean checkable) {
    super(model);
    this.model = model;
    this.doc = doc;
    this.checkable = checkable;
    setup();
    initListeners();
  }

  private void setup() {

    // Check states are read from the model each time a cell is painted, so a repaint is enough to
    // show a toggled entry.
    model.addChangeListener(new ChangeListener() {

      @Override
      public void stateChanged(ChangeEvent e) {

        repaint();
      }
    });
    // The helper is used only in docChanged, and only when the list has no check boxes.
    selectionHelper = new SelectionWishHandler(doc, this, model);

    if (checkable) {

      setCellRenderer(new DefaultListCellRenderer() {

        /**
         * @return a checkbox
         */
        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {

          // The box's tick comes from the model's selection, while the renderer's isSelected flag
          // only picks the focus colours; e.g. index 4 gets EVEN_ROW_BACKGROUND and index 3 white.
          JCheckBox checkbox = new JCheckBox();
          checkbox.setText(value.toString());
          Data selected = model.dataAt(index);
          checkbox.setSelected(model.isSelected(selected));
          checkbox.setOpaque(true);
          checkbox.setBackground(isSelected ? UIManager.getColor("List.focusCellBackground")
              : index % 2 == 0 ? TableColors.EVEN_ROW_BACKGROUND : Color.white);
          checkbox.setForeground(isSelected ? UIManager.getColor("List.focusCellForeground")
              : Color.black);
          return checkbox;
        }
      });
    }
    else {
      setCellRenderer(new DefaultListCellRenderer() {

        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {

          Component c =
              super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
          if (c instanceof JComponent) {
            ((JComponent) c)
                .setOpaque(true);
            ((JComponent) c).setBackground(isSelected ? UIManager.getColor("List.focusCellBackground")
                : index % 2 == 0 ? TableColors.EVEN_ROW_BACKGROUND : Color.white);
          }

          return c;
        }
      });
    }

    // Check lists use single selection because checking is tracked separately in the model and the
    // space key toggles only getSelectedIndex.
    setFixedCellHeight(26);
    setSelectionMode(checkable ? ListSelectionModel.SINGLE_SELECTION
        : ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
  }

  private void initListeners() {

    // With a null doc, no change events arrive, so reselectByIds runs only when called directly.
    if (doc != null) {
      doc.addDocChangeListener(this);
    }

    addMouseListener(new MouseAdapter() {

      @Override
      public void mousePressed(MouseEvent e) {

        // A miss on an empty list gives -1, which toggleIndex ignores; the left-edge test applies
        // whether or not the list is checkable.
        int nIndex = locationToIndex(e.getPoint());
        if (e.getPoint().x < 23) {
          toggleIndex(nIndex);
        }
      }
    });

    addKeyListener(new KeyAdapter() {

      @Override
      public void keyPressed(KeyEvent ke) {

        if (ke.getKeyCode() == KeyEvent.VK_SPACE) {
          // With nothing selected this is -1 and does nothing; under multiple selection it is the
          // lowest selected index.
          toggleIndex(getSelectedIndex());
        }
      }
    });

  }

  /**
   * Checks if the list shows check boxes.
   * 
   * @return true, if the list shows check boxes
   */
  public boolean isCheckable() {

    return checkable;
  }

  /**
   * Toggle.
   * 
   * @param index
   *          the index
   */
  private void toggleIndex(int index) {

    if (index >= 0) {
      Data selected = model.dataAt(index);
      if (model.isSelected(selected)) {
        model.unselect(selected);
      }
      else {
        model.select(selected);
      }
    }
  }

  /**
   * 
   * @see com.selrenix.rest.doccontroller.DocChangeListener#docChanged(com.selrenix.rest.doccontroller.DocChangeEvent)
   */
  @Override
  public void docChanged(DocChangeEvent e) {

    // Changes that arrive while the list is hidden are not replayed later by this class.
    if (isShowing()) {
      // Restoring by id comes first, so the selection wish applied next can override the restored
      // list selection.
      reselectByIds();

      if (!checkable) {
        selectionHelper.applySelectionWish(e.change.selectionWish, TransferDialogBase.class);
      }
      repaint();
    }
  }

  /**
   * Gets the doc.
   * 
   * @return the doc
   */
  public ManagedDoc<FuzDocument> getDoc() {

    return doc;
  }

  /**
   * Clears the model selection and reselects the previously selected entries by id.
   */
  public void reselectByIds() {

    Set<String> ids = new HashSet<String>();
    // Check states are held in the model and must be gathered before it is cleared as well.
    Set<String> checkedIds = new HashSet<String>();
    if (checkable) {
      for (int i = 0; i < model.getSize(); i++) {
        T e = model.getElementAt(i);
        if (e != null && model.isSelected(model.dataAt(i))) {
          checkedIds.add(e.getId());
        }
      }
    }

    // Indices refer to the rows before the model is cleared; storing ids lets entries that moved
    // be found again.
    for (Integer i : getSelectedIndices()) {
      T e = model.getElementAt(i);
      if (e != null) {
        ids.add(e.getId());
      }
    }

    model.clearSelection();
    List<Integer> indices = new ArrayList<>();
    // Ids are compared case-insensitively, so an entry checked as "A1" that now sits at index 4 as
    // "a1" is checked again. Each row is checked at most once because of the break. Several rows
    // sharing a selected id are all added to the list selection.
    for (int i = 0; i < model.getSize(); i++) {
      for (String id : checkedIds) {
        T e = model.getElementAt(i);
        if (e != null && e.getId().equalsIgnoreCase(id)) {
          model.select(model.dataAt(i));
          break;
        }
      }
      for (String id : ids) {
        T e = model.getElementAt(i);
        if (e.getId().equalsIgnoreCase(id)) {
          indices.add(i);
        }
      }
    }
    // The collected indices replace the whole list selection, and an empty list clears it.
    setSelectedIndices(ArrayUtils.toPrimitive(indices.toArray(new Integer[indices.size()])));
  }

  /**
   * Sets the selected indices.
   * 
   * @param idx
   *          the indices to select
   */
  public void setSelectedIndexList(List<Integer> idx) {

    // The boxed indices are unboxed to an int array, and the given list replaces the current
    // selection.
    setSelectedIndices(ArrayUtils.toPrimitive(idx.toArray(new Integer[idx.size()])));
  }

  /**
   * Scroll to first.
   * 
   * @param idx
   *          the indices
   */
  public void scrollToFirst(List<Integer> idx) {

    // Only the first element of the list is scrolled into view, whatever its value; an empty list
    // does nothing.
    if (!idx.isEmpty()) {
      ensureIndexIsVisible(idx.get(0));
    }
  }
}
