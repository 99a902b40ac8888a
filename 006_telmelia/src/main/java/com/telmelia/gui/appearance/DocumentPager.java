/*
 * Holds one managed document and a page size (25 unless set) for a pager. The constructor passes a
 * new PagerHelper built around this pager, plus a basic renderer, to initialize. getStyleHelper
 * and getListener both return the inherited helper field cast to PagerHelper.
 */
package com.telmelia.gui.appearance;

import com.telmelia.fuzdata.FuzDocument;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.widgets.cells.events.CellListener;
import com.selrenix.widgets.cells.render.BasicCellRenderer;
import com.selrenix.widgets.cells.render.CellPainter;
import com.selrenix.widgets.pager.Pager;
import com.selrenix.widgets.pager.StyleHelper;

public class DocumentPager extends Pager {
  ManagedDoc<FuzDocument> doc; 
  private int pageSize = 25; 
  public DocumentPager(ManagedDoc<FuzDocument> doc) {
    this.doc = doc; 
    initialize((StyleHelper) new PagerHelper(this), (CellPainter) new BasicCellRenderer());
  }
  public void setPageSize(int pageSize) { this.pageSize = pageSize; }
  public int getPageSize() { return pageSize; }
  public ManagedDoc<FuzDocument> getDoc() {
    return doc; 
  }
  /**
   * The cast throws ClassCastException if helper holds anything other than a PagerHelper.
   */
  public PagerHelper getHelper() { return (PagerHelper) helper; }
  @Override
  public StyleHelper getStyleHelper() { return getHelper(); }
  @Override
  public CellListener getListener() { return getHelper(); }
  
}
