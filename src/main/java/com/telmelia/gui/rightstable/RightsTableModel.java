/*
 * Feeds a rights grid in which each user is a column and each protectable item is a row, with a
 * fixed header row of user names and a fixed first column of item names. update rebuilds the users
 * and rows lists from the document and then notifies the table. getValueAt turns each cell into a
 * role label, an item or a rights icon. Because of the header row and column, table row r reads
 * rows.get(r-1) and table column c reads users.get(c-1). Only the user columns can be selected or
 * edited.
 */
package com.telmelia.gui.rightstable;

import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.UserManager;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.resources.ResourceIcons;
import com.telmelia.rights.AccessControlledItem;
import com.telmelia.rights.DocumentRights;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.SelectionFocus;
import com.selrenix.xtable.model.AbstractXTableModel;

import java.util.ArrayList;
import java.util.List;

public class RightsTableModel extends AbstractXTableModel 
{
    /**
     * The owning table, which supplies the document, header visibility and the optional
     * showOnlyUser filter read by update.
     */
    private RightsTable table;
    public ManagedDoc<FuzDocument> managedDoc;
    public FuzDocument doc;
    /**
     * One entry per data column, in column order; column c shows users.get(c-1).
     */
    public List<User> users = new ArrayList<User>();

    public static final int ROW_HEIGHT = 24; 
    public static final int COLUMN_WIDTH = 150;
    public static final int FIRST_COLUMN_WIDTH = 200;
    public static final int WIDE_ROW_HEIGHT = 50;
    
    /**
     * Holds general DocumentRights items, AccessControlledItems and TitleRow headings in display
     * order; it is untyped because these kinds are mixed.
     */
    public List rows = new ArrayList();
    
    public RightsTableModel(final RightsTable inTable) 
    {
        super(inTable);
        
        table = inTable;
        managedDoc = table.getDocument();
        doc = (FuzDocument) managedDoc.getDocument();
    }
    
    @Override
    public int getRowHeight(int row) 
    {
        // Kopfzeile ausblenden, wenn die Tabelle sie nicht anzeigt.
        if(!table.isHeaderVisible() && row == 0)
            return 0;
        
        // Titelzeilen sind höher.
        if(row > 0 && rows.get(row -1) instanceof TitleRow)
            return 36;
        
        return ROW_HEIGHT;
    }
    
    @Override
    public int getRowCount() 
    {
        // One extra row for the header of user names.
        return rows.size()+1;
    }
    
    @Override
    public int getColumnCount() 
    {
        // One extra column for the item names.
        return users.size()+1;
    }
    
    public Object getRowObject(int row)
    {
        // This converts a table row to a list index, so the header row 0 and out-of-range rows
        // give null instead of throwing.
        row--;
        if(row >= 0 && row < rows.size())
            return rows.get(row);
        else
            return null;
    }
    
    public int getColumnWidth(int column)
    {
        switch(column)
        {
        case 0:
            return FIRST_COLUMN_WIDTH;
        default:
            return COLUMN_WIDTH;
        }
    }

    public int getFixedRowCount() { return 1; }

    @Override
    public int getFixedColumnCount() { return 1; }

    public List<Integer> getRowMapping() { return null; }

    public Object getValueAt(int row, int column) 
    {
        if(row == 0)
        {
            if(column == 0)
                return "";
            else
                return users.get(column-1).getDisplayName();
        }
        else
        {
            // Assumes row is between 1 and rows.size(); row 0 is handled above.
            Object item = rows.get(row-1);
            
            if(item instanceof DocumentRights && ((DocumentRights)item).isGeneralItem())
            {
                // The admin row shows each user's role text instead of an icon. Admins get the
                // "Besitzer" key when UserManager names them owner, otherwise "AdminKurz".
                // Non-admins without fullDisplay get "ProduktionsbueroKurz", and all others get
                // "NormalKurz".
                if(item == ((FuzDocument) managedDoc.getDocument()).content.prefs.rightPrefs.adminProtectableItem)
                {
                    if(column == 0)
                        return "";
                    
                    User user = users.get(column-1);
                    if(user.adminRight)
                        if(UserManager.isOwner(managedDoc, user))
                            return Translator.translate("Besitzer");
                        else
                            return Translator.translate("AdminKurz");
                    else if (!user.fullDisplay)
                        return Translator.translate("ProduktionsbueroKurz");
                    else
                        return Translator.translate("NormalKurz");
                }
                else
                {
                    if(column == 0)
                        return item;
                        
                    boolean result = false;
                    User user = users.get(column-1);
                    // Either read or write right counts as access on the general rows.
                    if(((DocumentRights)item).canRead(user) || ((DocumentRights)item).canWrite(user))
                        result = true;
                        
                    // The general-edit row is inverted: it shows a red forbidden pen only for
                    // users without access and stays empty for the others.
                    if(item == ((FuzDocument) managedDoc.getDocument()).content.prefs.rightPrefs.generalEditProtectableItem)
                        if(!result)
                            return ResourceIcons.penRedForbidden;
                        else
                            return null;
                    
                    // The remaining general rows show a green check for access and nothing
                    // otherwise.
                    if(result)
                        return ResourceIcons.checkGreen;
                    else
                        return null;
                }
            }
            else if (item instanceof AccessControlledItem)
            {
                AccessControlledItem protItem = (AccessControlledItem) item;
                
                switch(column)
                {
                case(0):
                    return protItem;
                    
                default:
                    User user = users.get(column-1);
                    // Icons are in colour when admin editing is allowed and the item can be edited
                    // in this document, and gray otherwise. The pen needs both the item's write
                    // right and the user's general edit right. So a user with write but no general
                    // edit right gets the eye if they can read, and the forbidden icon if not.
                    if(RightsCtrl.isAdminEditAllowed(managedDoc) &&
                       protItem.canEditDoc(doc))
                    {
                        if(protItem.canWrite(user) && user.hasGeneralEditRight(managedDoc))
                            return ResourceIcons.pen; 
                        else if(protItem.canRead(user))
                            return ResourceIcons.eye;
                        else
                            return ResourceIcons.forbiddenRed;
                    }
                    else
                    {
                        if(protItem.canWrite(user) && user.hasGeneralEditRight(managedDoc))
                            return ResourceIcons.penGray; 
                        else if(protItem.canRead(user))
                            return ResourceIcons.eyeGray;
                        else
                            return ResourceIcons.forbidden;
                    }
                }
            }
            else if (item instanceof TitleRow)
            {
                // A heading returns itself in every column.
                return item;
            }
            else if (column == 0 && item instanceof DocumentRights)
            {
                // A DocumentRights that is neither general nor an AccessControlledItem shows its
                // getName2 in column 0 and is blank elsewhere.
                return ((DocumentRights)item).getName2();
            }
            else
                return null;
        }
    }
    
    @Override
    public void setValueAt(Object value, int row, int column) 
    {        
    }

	/**
	 * Column 0 holds item names, so only the user columns accept editing and selection.
	 */
	public boolean isCellEditable(int row, int column) 
	{
		return column > 0;
	}

	@Override
	public boolean isColumnEditable(int column) 
	{
		return column > 0;
	}

    @Override
    public boolean isCellSelectable(int row, int column)
    {
        return column > 0;
    }
    
    public boolean isSortable() { return false; }
    
    public SelectionFocus getSelectionFocus(int row, int column) { return null; }

    /**
     * Rebuilds both lists. The users are all users of the document, or only showOnlyUser. The
     * three general rows appear only when no single user is shown. Each later group is filtered by
     * what the current user can read. For each group the current size is remembered, the items are
     * appended, and the heading is inserted at that index only if something was added, so empty
     * groups get no heading. Example: with 3 general rows and 2 readable boards, row is 3, the
     * boards land at 3 and 4, and the heading is inserted at 3, which pushes them to 4 and 5.
     */
    public void update(FuzDocument doc)
    {
        users.clear();
        if(table.showOnlyUser == null)
            users.addAll(UserManager.getUsers(doc));
        else
            users.add(table.showOnlyUser);
        
        User user = UserManager.getCurrentUser(doc);
        
        rows.clear();
        
        if(table.showOnlyUser == null)
        {
            rows.add(doc.content.prefs.rightPrefs.adminProtectableItem);
            rows.add(doc.content.prefs.rightPrefs.generalEditProtectableItem);
            rows.add(doc.content.prefs.rightPrefs.sensitiveContactsProtectableItem);
        }
        
        // Alle Boards
        int row = rows.size();
        TitleRow boardsTitleItem = new TitleRow(Translator.translate("Arrangements") + ":");
        // Board readability is checked on the board's rights holder, not on the board itself.
        doc.content.boards.stream().filter(board -> board.getRightsHolder().canRead(user)).forEach((board) ->
        {
            rows.add(board);
            boardsTitleItem.items.add(board);
        });
        if(rows.size() != row)
            rows.add(row,boardsTitleItem);
        
        // Alle Spalten
        TitleRow columnsTitleItem = new TitleRow(Translator.translate("Spalten") + ":");
        row = rows.size();
        // A copy of the column list, kept in its preference order.
        List<MainTableColumn> sortedCols = new ArrayList<MainTableColumn>(doc.content.prefs.columnPrefs.columns);
        sortedCols.stream().filter(c -> c.canRead(user)).forEach((c) ->
        {
            rows.add(c);
            columnsTitleItem.items.add(c);
            if(c instanceof CategoryColumn)
            {
                CategoryColumn catCol = (CategoryColumn)c;
                // Each readable category column is followed directly by the notes columns that
                // RightsCtrl.readableItemsList returns for this document; these count under the
                // same heading.
                List<CategoryTextColumn> textCols = RightsCtrl.readableItemsList((Iterable) catCol.notesColumns, managedDoc);
                textCols.forEach((nc) ->
                {
                    rows.add(nc);
                    columnsTitleItem.items.add(nc);
                });
            }
        });            
        if(rows.size() != row)
            rows.add(row,columnsTitleItem);
        
        // Alle Kalender
        TitleRow calendarsTitleItem = new TitleRow(Translator.translate("Kalender") + ":");
        row = rows.size();
        doc.content.prefs.calPrefs.fuzCalendars.stream().filter(c -> c.canRead(user)).forEach((cal) ->
        {
            rows.add(cal);
            calendarsTitleItem.items.add(cal);
        });            
        if(rows.size() != row)
            rows.add(row, calendarsTitleItem);
		
        // Alle Ausdrucke
        TitleRow printPrefsTitleItem = new TitleRow(Translator.translate("Ausdrucke") + ":");
        row = rows.size();
        // Unlike the other groups, print settings are sorted by getName2 before they are added.
        doc.content.prefs.printPrefs.stream().filter(c -> c.canRead(user)).sorted((p1, p2) -> p1.getName2().compareTo(p2.getName2())).forEach((pprefs) ->
        {
        	printPrefsTitleItem.items.add(pprefs);
            rows.add(pprefs);
        });            
        if(rows.size() != row)
            rows.add(row, printPrefsTitleItem);
        
        // Must come last so the table reads the finished lists.
        xTable.dataChanged();
    }
}
