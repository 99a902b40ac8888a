package com.telmelia.gui.main;

import com.telmelia.core.docs.DocumentController;
import com.telmelia.core.layout.FrameLayout;
import com.telmelia.gui.docaccess.status.DocStatus;
import com.telmelia.manager.OnlineLicenseManager;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.gui.DialogOption;
import com.selrenix.rest.gui.ViewHost;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.PersistData;
import com.selrenix.rest.SClient.callbacks.ResultCallback;
import com.selrenix.rest.text.Messages;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.ocpsoft.prettytime.PrettyTime;

public class MainFrame extends JFrame implements DocChangeListener, ViewHost {

    public static void main(String[] args) {

        new OnlineLicenseManager(null);

        new DialogOption() {

            @Override
            public void choose(ManagedDoc doc) {
                throw new UnsupportedOperationException("Not supported yet.");
            }
        };

        // Bundles are registered before Messages.init() and before any frame text is looked up.
        Messages.addBundle("com.telmelia.strings.Fuzzlecheckstrings");
        Messages.addBundle("com.selrenix.rest.strings.Reststrings");
        Messages.init();

        MainFrame frame = MainFrame.getInstance();
        frame.setVisible(true);

    }

    protected void initFrame() {

        DialogOption.install(this, new LabelFactory(this));
    }

    protected void initMenus() {
        DocumentController.create();

    }

    protected void initLayout() {
        FrameLayout.install(this);
    }

    private String stripExtension(String name) {
        if (name != null) {
            // Removes every ".fuz" in the name, not only a trailing one, so "a.fuzzy.fuz" becomes
            // "azy". A null name is returned as null.
            return name.replace(".fuz", "");
        }
        return name;
    }

    private JPanel createDocPanel(PersistData doc) {
        // The reference time is fixed when the panel is built, so the relative text only changes
        // when the list is rebuilt.
        PrettyTime time = new PrettyTime(new Date());

        return createEntry(doc.getName(),
                doc.isOnlinedoc ? Messages.getString("OnlineProjekt")
                        : Messages.getString("LetzteAenderung") + ": " + time.format(new Date(doc.lastSaved)),
                doc.isOnlinedoc ? doc.exclusiveAccesForComputer != null ? DocStatus.RESERVED : DocStatus.AVAILABLE
                        : DocStatus.LOCAL,
                (ActionEvent e) -> {
                    DocumentController.openDocument(this, doc, new ResultCallback<ManagedDoc, Exception>() {
                        @Override
                        public void onResult(ManagedDoc openedDoc, Exception error) {
                            // The list is refreshed whether opening succeeded or failed, since the
                            // error is not checked.
                            MainFrame.this.refreshDocuments();
                        }
                    });
                }, Messages.getString("OeffneDatei"),
                true);
    }

    /**
     * Ein Panel, das beim Überfahren die Hintergrundfarbe wechselt und bei
     * Klick den Listener auslöst.
     *
     * @param listener Listener bei Klick
     * @param background Hintergrundfarbe
     * @param hover Hintergrundfarbe beim Überfahren
     * @return das Panel
     */
    public static JPanel createButtonPanel(ActionListener listener, Color background, Color hover) {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBackground(background);
        panel.setOpaque(true);

        panel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                // Disabled panels ignore hover, exit and press.
                if (!panel.isEnabled()) {
                    return;
                }

                panel.setBackground(hover);
                panel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }

            @Override
            public void mouseExited(MouseEvent e) {
                if (!panel.isEnabled()) {
                    return;
                }

                panel.setBackground(background);
                panel.setCursor(Cursor.getDefaultCursor());
            }

            @Override
            public void mousePressed(MouseEvent e) {
                if (!panel.isEnabled()) {
                    return;
                }

                // The listener always gets a null event, so it must not read the event. The call
                // is queued for after the current mouse handling, and fires on press, not on
                // release.
                SwingUtilities.invokeLater(() -> listener.actionPerformed(null));
            }
        });

        return panel;
    }

}
