/*
 * Gives comparators of category items a shared base: subclasses supply the comparison and a sort
 * name, and call resolve to swap each item for the element it stands for, first through an
 * optional serialization context, then through the document when the item is a link.
 */
package com.telmelia.sorting;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.selrenix.serialization.SerializationContext;

import java.util.Comparator;

public abstract class BaseSortComparator implements Comparator<CategoryItem> {

    protected FuzDocument document;
    protected SerializationContext context;

    public BaseSortComparator(FuzDocument document){
        this.document = document;
    }

    public BaseSortComparator(FuzDocument document, SerializationContext context){
        this.document = document;
        this.context = context;
    }

    public abstract String getSortName();

    // Resolves the item through the context if there is one; links are resolved through the document.
    public <T extends CategoryItem> T resolve(T o){
        CategoryItem categoryItem = o;
        if(context != null) {
            if(context.canResolve(o)) categoryItem = (CategoryItem)context.resolveIn(o);
            // If both context checks succeed, the id lookup replaces the resolveIn result.
            if(context.canResolveById(o)) categoryItem = (CategoryItem)context.getElementById(o.getId());
        }
        if(categoryItem.isLink()){
            // The document lookup uses the id of the argument as passed in, not of the context
            // result.
            categoryItem = (CategoryItem)document.getElementById(o.getId());
            if(categoryItem == null)
                throw new IllegalArgumentException("CategoryItem '"+ o.getName() +"' not found in doc.");
        }
        return (T)categoryItem;
    }

}
