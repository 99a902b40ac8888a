/*
 * A grid-bag panel that registers itself as a change listener on its managed document during
 * construction and refreshes on each change, but only while showing. refresh raises a refreshing
 * flag and lowers it in a finally block.
 */
package com.telmelia.gui.columns2;

import com.telmelia.fuzdata.FuzDocument;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.DataView;
import com.selrenix.rest.manager.ManagedDoc;

import java.awt.GridBagLayout;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public class DocumentPanel extends JPanel implements DataView, DocChangeListener, Refreshable {
  private ManagedDoc<FuzDocument> doc;
  private GridBagLayout layout = new GridBagLayout(); 
  private boolean refreshing = false;

  public DocumentPanel(ManagedDoc<FuzDocument> doc) {
    super();
    this.doc = doc; 
    initLayout(); 
    initListener(); 
    // attach runs after the listener is registered, so an override already receives document
    // changes.
    attach();
  }

  private void initLayout() {
    setLayout(layout); 
  }

  private void initListener() {
    doc.addListener(this); 
  }

  @Override
  public void docChanged(DocChangeEvent v) {
    // only refresh while the panel is visible on screen
    if(isShowing()) refresh();
  }

  public void attach() { }
  
  @Override
  public void refresh() {
    try {
      refreshing = true;
    } finally {
      refreshing = false;
    }
  }
}
