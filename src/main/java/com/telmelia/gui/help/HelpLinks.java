/*
 * Lazily builds one shared help viewer and opens it for a document window, either at its start
 * page or at a tagged link, then passes the document window and the help window to
 * RightsWindowLinker.link. Every public entry point calls initHelper first; it creates the viewer
 * once and resets the viewer's language whenever the default locale's language differs from the
 * stored one. The viewer's callback opens a confirm dialog for one callback string and logs every
 * callback.
 */
package com.telmelia.gui.help;

import com.selrenix.rest.gui.RightsWindowLinker;
import com.selrenix.rest.help.HelpLauncher;
import com.selrenix.rest.help.HelpViewer;
import com.selrenix.rest.manager.ManagedDoc;

import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class HelpLinks {
    
    /**
     * Shared by all documents; stays null until the first initHelper call creates it.
     */
    static HelpViewer helper;
    static String language;
    
    public static void refresh() {
        initHelper();
        helper.reload();
    }
    
    public static void showHelp(ManagedDoc doc) {
        initHelper();
        helper.show(doc.getWindow());
        RightsWindowLinker.link(doc.getWindow(), helper.helpWindow);
    }
    
    private static void initHelper() {
        if (helper == null) {
            
            helper = new HelpViewer(HelpLinks.class) {
                @Override
                public void onCallBack(String callBackString) {
                    // Only "showDialog1", in any letter case, opens the dialog; the log line below
                    // runs for this callback too.
                    if (callBackString.equalsIgnoreCase("showDialog1")) {
                        JOptionPane.showConfirmDialog(helpWindow,
                                "Dialog anzeigen",
                                "Dialog anzeigen",
                                JOptionPane.DEFAULT_OPTION);
                    }
                    
                    Logger.getLogger(HelpLinks.class.getName()).log(Level.INFO, "CallBack " + callBackString);
                }
            };
            
        }
        // The comparison ignores case because language is stored upper-cased; e.g. locale "de"
        // against stored "DE" counts as equal, so setLanguage is not called again.
        if (language == null || (
                !Locale.getDefault().getLanguage().equalsIgnoreCase(language))) {
            language = Locale.getDefault().getLanguage().toUpperCase();
            helper.setLanguage(language);
        }
    }
    
    public static void showHelpLink(ManagedDoc doc, String tag) {
        initHelper();
        helper.showLink(tag);
        RightsWindowLinker.link(doc.getWindow(), helper.helpWindow);
    }
    
    public static void main(String[] args) {
        HelpLauncher.launch(HelpLinks.class);
    }
    
}
