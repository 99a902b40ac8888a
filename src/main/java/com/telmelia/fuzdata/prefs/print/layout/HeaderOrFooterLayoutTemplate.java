/*
 * Shared base for header and footer templates. Both drop empty rows and columns automatically, and
 * both treat page-number content as special before the base rule is consulted.
 */
package com.telmelia.fuzdata.prefs.print.layout;

public abstract class HeaderOrFooterLayoutTemplate extends TemplateLayout{
    
    public HeaderOrFooterLayoutTemplate() {
        this.setAutoRemoveEmptyRows(true);
        withAutoRemoveEmptyColumns(true);
    }
    
    @Override
    public boolean isSpecialContent(Content content) {
        if (content.getClass() == CContentPageNumber.class)
            return true;
        return super.isSpecialContent(content);        
    }
}
