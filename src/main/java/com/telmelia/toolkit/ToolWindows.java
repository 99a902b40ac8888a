/*
 * Shows a search-and-replace dialog kept on the frame, and gathers entries from four providers
 * into a single list. The frame's field holds the dialog, so repeat calls reuse one instance.
 */
package com.telmelia.toolkit;

import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.replace.SearchReplaceDialog;
import com.telmelia.search.EntryList;
import com.telmelia.search.TextSearch;
import com.telmelia.actions.block.providers.LabelFactory;
import com.telmelia.export.BoardEntryBuilder;
import com.telmelia.export.ColumnListBuilder;
import com.telmelia.export.SceneImageRows;

import java.awt.Component;
import java.util.List;

import javax.swing.SwingUtilities;

public class ToolWindows {

  public static void show(FuzWindow frame) {
    // The dialog is built, refreshed and centred on the screen only on the first call. Later calls
    // skip this and reuse the stored instance.
    if (frame.searchReplaceDialog == null) {
      frame.searchReplaceDialog = new SearchReplaceDialog(frame);
      frame.searchReplaceDialog.refreshResults();
      frame.searchReplaceDialog.setLocationRelativeTo(null);
    }

    frame.searchReplaceDialog.setVisible(true);
    frame.searchReplaceDialog.toFront();
    frame.searchReplaceDialog.updateTitle();

    // A second refresh is queued on the event thread, so it runs after the current event finishes.
    SwingUtilities.invokeLater(
        new Runnable() {
          @Override
          public void run() {
            frame.searchReplaceDialog.refreshResults();
          }
        });
  }

  public static EntryList create(Component component, TextSearch config) {
    EntryList toolSet = new EntryList();

    // Each provider's entries are added in turn, in this order, to the one list's entries.
    List.of(new SceneImageRows(), new ColumnListBuilder(), new BoardEntryBuilder(), new LabelFactory())
        .stream()
        .forEach(
            tool -> {
              toolSet.entries.addAll(tool.getEntries(component, config));
            });

    return toolSet;
  }
}
