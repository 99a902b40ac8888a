/*
 * A main-table filter made of a column, an operator and a value that may be a single object or a
 * collection. copy makes a new filter that shares column and operator, with its own set when the
 * value is a collection. The deletion hook removes deleted data from such a collection value.
 */
package com.telmelia.fuzdata;

import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.rest.manager.DeletableDataItem;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedDocException;
import com.selrenix.serialization.ListUtils;
import com.selrenix.serialization.SerializationContext;
import com.selrenix.serialization.data.Data;

import java.util.Collection;
import java.util.HashSet;

public class Filter extends AutoSeriFuzData implements DeletableDataItem {
    
    public MainTableColumn column;    
    public FilterOperator operator; 
    public Object value;
    
    public Filter copy() {
        Filter f = new Filter();

        f.column = column;
        f.operator = operator;
        if (value instanceof Collection) {
            // A collection value is copied into a fresh HashSet, so the copy can change without
            // touching this filter; order and duplicates are not kept, e.g. [a, a, b] becomes {a,
            // b}.
            f.value = new HashSet();
            ((HashSet) f.value).addAll((Collection) value);
        } else f.value = value;

        return f;
    }

    @Override
    public void datasWillBeDeleted(ManagedDoc doc, SerializationContext context, Collection<? extends Data> datas) throws ManagedDocException {
        Filter f = (Filter) context.getForRead(this);
        // Only a collection value is cleaned; a single non-collection value stays even if it is in
        // the batch, and the writable filter is requested only when the collection holds deleted
        // data.
        if (f.value != null && f.value instanceof Collection) {
            if (ListUtils.containsAny((Collection) f.value, datas)) {
                ListUtils.removeAll((Collection) ((Filter) context.getForWrite(this)).value, datas);
            }
        }
    }
}
