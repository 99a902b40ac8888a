package com.telmelia.sort;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.selrenix.serialization.ObjectCopier;

import java.util.Comparator;

/**
 * Base for the category sort orders: subclasses pass both items through resolveItem before
 * comparing them.
 */
abstract public class CategoryComparator implements Comparator<CategoryItem> {

    protected FuzDocument document; // may be null if categoryComparator only involves external data
    
    protected ObjectCopier serializer; //may be null if no serialization support needed
    
    abstract public String getSortName();
    
    public CategoryComparator(FuzDocument fuzDoc){
        this.document = fuzDoc;
    }
    
    public CategoryComparator(FuzDocument fuzDoc, ObjectCopier optionalDM){
        this.document = fuzDoc;
        this.serializer = optionalDM;
    }
    
    public <T extends CategoryItem> T resolveItem(T item){
        T resolvedItem = item;
        
        if(this.serializer != null){
        // convert all serialized items to deserialized items within document or external item buffer 
        
            if(this.serializer.isForeign(item)){
                // import foreign item temporarily for sorting
                resolvedItem = (T)this.serializer.importItem(item);
            }
            
            // Runs after the foreign check, so when both apply the already imported twin wins over
            // a fresh import.
            if(this.serializer.isImportedTwin(item)){
                // use the already imported item with the same UUID
                resolvedItem = (T)this.serializer.findImported(item.getUid());
            }
            
        }
        
        // References are looked up by the UUID of the item passed in. This needs a non-null
        // document whenever a reference reaches here, and it throws IllegalArgumentException if
        // nothing is found.
        if(resolvedItem.isReference()){
            // search through entire document 
            resolvedItem = (T)this.document.findById(item.getUid());
            if(resolvedItem == null) throw new IllegalArgumentException("CategoryItem '"+item.getName()+"' not found in doc.");
        }
            
        
        return resolvedItem;
    }
}
