/*
 * Shows an imported document's text next to the current document's text, so the two can be
 * compared. It has a title along the top, two scrollable HTML labels below it and an optional
 * checkbox at the bottom. The constructors build this grid once. update then replaces every text
 * and the checkbox state and resizes the panel to fit, so the same panel can be reused by calling
 * update again.
 */
package com.telmelia.gui.importdiff;

import com.telmelia.fuzdata.FuzDocument;
import com.selrenix.rest.i18n.Localizer;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.ColorHex;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DocumentComparePanel extends JPanel
{
    /**
     * The same layout object is installed on the panel and passed to every addToGrid call in
     * layoutComponents.
     */
    public GridBagLayout layout = new GridBagLayout();
    public JLabel titleLabel = new JLabel();
    public JLabel importedLabel = new JLabel();
    public JLabel currentLabel = new JLabel();
    public JCheckBox checkBox = new JCheckBox();
    
    /**
     * Gives a blank panel: the labels stay empty and the checkbox stays visible until update is
     * called.
     */
    public DocumentComparePanel()
    {
        layoutComponents();
        initFields();
    }
    
    public DocumentComparePanel(
            ManagedDoc<FuzDocument> current,
            ManagedDoc<FuzDocument> imported,
            String title,
            String imported_text,
            String current_text,
            boolean check_visible,
            String check_text)
    {
        layoutComponents();
        initFields();
        // Runs after layoutComponents, so the labels already sit in the grid when their text is
        // set.
        update(current,imported,title,imported_text,current_text,check_visible,check_text);
    }
    
    private void layoutComponents()
    {
        this.setLayout(layout);
        
        // Each label is wrapped in its own scroll pane so that long text scrolls instead of
        // stretching the panel. The scroll pane, not the label, is what gets added to the grid.
        JScrollPane sc1 = new JScrollPane(importedLabel);
        JScrollPane sc2 = new JScrollPane(currentLabel);
        // The labels are made opaque and filled with the panel's background so the viewport behind
        // the text shows the same color. That color is copied only once, here.
        importedLabel.setOpaque(true);
        currentLabel.setOpaque(true);
        importedLabel.putClientProperty("JComponent.sizeVariant","small");
        currentLabel.putClientProperty("JComponent.sizeVariant","small");
        currentLabel.setBackground(this.getBackground());
        importedLabel.setBackground(this.getBackground());
        sc1.setBorder(null);
        sc2.setBorder(null);
        ColorHex.addToGrid(this,layout,
                titleLabel,
                0,0,
                2,1,
                1.0d,0d,
                GridBagConstraints.HORIZONTAL,
                new Insets(0,0,15,0),
                GridBagConstraints.NORTHWEST);
        ColorHex.addToGrid(this,layout,sc1,
                0,1,1,1,
                1.0d,1.0d,
                GridBagConstraints.HORIZONTAL,
                new Insets(0,0,5,5),GridBagConstraints.NORTHWEST);
        ColorHex.addToGrid(this,layout,sc2,
                1,1,1,1,
                1.0d,1.0d,
                GridBagConstraints.HORIZONTAL,
                new Insets(0,5,35,0),GridBagConstraints.NORTHWEST);
        ColorHex.addToGrid(this,layout,checkBox,
                0,4,2,1,
                0.0d,0.0d,
                GridBagConstraints.HORIZONTAL,
                new Insets(5,0,0,0),GridBagConstraints.NORTHWEST);
        

    }
    
    private void initFields()
    {
        
    }

    /**
     * Because update is final, no subclass can change what the second constructor runs. Both texts
     * are spliced raw into HTML, so any markup in them is rendered, and a null text shows as the
     * word null.
     */
    public final void update(ManagedDoc<FuzDocument> current,
            ManagedDoc<FuzDocument> imported,
            String title,
            String imported_text,
            String current_text,
            boolean check_visible,
            String check_text)
    {
        titleLabel.setText(title);
        // Each label gets a bold localized heading, a blank line and then the text. For example,
        // imported_text "Scene 4" becomes the bold heading, two line breaks, then Scene 4.
        importedLabel.setText("<html><div max-width=250px><b>"+
                Localizer.localize("WirdImportiert")+":</b>"+
                "<br/><br/>"+imported_text+"</div></html>");
        currentLabel.setText("<html><div max-width=250px><b>"+
                Localizer.localize("Aktuell")+":</b>"+
                "<br/><br/>"+current_text+"</div></html>");
        checkBox.setVisible(check_visible);
        checkBox.setText(check_text);
        // The new texts can change how much room the labels need, so the panel is laid out again
        // and set to its new preferred size.
        doLayout();
        setSize(getPreferredSize());
    }

}
