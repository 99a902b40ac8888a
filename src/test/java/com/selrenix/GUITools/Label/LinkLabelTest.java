/*
 * Checks that an email-kind LinkLabel prefixes its address with "mailto:" while a web-kind one
 * keeps the address as given, and that the pointer entering turns the text blue and leaving
 * restores the colour set before.
 */
package com.selrenix.GUITools.Label;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.event.MouseEvent;

import org.junit.Test;

/** The e-mail link of the film object and rights panels (headless-safe). */
public class LinkLabelTest {

    private static void mouse(LinkLabel label, int id) {
        // The event is dispatched straight to the label, so its mouse listeners run at once on
        // this thread and no window is needed.
        label.dispatchEvent(new MouseEvent(label, id, 0, 0, 1, 1, 0, false));
    }

    @Test(timeout = 60000)
    public void linkTurnsBlueUnderThePointerAndBackToItsOwnColour() {
        LinkLabel link = new LinkLabel("", "", LinkLabel.linktype.email);
        link.setUrl("anna@example.org");
        assertEquals("mailto:anna@example.org", link.url);
        link.setForeground(Color.darkGray);
        mouse(link, MouseEvent.MOUSE_ENTERED);
        assertEquals(Color.blue, link.getForeground());
        mouse(link, MouseEvent.MOUSE_EXITED);
        assertEquals(Color.darkGray, link.getForeground());

        LinkLabel web = new LinkLabel("", "", LinkLabel.linktype.httpLink);
        web.setUrl("https://example.org");
        assertEquals("https://example.org", web.url);
    }
}
