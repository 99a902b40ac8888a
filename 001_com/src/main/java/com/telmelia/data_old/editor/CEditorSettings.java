/*
 * Holds the main table's column layout and view options. columns[] keeps one column object per id,
 * and displayedColumns lists references into it in display order. Every change to the displayed
 * list goes through methods that notify the registered IColumnsChangeListeners. getXmlElement and
 * restoreSettingsFromXmlElement save and rebuild the layout, the manage-dialog width lists, and
 * the SettingKey-annotated options, which are passed on to SettingsXmlHelper.
 */
package com.telmelia.data_old.editor;

import static com.telmelia.data_old.Fuz3Constants.ALL_COLS_COUNT;
import static com.telmelia.data_old.Fuz3Constants.BASE_COLS_COUNT;
import static com.telmelia.data_old.Fuz3Constants.EXTRAS_COL;
import static com.telmelia.data_old.Fuz3Constants.MAKEUP_COL;
import static com.telmelia.data_old.Fuz3Constants.ROLES_COL;
import static com.telmelia.data_old.Fuz3Constants.SFX_COL;
import static com.telmelia.data_old.Fuz3Constants.VEHICLES_COL;
import static com.telmelia.data_old.Fuz3Constants.WARDROBE_COL;

import com.telmelia.data_old.CMainTableColumn;
import com.selrenix.tools.persistence.settings.SettingKey;
import com.selrenix.tools.persistence.settings.SettingsXmlHelper;
import com.selrenix.tools.persistence.settings.SettingsHolder;

import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jdom.Element;

public class CEditorSettings implements Serializable, SettingsHolder
{

    /**
     * Default width per column id, indexed by id, so it needs at least ALL_COLS_COUNT entries; it
     * has 27, which matches 8 + 14 + 5.
     */
    public static final int[] SPALTENBREITEN = {40, 40, 47, 56, 56, 90, 178, 236, 120, 120, 120, 120, 120, 120,
                                                120, 120, 120, 120, 120, 120, 120, 120, 120, 120, 120, 120, 120};
    public static final int MIN_HOEHE_MARK_BILD = 60;


    
    @SettingKey(name="RowHeight")
    private int RowHeight = 22;
                                      
    @SettingKey(name="FontSize")
    private int FontSize = 11;
    
    @SettingKey(name="ShowBlockingTimeConflicts")
    private boolean ShowBlockingTimeConflicts = true;
    
    @SettingKey(name="UnfoldSelectedRow")
    private boolean UnfoldSelectedRow = false;
    
    @SettingKey(name="ShowBlockedDaysInDayBreak")
    private boolean ShowBlockedDaysInDayBreak = true;
    
    @SettingKey(name="ShowWeekends")
    private boolean ShowWeekends = true;
    
    @SettingKey(name="CountExtrasPerDay")
    private boolean CountExtrasPerDay = true;
  
    @SettingKey(name="ShowShootingTimes")
    private boolean ShowShootingTimes = true;
    
    /**
     * These arrays are saved as comma-separated lists. On restore, stored values replace the
     * defaults only when their count matches the array length: 6, 5 and 7.
     */
    public int[] manageDlgColumnWidthsSets = {90, 40, 40, 40, 40, 180};
    public int[] manageDlgColumnWidthsUnits = {15, 90, 40, 40, 180};
    public int[] manageDlgColumnWidths = {15, 90, 40, 40, 40, 40, 180};
    
    

    /**
     * Marked transient, so Java serialization skips them; their state travels through the XML form
     * instead.
     */
    private transient ArrayList<CMainTableColumn>displayedColumns = new ArrayList<CMainTableColumn>();
    private transient CMainTableColumn[] columns = new CMainTableColumn[ALL_COLS_COUNT];

    /**
     * Manage-dialog UI state; getXmlElement does not write any of these fields.
     */
    public int ActPanelManageDlg;
    public int ActCatManageDlg;
    public boolean[] SelectionManageDlgTable;
    public Rectangle VisibleRectManageDlg;
    public int SelectionManageDlgList;
    /**
     * Callback list; duplicates are blocked in addColumnsChangeListener.
     */
    private ArrayList<IColumnsChangeListener> columnsChangeListener = new ArrayList<IColumnsChangeListener>();



    /**
     * Field initializers run before this body, so the listener list exists but is empty and the
     * fire call inside resetColumns notifies no one.
     */
    public CEditorSettings()
    {
        resetColumns();
    }

    public void addColumnsChangeListener(IColumnsChangeListener listener)
    {
        if (!columnsChangeListener.contains(listener))
        {
            columnsChangeListener.add(listener);
        }
    }

    public void removeColumnsChangeListener(IColumnsChangeListener listener)
    {
        columnsChangeListener.remove(listener);
    }

    /**
     * Replaces every column object with a new one whose id equals its index and whose width is the
     * default. References obtained earlier from getColumn then no longer belong to columns[], and
     * addDisplayedColumn(int, ...) rejects them. The displayed list becomes ids 0–7 plus 8, 9, 10,
     * 12, 16 and 17, in ascending order.
     */
    public void resetColumns()
    {
        displayedColumns.clear();

        for(int i = 0; i < ALL_COLS_COUNT; i++)
        {
            columns[i] = new CMainTableColumn(i, SPALTENBREITEN[i]);
            columns[i].setIdentifier(i);

            if(i < BASE_COLS_COUNT || i == ROLES_COL || i == EXTRAS_COL ||
               i == VEHICLES_COL || i == SFX_COL  || i == MAKEUP_COL || i == WARDROBE_COL)
                displayedColumns.add(columns[i]);


        }
        fireDisplayedColumnsChanged();
    }

    /**
     * Linear search by identifier, not by position in the displayed list.
     */
    public boolean isColumnDisplayed(int columnID)
    {
        for(CMainTableColumn col : displayedColumns)
            if(col.getIdentifier() == columnID)
                return true;

        return false;
    }

    public CMainTableColumn getColumn(int index)
    {
      return columns[index];
    }

    public CMainTableColumn getDisplayedColumn(int index)
    {
      return displayedColumns.get(index);
    }

    public int getDisplayedColumnCount()
    {
      return displayedColumns.size();
    }

    /**
     * The membership and duplicate checks use equals. index follows List.add rules, so a value
     * above the current size throws IndexOutOfBoundsException.
     */
    public void addDisplayedColumn(int index, CMainTableColumn column)
    {
        if (!Arrays.asList(columns).contains(column))
        {
            throw new IllegalArgumentException("Column to be added must be part of CEditorSettings.columns[]! Code 98471");
        }

        if (displayedColumns.contains(column))
        {
            throw new IllegalArgumentException("Column already present in displayedColumns. Code 91884");
        }

        displayedColumns.add(index, column);
        fireDisplayedColumnsChanged();
    }

    /**
     * Appends without the checks made by the indexed overload, so foreign or duplicate columns can
     * get in.
     */
    public void addDisplayedColumn(CMainTableColumn column)
    {
      displayedColumns.add(displayedColumns.size(), column);
      fireDisplayedColumnsChanged();
    }

    public void removeDisplayedColumn(int i)
    {
        displayedColumns.remove(i);
        fireDisplayedColumnsChanged();
    }

    /**
     * Listeners are notified even when the column was not in the list.
     */
    public void removeDisplayedColumn(CMainTableColumn column)
    {
      displayedColumns.remove(column);
      fireDisplayedColumnsChanged();
    }

    public void clearDisplayedColumns()
    {
        displayedColumns.clear();
        fireDisplayedColumnsChanged();
    }

    /**
     * Listeners are called in registration order.
     */
    public void fireDisplayedColumnsChanged()
    {
        for(IColumnsChangeListener listener : columnsChangeListener)
            listener.displayedColumnsChanged();
    }

    /**
     * Writes Column0..ColumnN under Columns, the ids of displayed positions 1 onward under
     * ColumnModel, and three width lists, then hands the element to SettingsXmlHelper for the
     * annotated options.
     */
    public org.jdom.Element getXmlElement()
    {
        org.jdom.Element re = new org.jdom.Element("EditorSettings");
        org.jdom.Element colsContainer = new org.jdom.Element("Columns");

        for(int i = 0; i < columns.length; i++)
            colsContainer.addContent(columns[i].speichernAlsXml().setName("Column" + i));

        re.addContent(colsContainer);

        // the first displayed column is not stored; it is always added again on restore
        org.jdom.Element displayedCols = new org.jdom.Element("ColumnModel");
        for(int i = 1; i < displayedColumns.size(); i++)
            displayedCols.addContent(new org.jdom.Element("Column").addContent("" + displayedColumns.get(i).getIdentifier()));
        re.addContent(displayedCols);


        StringBuffer widths = new StringBuffer();
        // Each width is followed by a comma, so {15,90,40,40,40,40,180} becomes
        // "15,90,40,40,40,40,180,". On restore, split drops the trailing empty part and yields 7
        // values again.
        for(int width : manageDlgColumnWidths)
            widths.append(width).append(",");
        re.addContent(new org.jdom.Element("ManageDlgColumnWidths").addContent(widths.toString()));


        StringBuffer widthsSets = new StringBuffer();
        for(int width : manageDlgColumnWidthsSets)
            widthsSets.append(width).append(",");
        re.addContent(new org.jdom.Element("ManageDlgColumnWidthsSets").addContent(widthsSets.toString()));

        StringBuffer widthsUnits = new StringBuffer();
        for(int width : manageDlgColumnWidthsUnits)
            widthsUnits.append(width).append(",");
        re.addContent(new org.jdom.Element("ManageDlgColumnWidthsUnits").addContent(widthsUnits.toString()));

        SettingsXmlHelper.saveSettings(re, this);



        return re;
    }

    public static CEditorSettings restoreFromXml(org.jdom.Element element, int fuzzVersion)
    {
        CEditorSettings es = new CEditorSettings();
        es.restoreSettingsFromXmlElement(element, fuzzVersion);

        return es;
    }

    /**
     * Column properties are applied to the existing objects in columns[], so references held
     * elsewhere stay valid. A missing Columns or ColumnModel child makes getChild return null and
     * the call fails. Restoring does not notify listeners.
     */
    public void restoreSettingsFromXmlElement(org.jdom.Element element, int fuzzVersion)
    {
        org.jdom.Element columns = element.getChild("Columns");

        for(int i = 0; i < ALL_COLS_COUNT; i++)
            this.columns[i].setzeEigenschaftenAusXml(columns.getChild("Column" + i));

        displayedColumns.clear();
        // Position 0 is always columns[0], matching what getXmlElement leaves out.
        displayedColumns.add(this.columns[0]);
        List columnModel = element.getChild("ColumnModel").getChildren("Column");

        for(Object o : columnModel)
        {
            org.jdom.Element e = (org.jdom.Element)o;
            // Each stored id indexes columns[] directly; an id of ALL_COLS_COUNT or more throws
            // ArrayIndexOutOfBoundsException.
            displayedColumns.add(this.columns[Integer.parseInt(e.getText())]);
        }

        Element manageDlgColumnWidthsContainer = element.getChild("ManageDlgColumnWidths");
        if(manageDlgColumnWidthsContainer != null)
        {
            String[] widthsRaw = manageDlgColumnWidthsContainer.getText().split(",");
            // A list of the wrong length is ignored as a whole, so the defaults stay in place.
            if(widthsRaw.length == this.manageDlgColumnWidths.length)
                for(int i = 0; i < widthsRaw.length; i++)
                    this.manageDlgColumnWidths[i] = Integer.parseInt(widthsRaw[i]);
        }

        Element manageDlgColumnWidthsContainerSets = element.getChild("ManageDlgColumnWidthsSets");
        if(manageDlgColumnWidthsContainerSets != null)
        {
            String[] widths = manageDlgColumnWidthsContainerSets.getText().split(",");
            if(widths.length == this.manageDlgColumnWidthsSets.length)
                for(int i = 0; i < widths.length; i++)
                    this.manageDlgColumnWidthsSets[i] = Integer.parseInt(widths[i]);
        }

        Element manageDlgColumnWidthsContainerUnits = element.getChild("ManageDlgColumnWidthsUnits");
        if(manageDlgColumnWidthsContainerUnits != null)
        {

            String[] widthsRawUnits = manageDlgColumnWidthsContainerUnits.getText().split(",");
            if(widthsRawUnits.length == this.manageDlgColumnWidthsUnits.length)
                for(int i = 0; i < widthsRawUnits.length; i++)
                    this.manageDlgColumnWidthsUnits[i] = Integer.parseInt(widthsRawUnits[i]);
        }

        SettingsXmlHelper.loadSettings(element, this);
    }

    public boolean isCountExtrasPerDay()
    {
        return CountExtrasPerDay;
    }

    public void setCountExtrasPerDay(boolean countExtrasPerDay)
    {
        CountExtrasPerDay = countExtrasPerDay;
    }

    public int getFontSize()
    {
        return FontSize;
    }

    public void setFontSize(int fontSize)
    {
        FontSize = fontSize;
    }

    public int getRowHeight()
    {
        return RowHeight;
    }

    public void setRowHeight(int rowHeight)
    {
        RowHeight = rowHeight;
    }

    public boolean isShowBlockedDaysInDayBreak()
    {
        return ShowBlockedDaysInDayBreak;
    }

    public void setShowBlockedDaysInDayBreak(boolean showBlockedDaysInDayBreak)
    {
        ShowBlockedDaysInDayBreak = showBlockedDaysInDayBreak;
    }

    public boolean isShowBlockingTimeConflicts()
    {
        return ShowBlockingTimeConflicts;
    }

    public void setShowBlockingTimeConflicts(boolean showBlockingTimeConficts)
    {
        ShowBlockingTimeConflicts = showBlockingTimeConficts;
    }

    public boolean isShowShootingTimes()
    {
        return ShowShootingTimes;
    }

    public void setShowShootingTimes(boolean showShootingTimes)
    {
        ShowShootingTimes = showShootingTimes;
    }

    public boolean isShowWeekends()
    {
        return ShowWeekends;
    }

    public void setShowWeekends(boolean showWeekends)
    {
        ShowWeekends = showWeekends;
    }

    public boolean isUnfoldSelectedRow()
    {
        return UnfoldSelectedRow;
    }

    public void setUnfoldSelectedRow(boolean unfoldSelectedRow)
    {
        UnfoldSelectedRow = unfoldSelectedRow;
    }
}
