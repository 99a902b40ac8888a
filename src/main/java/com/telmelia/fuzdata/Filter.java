/*
 * A filter condition made of column, operator and value. copy detaches collection values, and
 * removeReferences drops deleted data from them.
 */
package com.telmelia.fuzdata;

import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedItem;
import com.selrenix.rest.manager.ManagerException;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.Data;

import java.util.Collection;
import java.util.HashSet;

public class Filter extends AutoSeriFuzData implements ManagedItem {
    public MainTableColumn column;
    public FilterOperator operator;
    public Object value;

    public Filter copy(){
        Filter copy = new Filter();
        copy.column = this.column;
        copy.operator = this.operator;
        // A collection value of any kind is copied into a new HashSet, so order and duplicates are
        // lost: a list [x, x, y] becomes {x, y}. Other values are shared.
        if(this.value instanceof Collection<?>) {
            copy.value = new HashSet<>();
            ((HashSet)copy.value).addAll((Collection)this.value);
        } else {
            copy.value = this.value;
        }
        return copy;
    }

    @Override
    public void removeReferences(ManagedDoc mdoc, ObjectCopier copier, Collection<? extends Data> datasToDelete) throws ManagerException{
        // Tests the object the copier currently holds for this filter, which may already be a
        // copy, and removes deleted entries only from a copy.
        Filter filterToCheck = copier.getCurrent(this);
        if(filterToCheck.value != null && filterToCheck.value instanceof Collection<?> && CollectionUtils2.containsAny((Collection)filterToCheck.value, datasToDelete)){
            Filter filterDup = copier.copy(this);
            CollectionUtils2.removeAll((Collection)filterDup.value, datasToDelete);
        }
    }


}
