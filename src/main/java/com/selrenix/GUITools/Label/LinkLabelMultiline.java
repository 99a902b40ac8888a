/*
 * A wrapping, multi-line link on top of EditableTextArea that, when clicked, opens its url with
 * the mail client for email links and the browser for all others. It uses the parent constructor
 * without a callback, so double-click editing is never enabled. Hovering turns the text blue;
 * leaving, and a successful open, set it to black instead of restoring an earlier color.
 */
package com.selrenix.GUITools.Label;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LinkLabelMultiline extends EditableTextArea {

    public static enum linktype {

        httpLink, email
    };
    protected final linktype linkType;
    String url;

    /**
     * argUrl is stored unchanged; only setUrl adds mailto:, and Desktop.mail needs that scheme for
     * email links.
     */
    public LinkLabelMultiline(final String title, String argUrl, final linktype argLinkType) {
        super(title);
        linkType = argLinkType;
        url = argUrl;

        addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent me) {
                open();
            }
        });

        addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent me) {
                LinkLabelMultiline.this.setForeground(Color.blue);
                LinkLabelMultiline.this.setCursor(new Cursor(Cursor.HAND_CURSOR));
            }

            @Override
            public void mouseExited(MouseEvent me) {
                LinkLabelMultiline.this.setForeground(Color.black);
                LinkLabelMultiline.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        });


    }

    public void setUrl(String argUrl) {
        if (linkType == linktype.email) {

            url = "mailto:" + argUrl;

        } else {
            url = argUrl;

        }
    }

    /**
     * URI syntax and I/O errors are logged; other runtime exceptions from Desktop reach the
     * caller.
     */
    public void open() {
        try {
            if (linkType == linktype.email) {
                Desktop.getDesktop().mail(new URI(url));
            } else {
                Desktop.getDesktop().browse(new URI(url));
            }
            setForeground(Color.black);
        } catch (IOException ex) {
            Logger.getLogger(LinkLabelMultiline.class.getName()).log(Level.SEVERE, null, ex);
        } catch (URISyntaxException ex) {
            Logger.getLogger(LinkLabelMultiline.class.getName()).log(Level.SEVERE, null, ex);
        }

    }
}
