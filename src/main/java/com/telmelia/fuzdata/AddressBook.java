/*
 * Keeps the contacts owned by the address book and, when data is deleted, strips deleted category
 * columns from the contacts that reference them.
 */
package com.telmelia.fuzdata;

import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.rest.doccontroller.annotations.Owned;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedItem;
import com.selrenix.rest.manager.ManagerException;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.collections.FilteredArrayList;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class AddressBook extends AutoSeriFuzData implements ManagedItem {


	@Owned
	public Set<FuzContact> items = new HashSet<>();

	/**
	 * Only CategoryColumn entries of datasToDel matter here. Each contact listing any of them is
	 * copied through copier, and the columns are removed from the copy; this method leaves the
	 * contact in items unchanged.
	 */
	@Override
	public void removeReferences(ManagedDoc mdoc, ObjectCopier copier, Collection<? extends Data> datasToDel) throws ManagerException {
		Collection<CategoryColumn> catColsToDel = new FilteredArrayList<>(datasToDel, CategoryColumn.class);
		for (FuzContact contact : items) {
			if (CollectionUtils2.containsAny(contact.categoriesOrAdminItem, catColsToDel)) {
				FuzContact contactCopy = copier.copy(contact);
				CollectionUtils2.removeAll(contactCopy.categoriesOrAdminItem, catColsToDel);
			}
		}
	}

}
