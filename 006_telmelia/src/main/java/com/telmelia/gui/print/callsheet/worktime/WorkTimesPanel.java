/*
 * A Swing panel that edits a list of named times through a grid whose rows come from
 * model.getTimes(). Column 0 holds the entry name and the other column its time, which is picked
 * from a popup menu. When model.isEditable() is true, the panel works on model.getOverrideTimes():
 * an override with the same name is shown instead of the row's own time, and the add, delete and
 * move buttons are hidden and ignore clicks. Otherwise it renames, retimes, inserts, removes and
 * reorders entries of getTimes() directly. Every change goes through TimesEdits with the model's
 * document and context, and the panel listens to that document so docChanged can refresh the
 * buttons and the grid.
 */
package com.telmelia.gui.print.callsheet.worktime;

import com.telmelia.actions.CountableFormatter;
import com.telmelia.core.EditRights;
import com.telmelia.core.edit.TimesEdits;
import com.telmelia.fuzdata.CountableType;
import com.telmelia.fuzdata.prefs.print.TimesEntry;
import com.google.common.collect.Lists;
import com.selrenix.grid.cell.render.CellRenderer;
import com.selrenix.grid.model.GridModel;
import com.selrenix.grid.view.GridView;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.text.Messages;
import com.selrenix.tools.LayoutUtil;
import com.selrenix.tools.swing.menu.FolderMenu;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;

public class WorkTimesPanel extends JPanel implements DocChangeListener {

  private WorkTimesModel model;
  private GridView listView;
  private GridModel listModel;
  private JButton addButton = new JButton();
  private JButton deleteButton = new JButton();
  private JButton upButton = new JButton();
  private JButton downButton = new JButton();
  /**
   * Sentinel compared by identity in setValueAt, where receiving it means drop the row's override;
   * its toString supplies the menu text for that choice.
   */
  private Object categoryLabel = new Object() {

    @Override
    public String toString() {
      return Messages.getString("VonKategorieUebernehmen");
    }
  };

  public JLabel titleLabel;

  /**
   * The order matters: initPanel creates listView and listModel, which the button listeners in
   * initButtons use. Button visibility and enabled state are set only when updateButtons runs.
   */
  public WorkTimesPanel(WorkTimesModel model) {
    this.model = model;
    initPanel();
    initButtons();
    initTexts();
  }

  private void initPanel() {
    setLayout(new GridBagLayout());
    listView = new GridView() {

      @Override
      public void onPopup(int columnIndex, int column, Point point) {
        if (column == 0) {
          super.onPopup(columnIndex, column, point);
        } else if (listModel.isCellEditable(columnIndex, column)) {
          JPopupMenu menu = createMenu(columnIndex);
          Rectangle rect = listView.getCellRect(columnIndex, column);
          menu.show(listView, rect.x, (int) rect.getBounds().getMaxY());
        }
      }
    };
    listModel = new GridModel(listView) {

      @Override
      public int getColumnCount(int index) {
        return 25;
      }

      @Override
      public int getRowHeight() {
        return model.getTimes().entries.size();
      }

      @Override
      public int getMaxRows() {
        return 2;
      }

      public int getWidth(int column) {
        return 220;
      }

      public List<Integer> getValues() {
        return Lists.newArrayList(0);
      }

      // The first override whose name equals the row's name wins. If an override holds 30, the
      // cell shows formatTime(30); otherwise it shows the category text followed by the row's own
      // time in brackets.
      public Object getValueAt(int row, int column) {
        TimesEntry entry = model.getTimes().entries.get(row);
        if (column == 0) {
          return entry.getName();
        } else if (model.isEditable()) {
          // a time of its own replaces the category's time
          for (TimesEntry entry2 : model.getOverrideTimes().entries) {
            if (entry2.getName().equals(entry.getName())) {
              return formatTime(entry2.time);
            }
          }
          return Messages.getString("VonKategorieUebernehmen") + " (" + formatTime(entry.time) + ")";
        } else {
          return formatTime(entry.time);
        }
      }

      @Override
      public void setValueAt(Object value, int rowIndex, int column) {
        if (rowIndex < 0 || rowIndex >= model.getTimes().entries.size()) {
          return;
        }
        if (column == 0) {
          if (value instanceof String) {
            String name = (String) value;
            if (!model.isEditable()) {
              TimesEdits.renameEntry(model.getDocument(), model.getContext(), model.getTimes(), rowIndex, name, WorkTimesPanel.this);
            }
          }
        } else {
          if (value instanceof Integer) {
            int time = (Integer) value;
            String name = model.getTimes().entries.get(rowIndex).getName();
            if (model.isEditable()) {
              boolean hasEntry = false;
              for (TimesEntry entry : model.getOverrideTimes().entries) {
                if (entry.getName().equals(name)) {
                  hasEntry = true;
                  break;
                }
              }
              if (hasEntry) {
                TimesEdits.setTime(model.getDocument(), model.getContext(), model.getOverrideTimes(), name, time, WorkTimesPanel.this);
              } else {
                TimesEdits.insertEntry(model.getDocument(), model.getContext(), model.getOverrideTimes(), 0, new TimesEntry(name, null, time), WorkTimesPanel.this);
              }
            } else {
              TimesEdits.setTime(model.getDocument(), model.getContext(), model.getTimes(), name, time, WorkTimesPanel.this);
            }

          } else if (value == categoryLabel) {
            if (model.isEditable()) {
              TimesEdits.removeEntry(model.getDocument(), model.getContext(), model.getOverrideTimes(), model.getTimes().entries.get(rowIndex).getName(), WorkTimesPanel.this);
            }
          }
        }
      }

      public boolean isPopupAt(int column, int row) {
        return true;
      }

      @Override
      public boolean isEditable(int column) {
        return true;
      }

      @Override
      public boolean isCellEditable(int row, int column) {
        if (!EditRights.canEdit(model.getDocument(), model.getContext())) {
          return false;
        }
        if (model.isEditable()) {
          return column != 0;
        } else {
          return true;
        }
      }

    };

    listView.setListModel(listModel, new CellRenderer());
    titleLabel = new JLabel(Messages.getString("ArbeitszeitenErklaerung"));

    // The grid and its scrollbar span grid rows 10 to 13, matching the four stacked buttons. The
    // inset of 15 keeps the scrollbar apart from the buttons.
    LayoutUtil.add(this, listView, 0, 10, 1, 4, 1.0, 1.0, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
    LayoutUtil.add(this, listView.getVerticalScrollBar(), 1, 10, 1, 4, 0.0, 1.0, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 15), GridBagConstraints.NORTHWEST);

    LayoutUtil.add(this, addButton, 2, 10, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
    LayoutUtil.add(this, deleteButton, 2, 11, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
    LayoutUtil.add(this, upButton, 2, 12, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
    // Only the last button has vertical weight, so spare height goes below it and the buttons stay
    // at the top.
    LayoutUtil.add(this, downButton, 2, 13, 1, 1, 0.0, 1.0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);

  }

  private void initButtons() {
    model.getDocument().addListener(this);

    addButton.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        if (model.isEditable()) {
          return;
        }

        // The new entry goes after the selected row: with 3 entries and row 1 selected, it is
        // inserted at 2. A result out of range is clamped to the end of the list.
        int row = listView.getSelectedRow().getRow() + 1;
        if (row < 0 || row > model.getTimes().entries.size()) {
          row = model.getTimes().entries.size();
        }
        final int newRow = row;
        TimesEdits.insertEntry(model.getDocument(), model.getContext(), model.getTimes(), row, new TimesEntry(Messages.getString("NeuesZeitElement"), null, 0), WorkTimesPanel.this);
        // Selection is deferred until after the current event has been handled.
        SwingUtilities.invokeLater(new Runnable() {

          @Override
          public void run() {
            listView.rowSelector.select(newRow);
          }
        });
      }
    });

    deleteButton.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        if (model.isEditable()) {
          return;
        }

        int row = listView.getSelectedRow().getRow();
        if (row < 0 || row >= model.getTimes().entries.size()) {
          return;
        }
        TimesEntry entry = model.getTimes().entries.get(row);
        // Removal is by name, not by index, so the name at the selected row identifies the entry.
        TimesEdits.removeEntry(model.getDocument(), model.getContext(), model.getTimes(), entry.getName(), WorkTimesPanel.this);
      }
    });

    upButton.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        if (model.isEditable()) {
          return;
        }

        final int row = listView.getSelectedRow().getRow();
        // Row 0 has nothing above it, so the move is rejected. After a move by -1 the selection
        // follows the entry to row - 1.
        if (row <= 0 || row >= model.getTimes().entries.size()) {
          return;
        }
        TimesEntry entry = model.getTimes().entries.get(row);
        TimesEdits.moveEntry(model.getDocument(), model.getContext(), model.getTimes(), entry.getName(), -1, WorkTimesPanel.this);
        SwingUtilities.invokeLater(new Runnable() {

          @Override
          public void run() {
            listView.rowSelector.select(row - 1);
          }
        });
      }
    });

    downButton.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        if (model.isEditable()) {
          return;
        }

        final int row = listView.getSelectedRow().getRow();
        // The bound is size - 1 because the last row cannot move down: with 4 entries, row 3 is
        // rejected.
        if (row < 0 || row >= model.getTimes().entries.size() - 1) {
          return;
        }
        TimesEntry entry = model.getTimes().entries.get(row);
        TimesEdits.moveEntry(model.getDocument(), model.getContext(), model.getTimes(), entry.getName(), 1, WorkTimesPanel.this);
        SwingUtilities.invokeLater(new Runnable() {

          @Override
          public void run() {
            listView.rowSelector.select(row + 1);
          }
        });
      }
    });

  }

  @Override
  public void docChanged(DocChangeEvent e) {
    // Changes that arrive while the panel is hidden are skipped, so updateButtons must be called
    // when the panel is shown again to pick up changes made meanwhile.
    if (isShowing()) {
      updateButtons();
    }
  }

  /**
   * Visibility depends on the mode and enabled state on edit rights. The reload makes the grid
   * re-read values after a document change.
   */
  public void updateButtons() {
    addButton.setVisible(!model.isEditable());
    deleteButton.setVisible(!model.isEditable());
    upButton.setVisible(!model.isEditable());
    downButton.setVisible(!model.isEditable());

    boolean isEnabled = EditRights.canEdit(model.getDocument(), model.getContext());
    addButton.setEnabled(isEnabled);
    deleteButton.setEnabled(isEnabled);
    upButton.setEnabled(isEnabled);
    downButton.setEnabled(isEnabled);
    listView.setEnabled(isEnabled);
    listView.reload();
  }

  public void initTexts() {
    addButton.setText(Messages.getString("Neu"));
    deleteButton.setText(Messages.getString("Loeschen"));
    // Up and down triangle characters are used as literal labels instead of message keys.
    upButton.setText("\u25B2");
    downButton.setText("\u25BC");
  }


  /**
   * Returns an empty menu for an invalid row. Both kinds of menu item write through the grid
   * model's setValueAt on column 1, so menu choices take the same path as cell edits.
   */
  protected JPopupMenu createMenu(final int selectedIndex) {
    JPopupMenu menu = new JPopupMenu();
    if (selectedIndex < 0 || selectedIndex >= model.getTimes().entries.size()) {
      return menu;
    }
    if (model.isEditable()) {
      JRadioButtonMenuItem item = new JRadioButtonMenuItem(new AbstractAction(categoryLabel.toString()) {

        @Override
        public void actionPerformed(ActionEvent e) {
          listView.getListModel().setValueAt(categoryLabel, selectedIndex, 1);
        }
      });
      String name = model.getTimes().entries.get(selectedIndex).getName();
      // The category item is checked when the row has no override of its own.
      if (!model.getOverrideTimes().containsEntryWithName(name)) {
        item.setSelected(true);
      }
      menu.add(item);
    }
    FolderMenu folderMenu = null;
    // The loop runs from -480 to 465 in steps of 15, giving 64 items. Each value divisible by 60
    // opens a new submenu labelled with that value, giving 16 submenus of 4 items each. Since -480
    // is divisible by 60, folderMenu is set before the first item is added.
    for (int i2 = -480; i2 < 480; i2 += 15) {
      // the loop variable is not effectively final, so the action uses a copy
      final int i = i2;

      if (i2 % 60 == 0) {
        folderMenu = new FolderMenu(formatTime(i2));
        menu.add(folderMenu);
      }
      JRadioButtonMenuItem item = new JRadioButtonMenuItem(new AbstractAction(formatTime(i2)) {

        @Override
        public void actionPerformed(ActionEvent e) {
          listView.getListModel().setValueAt(i, selectedIndex, 1);
        }

      });
      String name = model.getTimes().entries.get(selectedIndex).getName();
      // A time is checked only when it equals the row's own time and the row has no override. For
      // an overridden row no time item is checked, even if the override's value matches.
      if (model.getTimes().entries.get(selectedIndex).time == i && (!model.isEditable() || !model.getOverrideTimes().containsEntryWithName(name))) {
        item.setSelected(true);
      }
      folderMenu.add(item);
    }
    return menu;
  }

  /**
   * The absolute value is formatted, and the sign picks one of two message keys. For example, -90
   * and 90 produce the same formatted text inside different messages, and 0 uses the non-negative
   * key.
   */
  private String formatTime(int selected) {
    String time = CountableFormatter.format(Math.abs(selected), CountableType.HOURS_AND_MINUTES);
    if (selected < 0) {
      return Messages.getString("_XMinutenVorDrehbeginn", new Object[]{time});
    } else {
      return Messages.getString("_XMinutenNachDrehbeginn", new Object[]{time});
    }
  }

}
