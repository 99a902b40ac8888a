/*
 * Shows print columns in an XTable whose model and renderer both read from one ColumnTableAdapter,
 * while its mouse listener writes changes back through that adapter.
 */
package com.telmelia.gui.print.printcolumntable;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.print.printcolumntable.columntableadapter.ColumnTableAdapter;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.xtable.model.XTableModel;

public class ColumnTable extends XTable {
  
  ColumnTableModel model;
  
  private ManagedDoc<FuzDocument> doc;
  
  
  public ColumnTable(ManagedDoc<FuzDocument> doc, ColumnTableAdapter adapter) {
    this.doc = doc;
    model = new ColumnTableModel(adapter);
    setModelAndRenderer(model, new ColumnTableRenderer(adapter));
    
    // Any change to the managed document re-fires the model's table change, so printed states and
    // titles are read again from the adapter.
    doc.addDocChangeListener(new DocChangeListener() {
      
      @Override
      public void docChanged(DocChangeEvent event) {
        model.fireTableChanged();
      }
    });
    
    addMouseListener(new ColumnTableMouseListener(this, adapter));
    
    setBorder(null);
  }
  
  
  /*
   * Accessors
   */
  
  public ColumnTableModel getModel() {
    return model;
  }
  
  
  /*
   * Main methods
   */
  
  public void refresh() {
    model.fireTableChanged();
  }
  
  
  /*
   * Inherited methods
   */
  
  @Override
  public XTableModel getTableModel() {
    // XTable gets its model through this override, so it uses the ColumnTableModel built in the
    // constructor.
    return getModel();
  }

}
