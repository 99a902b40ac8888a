/*
 * Shows a document's ten comment-type slots as a one-column table, one row per slot, with one
 * editable name per row. populate fills the row list with entries for indexes 0 to 9. Each entry
 * stores only its index and reads or writes its name, colors, title, label and used flag against
 * the managed document, so the table keeps no copy of the settings. Rows exist only after populate
 * runs.
 */
package com.telmelia.gui.docsettings;

import com.telmelia.actions.CommentTypeActions;
import com.telmelia.actions.DocumentRights;
import com.telmelia.fuzdata.FuzDocument;
import com.google.common.collect.Lists;
import com.selrenix.rest.manager.ManagedDoc;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class CommentTypeTableModel extends com.selrenix.ui.table.BaseTableModel
{
    DocumentCell cell;
    private List<SuggestionOwner> items = new ArrayList<SuggestionOwner>();
    private ManagedDoc<FuzDocument> doc;

    public CommentTypeTableModel(DocumentCell cell)
    {
        super(cell);
        this.cell = cell;
        // Every entry resolves its settings through this one document reference, taken from the
        // cell at construction.
        this.doc = cell.getDocument();
    }

    @Override public int getRowHeight(int row)
    {
    	// Each CommentTypeEntry reports a fixed height of 21.
    	return items.get(row).getHeight();
    }
    
    @Override public int getRowCount()
    {
        return items.size();
    }

    @Override public int getColumnCount()
    {
        return 1;
    }

    public int getColumnWidth(int column)
    {
        return 220;
    }

    public List<Integer> getColumnIndexes()
    {
        return Lists.newArrayList(0);
    }

    public Object getValueAt(int row, int column)
    {
        return items.get(row).getName();
    }
    
    public SuggestionOwner getItem(int row) {
    	return items.get(row);
    }
    
    @Override public void setValueAt(Object value, int row, int column)
    {
        // instanceof is false for null, so null and non-String values are ignored and the name
        // stays unchanged.
        if ( value != null && value instanceof String)
        {
            items.get(row).setName((String)value);
        }
    }
    
    public boolean isCellSelectable(int row, int column)
    {
        return true;
    }

    @Override public boolean isRowEditable(int row)
    {
        return true;
    }

    @Override public boolean isCellEditable(int row, int column)
    {
        // Row and column play no part here: the whole table is editable or not, depending on the
        // document's edit rights.
        return DocumentRights.canEdit(doc);
    }

    
    
    // One row for each of the ten comment types
    void populate(FuzDocument document)
    {
        // Clearing first means repeated calls leave exactly ten rows rather than adding to the
        // earlier ones.
        items.clear();
        for ( int i=0; i<10; i++ )
        {
            items.add(new CommentTypeEntry(i));
        }
        
    }

    public class CommentTypeEntry implements SuggestionOwner {

    	/**
    	 * The slot number that keys every lookup and update for this row.
    	 */
    	private final int index;
    	public CommentTypeEntry(int index) {
    		this.index=index;
    	}
		@Override public boolean isEnabled() {
			// Slot 0 reports itself disabled, and slots 1 to 9 report enabled.
			return index>0;
		}
    	
        @Override public String getName()
        {
            return CommentTypeActions.getName( doc,index );
        }

        @Override public void setName(String name)
        {
            CommentTypeActions.setName(doc,index,name);
        }
        
        @Override public Color getColor()
        {
            return CommentTypeActions.getColor( doc,index );
        }
        
        @Override public Color getBackground()
        {
            return CommentTypeActions.getBackground( doc,index );
        }

        @Override public void setColor(Color color)
        {
            // setColors writes both colors, so the current background is passed back unchanged to
            // alter only the foreground.
            CommentTypeActions.setColors( doc,index,color,CommentTypeActions.getBackground(doc,index));
        }
        @Override public void setBackground(Color color)
        {
            CommentTypeActions.setColors( doc,index,CommentTypeActions.getColor(doc,index), color);
        }
        @Override public int getHeight() {
            return 21;
        }
        

        @Override public boolean isUsed() {
            // Read straight from the project prefs array by slot number, so the array must have an
            // element for each index used.
            return doc.getDoc().content.prefs.projectPrefs.commentTypeUsedInDOOD[index];
        }
        @Override public String getTitle() {
            return CommentTypeActions.getTitle(doc,index);
        }
        
        @Override public String getLabel() {
            return CommentTypeActions.getLabel(doc,index);
        }
        @Override public void setUsed(boolean z) {
            CommentTypeActions.setUsed(doc,index,z);
        }
        @Override public void setTitle(String title) {
            CommentTypeActions.setTitle(doc,index,title);            
        }

        @Override public void setLabel(String label) {
            CommentTypeActions.setLabel(doc,index,label);
        }
    }
}
