// Stand-in for the maker's library (com.selrenix.rest.help): written from this project's callers.
package com.selrenix.rest.help;

import java.awt.Window;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;

/**
 * Shows the program's help: HTML pages read from the class path next to the anchor class, under
 * {@code help/<LANGUAGE>/<tag>.html} (index.html for the start page). A link "callback:x" calls
 * onCallBack("x") instead of opening a page.
 */
public class HelpViewer {

    private final Class<?> anchor;
    private String language = "EN";
    private String current = "index";
    private final JEditorPane pane = new JEditorPane();
    /** The window the help is shown in. */
    public final JFrame helpWindow = new JFrame();

    public HelpViewer(Class<?> anchor) {
        this.anchor = anchor;
        pane.setEditable(false);
        pane.setContentType("text/html");
        pane.addHyperlinkListener(e -> {
            if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED) return;
            String d = e.getDescription();
            if (d != null && d.startsWith("callback:")) onCallBack(d.substring("callback:".length()));
            else if (e.getURL() != null) showUrl(e.getURL());
        });
        helpWindow.add(new JScrollPane(pane));
        helpWindow.setSize(700, 600);
    }

    /** Called for links of the form callback:x. */
    public void onCallBack(String callBackString) {
    }

    public void setLanguage(String language) {
        this.language = language;
        reload();
    }

    public void reload() {
        showLink(current);
    }

    /** Shows the page of a tag. */
    public void showLink(String tag) {
        current = tag == null || tag.isEmpty() ? "index" : tag;
        URL u = anchor.getResource("help/" + language + "/" + current + ".html");
        if (u == null) u = anchor.getResource("help/EN/" + current + ".html");
        if (u != null) showUrl(u);
        else pane.setText("<html><body><p>" + current + "</p></body></html>");
        if (!helpWindow.isVisible()) helpWindow.setVisible(true);
    }

    private void showUrl(URL u) {
        try {
            pane.setPage(u);
        } catch (IOException ex) {
            Logger.getLogger(HelpViewer.class.getName()).log(Level.WARNING, "help page " + u, ex);
        }
    }

    /** Shows the help window next to owner. */
    public void show(Window owner) {
        helpWindow.setLocationRelativeTo(owner);
        showLink(current);
        helpWindow.toFront();
    }
}
