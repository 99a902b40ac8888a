/*
 * Holds the settings for a category view window: inspector visibility and width, the category id,
 * and table column widths keyed by category id. readFromWindow fills them from a ManagedDocWindow,
 * and getColumnWidth reads them back, with defaults for unknown categories or columns.
 */
package com.telmelia.gui.filmobjects.managedlg;

import com.telmelia.fuzdata.Category;
import com.selrenix.rest.gui.ViewWindowSettings;

import java.awt.Window;
import java.util.HashMap;
import java.util.Map;

public class CategoryViewWindowSettings extends ViewWindowSettings
{
  public boolean            inspectorVisible       = true;
  public int                inspectorWidth_px      = 600;

  public String             categoryId;

  public Map<String, int[]> columnWidths           = new HashMap<String, int[]>();

  @SuppressWarnings("unused")
  public CategoryViewWindowSettings()
  {
  }


  public CategoryViewWindowSettings(Window w)
  {
    readFromWindow(w);
  }


  /**
   * An unknown category falls back to built-in widths for the first seven columns; any index past
   * the array gets 120, e.g. index 9 with the defaults returns 120.
   */
  public int getColumnWidth(Category cat, int colIndex)
  {
    int[] widths;
    if (columnWidths.containsKey(cat.getId()))
      widths = columnWidths.get(cat.getId());
    else
      widths = new int[]
          { 40, 50, 200, 120, 120, 120, 120 };

    if (colIndex < widths.length)
      return widths[colIndex];
    else
      return 120;
  }


  public void setColumnWidths(Category cat, int[] widths)
  {
    // Stores the array itself under the category id, replacing any earlier widths for that
    // category.
    columnWidths.put(cat.getId(), widths);
  }


  @Override
  public void readFromWindow(Window w)
  {

    super.readFromWindow(w);
    // The base class has already read the window, so a wrong window type throws only after
    // super.readFromWindow has run.
    if (w == null || w instanceof ManagedDocWindow == false)
      throw new IllegalArgumentException("window must be instanceof " + ManagedDocWindow.class + " but was " + w);

    ManagedDocWindow foManageDlg = ((ManagedDocWindow) w);
    // Without content, nothing beyond the base settings is read.
    if (foManageDlg.content != null)
    {
      inspectorVisible = foManageDlg.content.inspector.isVisible();
      // A hidden inspector leaves inspectorWidth_px unchanged, so the last visible width is kept.
      if (inspectorVisible == true)
      {
        inspectorWidth_px = foManageDlg.content.inspector.getWidth();
      }

      // store column widths
      int[] widths = new int[foManageDlg.content.table.getColumnLayout().getColumnCount()];
      for (int c = 0; c < widths.length; c++)
        widths[c] = foManageDlg.content.table.getColumnLayout().getColumnWidth(c);
      setColumnWidths(foManageDlg.content.getCategory(), widths);

    }
  }
}
