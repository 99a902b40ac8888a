/*
 * Cover-page layout template that only sets its translation key.
 */
package com.telmelia.fuzdata.prefs.print.layout;

public class CoverLayoutTemplate extends TemplateLayout {

    public CoverLayoutTemplate() {
        this.i18nName = "DeckblattEditor";
    }
    
}
