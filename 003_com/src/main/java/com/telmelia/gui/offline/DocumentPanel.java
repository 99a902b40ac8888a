/*
 * A base Swing panel with a single left-aligned label whose visibility follows a managed document.
 * The constructor lays out the label, registers the panel as the document's view, adds a change
 * listener, then calls init and refresh in that order. Every change notification leads to refresh,
 * which shows the panel only while isShown returns true. Subclasses customise init, isShown and
 * refresh, which already run inside this constructor before the subclass constructor body.
 */
package com.telmelia.gui.offline;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.resources.Resources;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.doccontroller.DocChange;
import com.selrenix.rest.DocView;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedDocListener;
import com.selrenix.tools.GridBagUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Kapselt ein Panel, das auf Änderungen im Dokument hört
 * und ggf. die Sichtbarkeit anpasst.
 */
public abstract class DocumentPanel extends JPanel implements DocView, DocChangeListener {

    protected ManagedDoc<FuzDocument> document;

    protected GridBagLayout layout = new GridBagLayout();

    protected boolean ready = false;

    protected JLabel label = new JLabel(Resources.OFFLINE_TEXT);

    public DocumentPanel(ManagedDoc<FuzDocument> doc) {
        this.document = doc;

        layoutComponents();
        // With a null document nothing is registered, so the panel never refreshes again and
        // isShown keeps it hidden.
        registerListener();

        init();
        // Runs after init so the first visibility check sees any state that init sets up.
        refresh();
    }

    private void layoutComponents() {
        setLayout(layout);

        GridBagUtil.addComponent(this, layout, label, 0, 0, 1, 1, 1d, 1d, GridBagConstraints.HORIZONTAL, new Insets(15, 15, 15, 15), GridBagConstraints.WEST);

        label.setForeground(Color.white);
        label.setFont(label.getFont().deriveFont(13f));

        label.setHorizontalAlignment(JLabel.LEFT);
        label.setIconTextGap(20);
    }

    private void registerListener() {
        if (document != null) {
            document.addView(this);

            document.addListener(new ManagedDocListener() {
                @Override
                public void onDocumentChanged(ManagedDoc doc, long who, boolean undo) {
                    // The manager's callback carries no DocChange, so null is passed; docChanged
                    // ignores its argument anyway.
                    DocumentPanel.this.docChanged(null);
                }
            });
        }
    }

    @Override
    public void docChanged(DocChange change) {
        refresh();
    }

    /**
     * Überschreibbare Initialisierungs-Methode
     */
    public void init() {

    }

    /**
     * Ob das Panel aktuell eingeblendet werden soll oder nicht.
     * @return true, wenn eingeblendet werden soll
     */
    protected boolean isShown() {
        return document != null;
    }

    /**
     * Aktualisiert den Inhalt und die Sicht-Barkeit des gesamten Panels.
     */
    public void refresh() {
        setVisible(isShown());
    }

    // --- Höhe fest auf die bevorzugte Höhe, Breite beliebig:
    @Override
    public Dimension getMaximumSize() {
        // Width is unbounded but height stays at the preferred height, so a parent honouring
        // maximum size stretches the panel sideways only.
        return new Dimension(Integer.MAX_VALUE, super.getPreferredSize().height);
    }

    @Override
    public Dimension getMinimumSize() {
        return new Dimension(0, super.getPreferredSize().height);
    }

    @Override
    public Dimension getPreferredSize() {
        // The preferred width of Integer.MAX_VALUE asks for all available width; the height is
        // taken from the layout's own preferred size.
        return new Dimension(Integer.MAX_VALUE, super.getPreferredSize().height);
    }
}
