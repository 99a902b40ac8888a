/*
 * Holds breakdown print settings on top of SchedulePrintPrefs, with paging, ordering and per-field
 * flags, and converts them into BreakdownPrintPrefs. The constructor sets defaults and a default
 * layout. applyToPrefs first lets the superclass copy shared settings, then copies paging fields
 * and converts the layout using the supplied column and film-object maps. toXml and fromElement
 * reuse the superclass XML handling under the element name Breakdown.
 */
package com.telmelia.data_old.print;

import com.telmelia.data_old.CrewMember;
import com.telmelia.data_old.TableColumn;
import com.telmelia.data_old.print.layout.ScheduleLayout;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.BreakdownPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.layout.BreakdownLayoutTemplate;
import com.google.common.collect.Lists;
import com.selrenix.tools.xml.binding.XmlField;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

public class CBreakdownSetting extends SchedulePrintPrefs implements Serializable {
  public static enum EBuiltInLayout {
    STYLE_NORMAL,
    STYLE_CARDS;
  }

  @XmlField(name = "ColumnsPerPage") private int columnsPerPage = 1;
  @XmlField(name = "RowsPerPage") private int rowsPerPage = 1;
  @XmlField(name = "ChronologicalOrder") private boolean chronologicalOrder = true;
  @XmlField(name = "OrderInRows") private boolean orderInRows = true;
  // Per-field flags, indexed by field number
  private boolean[] columnFlags = new boolean[22];

  public CBreakdownSetting(String s) {
    super(s);

    // For category settings 0 to 13, every category is printed except 13, the id only for 1, and
    // count and name for all.
    for (int fx = 0; fx < 14; fx++) {
      getCategorySetting(fx).setPrintCategory((fx != 13));
      getCategorySetting(fx).setPrintId((fx == 1));
      getCategorySetting(fx).setPrintCount(true);
      getCategorySetting(fx).setPrintName(true);
    }
    setColumnPrinted(20, false);

    // Indices 0 to 5 keep the array default false; of 6 to 21, only 8 and 9 start true.
    for (int i = 6; i < 22; i++) {
      columnFlags[i] = (i == 8 || i == 9);
    }

    setShootingScheduleLayout(ScheduleLayout.createDefault());
  }

  @Override
  public List<Class<? extends PrintPrefs>> getPrefsClasses() {
    return Lists.newArrayList(BreakdownPrintPrefs.class);
  }

  @Override
  public void applyToPrefs(FuzDocument fuzDoc, PrintPrefs prefs, Map<TableColumn, MainTableColumn> oldAndNewColumns,
      Map<CrewMember, FilmObject> oldAndNewFilmObjects) {
    super.applyToPrefs(fuzDoc, prefs, oldAndNewColumns, oldAndNewFilmObjects);

    // The cast throws ClassCastException for any other prefs type; getPrefsClasses names
    // BreakdownPrintPrefs as the target.
    BreakdownPrintPrefs bdpp = (BreakdownPrintPrefs) prefs;
    bdpp.rowsPerPage = rowsPerPage;
    bdpp.colsPerPage = columnsPerPage;
    bdpp.orderChronologically = chronologicalOrder;
    BreakdownLayoutTemplate layout = getShootingScheduleLayout().toTemplateLayout(BreakdownLayoutTemplate.class, oldAndNewColumns, oldAndNewFilmObjects);
    // When the layout can't be converted, the paging and order values set above stay on bdpp, but
    // its layout is left as it was.
    if (layout == null) {
      return;
    }
    bdpp.layout = layout;
    // Sets a border value of 1 on the outer edges: the top of every cell in the first row, the
    // bottom of every cell in the last row, and the left and right of each row's end cells. A
    // single-row layout gets both top and bottom on the same cells.
    if (layout.rows.size() > 0) {
      layout.rows.get(0).cells.forEach(cell -> cell.border.top = 1);
    }
    if (layout.rows.size() > 0) {
      layout.rows.get(layout.rows.size() - 1).cells.forEach(cell -> cell.border.bottom = 1);
    }
    layout.rows.forEach(row -> {
      if (!row.cells.isEmpty()) {
        row.cells.get(0).border.left = 1;
        row.cells.get(row.cells.size() - 1).border.right = 1;
      }
    });
  }

  @Override
  public Element toXml() {
    Element e = super.toXml();
    // Renames the element the superclass builds, so the settings are stored under Breakdown.
    e.setName("Breakdown");
    return e;
  }

  public static BasePrintPrefs fromElement(Element e, int argFileVersion) {
    // Starts from the constructor defaults with an empty name before readXml applies the element.
    CBreakdownSetting einst = new CBreakdownSetting("");
    einst.readXml(e, argFileVersion);
    return einst;
  }

  public int getColumnsPerPage() {
    return columnsPerPage;
  }

  public void setColumnsPerPage(int columnsPerPage) {
    this.columnsPerPage = columnsPerPage;
  }

  public int getRowsPerPage() {
    return rowsPerPage;
  }

  public void setRowsPerPage(int rowsPerPage) {
    this.rowsPerPage = rowsPerPage;
  }

  public boolean isChronologicalOrder() {
    return chronologicalOrder;
  }

  public void setChronologicalOrder(boolean chronologicalOrder) {
    this.chronologicalOrder = chronologicalOrder;
  }

  public boolean getColumnFlag(int fx) {
    return columnFlags[fx];
  }

  public void setColumnFlag(int fx, boolean i) {
    columnFlags[fx] = i;
  }

  public boolean isOrderInRows() {
    return orderInRows;
  }

  public void setOrderInRows(boolean orderInRows) {
    this.orderInRows = orderInRows;
  }
}
