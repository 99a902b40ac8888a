/*
 * A Swing panel shows one labelled, editable text row per notes column supplied by a
 * SuggestionOwner, next to a menu button whose popup the owner fills each time it opens.
 * refreshColumns grows or shrinks the row list to match owner.getColumns(), binds each row to its
 * column and loads the row's text from the owner's current notes source. Edits go back through
 * editNotes, either when a row's field loses focus or for all rows through updateNotes, and
 * neither writes anything while the owner has no notes source. The rows list and innerPanel hold
 * the same rows, so rows are added to and removed from both together.
 */
package com.telmelia.gui.columns;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.ObjectWithNotes;
import com.telmelia.fuzdata.prefs.NotesColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.actions.CategoryColumnLookup;
import com.telmelia.actions.NotesColumnActions;
import com.telmelia.actions.NotesEditAction;
import com.telmelia.resources.Resources;
import com.google.common.collect.Lists;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.LayoutUtil;
import com.selrenix.tools.ui.widgets.ArrowIcons;
import com.selrenix.tools.ui.widgets.MenuButton;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class NotesPanel extends JPanel implements DocChangeListener, DataView
{
  /**
   * doc is handed to edit actions and category lookups; document is its FuzDocument, taken once in
   * the constructor and used for editability checks.
   */
  private ManagedDoc<FuzDocument> doc;
  private FuzDocument             document;
  private SuggestionOwner owner;
  public MenuButton button = new MenuButton(Resources.menuButtonIcon);
  private ArrayList<NoteRow>  rows;
  private JPanel              innerPanel;
  private GridBagLayout       innerLayout;
  private JLabel              label   = new JLabel();
  private GridBagLayout       layout;

  public NotesPanel(ManagedDoc<FuzDocument> doc, SuggestionOwner owner)
  {
    this.doc = doc;
    this.document = doc.getDoc();
    this.owner = owner;
    buildComponents();
    // The listener is attached once; the menu's contents are rebuilt each time it opens.
    addPopupListener();
  }

  private void buildComponents()
  {
    layout = new GridBagLayout();
    setLayout(layout);

    setOpaque(false);
    rows = new ArrayList<>();
    innerLayout = new GridBagLayout();
    innerPanel = new JPanel(innerLayout);
    innerPanel.setOpaque(false);

    button.putClientProperty("JButton.buttonType", "gradient");
    button.setIcon(ArrowIcons.arrowDown_16x16);
    button.setHorizontalTextPosition(SwingConstants.LEFT);
    button.setVerticalTextPosition(SwingConstants.CENTER);
    button.setFocusable(false);

    // The row panel fills horizontally in the first cell; the button sits beside it with no fill
    // and a 5-pixel left gap.
    LayoutUtil.addComponent(this, layout, innerPanel,
        0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
    LayoutUtil.addComponent(this, layout, button,
        1, 0, 1, 0, 1.0, 1.0, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), GridBagConstraints.NORTHWEST);
    updateView();
  }

  @Override
  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    // Each direct child and the button follow the panel's enabled state.
    for (Component comp : getComponents())
    {
      comp.setEnabled(enabled);
      if (comp instanceof UnitNode)
      {
        UnitNode pComp = (UnitNode) comp;
      }
    }
    button.setEnabled(enabled);
  }

  /**
   * Writes the text of every row back to the notes column it belongs to.
   */
  public void updateNotes()
  {
    // Nothing is written while the owner has no notes source.
    if (owner.getNotesSource() == null) return;
    for (NoteRow row : rows)
    {
      // A row whose field has not been bound to a column yet is skipped.
      if (row.field.column != null)
      {
        editNotes(row.field.column, row.field.getText());
      }
    }
  }

  /**
   * The single notes source is wrapped in a list and passed, with this panel, to
   * NotesEditAction.edit; with no notes source the value is dropped, so a focus-loss edit in that
   * state is lost.
   */
  public void editNotes(NotesColumn column, String value)
  {
    if (owner.getNotesSource() != null)
    {
      NotesEditAction.edit(doc,
          Lists.newArrayList(owner.getNotesSource()),
          column, value, owner.getNotesSource(), this);
    }
  }

  /**
   * Adds or removes rows so that there is one per notes column, then fills them
   * from the current notes source.
   */
  public void refreshColumns()
  {
    ObjectWithNotes notesSource = owner.getNotesSource();
    List<NotesColumn> columns = owner.getColumns();

    int rowsNeeded = 0;
    for (NotesColumn column : columns)
    {
      rowsNeeded++;
    }
    // Surplus rows are removed from the end, from both innerPanel and rows; for example 5 rows and
    // 3 columns leaves rows 0 to 2.
    while (rows.size() > rowsNeeded)
    {
      NoteRow row = rows.get(rows.size() - 1);
      innerPanel.remove(row);
      rows.remove(row);
    }
    while (rows.size() < rowsNeeded)
    {
      NoteRow row = new NoteRow(doc);
      rows.add(row);
      // The listener reads row.field.column when focus is lost, so it writes to whichever column
      // the row is bound to at that moment.
      row.field.addFocusListener(new FocusAdapter()
      {
        @Override
        public void focusLost(FocusEvent e)
        {
          editNotes(row.field.column, row.field.getText());
        }
      });
      // Each new row goes at y equal to the current component count, stacking it below the
      // existing rows with a 5-pixel gap underneath.
      LayoutUtil.addComponent(innerPanel, innerLayout, row,
          0, innerPanel.getComponentCount(), 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL,
          new Insets(0, 0, 5, 0), GridBagConstraints.NORTHWEST);
    }
    // Rows and columns are paired by position; after the resizing above there are as many rows as
    // columns, so index stays in range.
    int index = 0;
    for (NotesColumn column : columns)
    {
      rows.get(index).label.setText(column.getName());
      rows.get(index).field.column = column;
      rows.get(index).columnBinding.setColumn(column);
      if (notesSource != null)
      {
        // A column with no stored note shows an empty string; the cast expects note values to be
        // strings.
        rows.get(index).field.setText((String) notesSource.getNotes().getOrDefault(column, ""));
      } else
      {
        rows.get(index).field.setText("");
      }
      // A category text column stays editable only if NotesColumnActions allows it and, when a
      // matching category column is found, the current user may edit its items.
      boolean editable = NotesColumnActions.isEditable(document, column);
      if (column instanceof CategoryTextColumn)
      {
        CategoryTextColumn categoryTextColumn = (CategoryTextColumn) column;
        CategoryColumn categoryColumn = CategoryColumnLookup.categoryFor(doc, categoryTextColumn);
        if (categoryColumn != null)
        {
          if (!categoryColumn.itemEditableForCurrentUser(document))
          {
            editable = false;
          }
        }
      }
      rows.get(index).field.setEditable(editable);
      // Rows are disabled while there is no notes source or the panel itself is disabled, whatever
      // the field's editability.
      rows.get(index).setEnabled(notesSource != null && isEnabled());
      rows.get(index).label.setEnabled(notesSource != null && isEnabled());
      index++;
    }
    label.setVisible(true);
    innerPanel.setVisible(!rows.isEmpty());
    // With no columns the row panel is hidden and the button shows a text caption; otherwise it
    // shows only the arrow icon.
    if (rows.isEmpty())
    {
      button.setText(Messages.text("Notizfelder"));
    } else
    {
      button.setText(null);
      button.setIcon(ArrowIcons.arrowDown_16x16);
    }
    button.setVisible(owner.isNotesButtonVisible());
    // Needed because rows may have been added or removed above.
    revalidate();
  }

  @Override
  public void docChanged(DocChangeEvent evt)
  {
    if (!isShowing()) return;
  }

  public void updateView()
  {
  }

  private void addPopupListener()
  {

    button.getPopupMenu().addPopupMenuListener(new PopupMenuListener()
    {

      @Override
      public void popupMenuWillBecomeVisible(PopupMenuEvent e)
      {
        // Clearing first keeps entries from piling up across openings, so the menu reflects the
        // owner's state at the moment it opens.
        button.getPopupMenu().removeAll();
        owner.populateMenu(button.getPopupMenu());
      }

      @Override
      public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
      {
      }

      @Override
      public void popupMenuCanceled(PopupMenuEvent e)
      {
      }

    });
  }
}
