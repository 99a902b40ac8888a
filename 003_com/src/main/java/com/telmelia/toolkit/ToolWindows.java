package com.telmelia.toolkit;

import com.telmelia.gui.fuzwindow.ToolFrame;
import com.telmelia.gui.gb.ToolPanel;
import com.telmelia.tools.toolkit.impl.ClipboardTool;
import com.telmelia.tools.toolkit.impl.FileTool;
import com.telmelia.tools.toolkit.impl.GraphTool;
import com.telmelia.tools.toolkit.impl.TextTool;

import java.awt.Component;
import java.util.List;

import javax.swing.SwingUtilities;

public class ToolWindows {

  public static void show(ToolFrame frame) {
    // The panel is created once per frame and reused, so later calls only reshow and retitle it.
    if (frame.panel == null) {
      frame.panel = new ToolPanel(frame);
      frame.panel.build();
      frame.panel.setLocationRelativeTo(null);
    }

    frame.panel.setVisible(true);
    frame.panel.toFront();
    frame.panel.updateTitle();

    // Queues another build on the event dispatch thread, after pending events run, so a new panel
    // is built twice.
    SwingUtilities.invokeLater(
        new Runnable() {
          @Override
          public void run() {
            frame.panel.build();
          }
        });
  }

  public static ToolSet create(Component component, ToolConfig config) {
    ToolSet toolSet = new ToolSet();

    // Entries are added in this tool order.
    List.of(new TextTool(), new FileTool(), new GraphTool(), new ClipboardTool())
        .stream()
        .forEach(
            tool -> {
              toolSet.entries.addAll(tool.attach(component, config));
            });

    return toolSet;
  }
}
