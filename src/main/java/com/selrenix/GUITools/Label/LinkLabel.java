/*
 * A JLabel that opens its url when clicked, through the desktop mail client for email links and
 * the browser for all others. Hovering turns the text blue with a hand cursor, and leaving
 * restores the last color given to setForeground, which the override records.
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

import javax.swing.JLabel;

public class LinkLabel extends JLabel {

    public static enum linktype {

        httpLink, email

    };
    protected final linktype linkType;
    String url;
    Color defaultColor;

    /**
     * argUrl is stored unchanged here, and only setUrl adds mailto:. Desktop.mail requires a
     * mailto URI, so an email link built here needs that scheme already.
     */
    public LinkLabel(final String title, String argUrl, final linktype argLinkType) {
        super(title);
        linkType = argLinkType;
        url = argUrl;
        defaultColor = getForeground();
        addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent me) {
                open();
            }
        });

        addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent me) {
                // Calls super to skip the override, so blue is not recorded as the color to
                // restore.
                LinkLabel.super.setForeground(Color.blue);
                setCursor(new Cursor(Cursor.HAND_CURSOR));
            }

            @Override
            public void mouseExited(MouseEvent me) {
                LinkLabel.super.setForeground(defaultColor);
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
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

    @Override
    public void setForeground(Color fg) {
        // A null color is still applied but not recorded, so leaving the label restores the last
        // non-null color.
        if (fg != null) {
            defaultColor = fg;
        }
        super.setForeground(fg);
    }

    /**
     * Only IOException and URISyntaxException are caught and logged; runtime exceptions from
     * Desktop, such as UnsupportedOperationException, reach the caller. The color is reset only
     * after a successful call.
     */
    public void open() {
        try {
            if (linkType == linktype.email) {
                Desktop.getDesktop().mail(new URI(url));
            } else {
                Desktop.getDesktop().browse(new URI(url));
            }
            super.setForeground(defaultColor);
        } catch (IOException ex) {
            Logger.getLogger(LinkLabelMultiline.class.getName()).log(Level.SEVERE, null, ex);
        } catch (URISyntaxException ex) {
            Logger.getLogger(LinkLabelMultiline.class.getName()).log(Level.SEVERE, null, ex);
        }

    }
}
