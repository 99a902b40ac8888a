package com.telmelia.gui.fuzwindow;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.inspector.StripBoardPanel;
import com.telmelia.gui.inspector.InspectorContainer;
import com.selrenix.rest.doccontroller.DocControllerObserver;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.DataView;
import com.selrenix.rest.gui.ModelView;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagerClient;
import com.selrenix.tools.swing.layout.Spacer;
import com.selrenix.tools.swing.layout.OffsetContainer;
import java.awt.BorderLayout;
import javax.swing.JFrame;

// Builds the board panel and moves it between the content area and the inspector.
public class DocumentWindow extends JFrame implements DataView, ModelView<ManagedDoc<FuzDocument>>, DocChangeListener,
    DocControllerObserver, ManagerClient {

  public final ManagedDoc<FuzDocument> managedDoc;
  public StripBoardPanel stripBoard;
  public InspectorContainer inspector;
  public Spacer spacer;
  public OffsetContainer contentPane;
  

  public void createBoard() {
    stripBoard = new StripBoardPanel(managedDoc, this);

    initBoard(stripBoard);
  }

  public void showInspector() {
    // Created lazily on first show and reused afterwards.
    if (inspector == null) inspector = new InspectorContainer(this);

    if (stripBoard.getParent() == contentPane) {
      contentPane.remove(spacer);
      contentPane.remove(inspector);
    }

    // Container.add detaches the board from its current parent, so this moves it out of the
    // content area; the guard avoids re-adding it.
    if (stripBoard.getParent() != inspector) inspector.add(stripBoard, BorderLayout.CENTER);
  }

  public void hideInspector() {
    // The inspector stays null until first shown; stripBoard must already exist from createBoard.
    if (inspector != null) 
      if (stripBoard.getParent() == inspector) inspector.remove(stripBoard);

    if (stripBoard.getParent() != contentPane) {
      // The spacer goes in first so it precedes the board in the component order.
      contentPane.add(spacer);
      contentPane.add(stripBoard);
    }
  }
}
