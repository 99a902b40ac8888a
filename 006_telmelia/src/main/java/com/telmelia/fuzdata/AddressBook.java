/*
 * Holds the document's contacts and keeps their category lists consistent when category columns
 * are deleted. The deletion hook narrows the incoming batch to CategoryColumn items and checks
 * each contact for any overlap. Only a contact that has something to remove is fetched in writable
 * form from the serialization context.
 */
package com.telmelia.fuzdata;

import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.rest.doccontroller.annotations.OwnedCollection;
import com.selrenix.rest.manager.DeletableDataItem;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedDocException;
import com.selrenix.serialization.ListUtils;
import com.selrenix.serialization.SerializationContext;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.collections.FilteredArrayList;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AddressBook extends AutoSeriFuzData implements DeletableDataItem {

    /**
     * Contacts owned by this book, kept in a HashSet, so entries equal by equals are stored once
     * and iteration order is unspecified.
     */
    @OwnedCollection public Set<FuzContact> items;
    
    public AddressBook() {
        items = new HashSet<>();
    }
    
    @Override
    public void datasWillBeDeleted(ManagedDoc doc, SerializationContext context, Collection<? extends Data> datas) throws ManagedDocException {
        // Only CategoryColumn entries of the batch matter here; other deleted data types are
        // ignored by this hook.
        FilteredArrayList<CategoryColumn> removedCategories = new FilteredArrayList<>(datas, CategoryColumn.class);
        for (FuzContact fuzContact : items) {
            // Testing first means the writable contact is requested only for contacts that
            // reference a removed column.
            if (CollectionUtils2.containsAny(fuzContact.categoriesOrAdminItem, removedCategories)) {
                // The raw List cast lets the removal run on categoriesOrAdminItem whatever its
                // element type; the change is made on the instance the context returns for
                // writing, not on the one being iterated.
                ListUtils.removeAll((List) ((FuzContact) context.getForWrite(fuzContact)).categoriesOrAdminItem, removedCategories);
            }
        }
    }
}
