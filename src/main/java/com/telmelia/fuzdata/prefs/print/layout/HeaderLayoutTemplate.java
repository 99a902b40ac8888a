/*
 * Header template that uses the header/footer base with its own translation key.
 */
package com.telmelia.fuzdata.prefs.print.layout;

public class HeaderLayoutTemplate extends HeaderOrFooterLayoutTemplate {
    
    public HeaderLayoutTemplate() {
        this.i18nName = "Kopfzeile";
    }

}
