/*
 * Footer template that uses the header/footer base with its own translation key.
 */
package com.telmelia.fuzdata.prefs.print.layout;

public class FooterLayoutTemplate extends HeaderOrFooterLayoutTemplate {
    
    public FooterLayoutTemplate() {
        this.i18nName = "Fusszeile";
    }
    
}
