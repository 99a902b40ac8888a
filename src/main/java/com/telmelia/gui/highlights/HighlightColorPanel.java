/*
 * Edits one highlight's shape and colours in a form and writes each change through
 * HighlightActions.updateHighlight. setHighlight stores the highlight and calls refresh, which
 * copies its shape and colours into the radio buttons and colour choosers, and shows the second
 * and third colour rows only when the shape uses that many colours. Each control listener passes
 * the stored highlight's values unchanged except the one value that control edits. Listeners do
 * nothing while refresh is running or before a highlight is set. The panel is registered on the
 * managed document and refreshes on a document change only while it is showing.
 */
package com.telmelia.gui.highlights;

import com.telmelia.annotations.ColonLabelKey;
import com.telmelia.annotations.DocPanel;
import com.telmelia.controller.HighlightActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.highlights.Highlight;
import com.telmelia.fuzdata.prefs.highlights.Shape;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.color.ColorChooser;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class HighlightColorPanel extends JPanel implements DocChangeListener {
    private ManagedDoc<FuzDocument> doc;
    @ColonLabelKey(key = "FarbmarkierungenMuster")
    private JLabel patternLabel = new JLabel();
    private ButtonGroup shapeGroup = new ButtonGroup();
    /**
     * One column with as many rows as there are buttons. Buttons are added in Shape.values()
     * order, so the button at index n belongs to the shape with ordinal n.
     */
    private JPanel shapePanel = new JPanel(new GridLayout(0, 1, 0, 2));
    private GridBagLayout layout = new GridBagLayout();
    @ColonLabelKey(key = "Textfarbe")
    private JLabel textColorLabel = new JLabel();
    private ColorChooser textColorChooser = new ColorChooser();
    @ColonLabelKey(key = "Farbe1")
    private JLabel color1Label = new JLabel();
    private ColorChooser color1Chooser = new ColorChooser();
    @ColonLabelKey(key = "Farbe2")
    private JLabel color2Label = new JLabel();
    private ColorChooser color2Chooser = new ColorChooser();
    @ColonLabelKey(key = "Farbe3")
    private JLabel color3Label = new JLabel();
    private ColorChooser color3Chooser = new ColorChooser();
    /**
     * Null until setHighlight is called; refresh and every control listener skip their work while
     * it is null.
     */
    private Highlight highlight;
    // Set while the controls are filled from the highlight, so their events are not written back
    private boolean updating = false;
    
    public HighlightColorPanel(final ManagedDoc<FuzDocument> mdoc) {
        this.doc = mdoc;
        layoutComponents();
        addListeners();
        localize();
    }
    private void layoutComponents() {
        this.setLayout(layout);
        // Declaration order matters: refresh selects a button with
        // shapePanel.getComponent(shape.ordinal()), so adding other components to shapePanel or
        // changing this loop would select the wrong button.
        for (final Shape s : Shape.values()) {
            final JRadioButton but = new JRadioButton(s.localizedName());
            // The lambda captures this button's shape s and sends it with the highlight's current
            // name and colours, so choosing a shape changes nothing else.
            but.addActionListener(e -> {
                if (!updating && highlight != null) {
                    HighlightActions.updateHighlight(doc, this, highlight, highlight.name, s, highlight.textColor, highlight.color1, highlight.color2, highlight.color3);
                }
            });
            shapeGroup.add(but);
            shapePanel.add(but);
        }
        textColorChooser.setEditable(true);
        color1Chooser.setEditable(true);
        color2Chooser.setEditable(true);
        color3Chooser.setEditable(true);
        
        // Grid rows are 0 and 1 for the pattern label and shapes, then 10 to 13 for the colour
        // rows; the unused row numbers between them are empty and take no height.
        GridBagHelper.addComponent(this, layout, patternLabel, 0, 0, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, shapePanel, 0, 1, 2, 1, 1, 0, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, textColorLabel, 0, 10, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 2, 10), GridBagConstraints.WEST);
        GridBagHelper.addComponent(this, layout, textColorChooser, 1, 10, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 2, 2), GridBagConstraints.WEST);
        GridBagHelper.addComponent(this, layout, color1Label, 0, 11, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 2, 10), GridBagConstraints.WEST);
        GridBagHelper.addComponent(this, layout, color1Chooser, 1, 11, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 2, 2), GridBagConstraints.WEST);
        GridBagHelper.addComponent(this, layout, color2Label, 0, 12, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 2, 10), GridBagConstraints.WEST);
        GridBagHelper.addComponent(this, layout, color2Chooser, 1, 12, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 2, 2), GridBagConstraints.WEST);
        GridBagHelper.addComponent(this, layout, color3Label, 0, 13, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 2, 10), GridBagConstraints.WEST);
        GridBagHelper.addComponent(this, layout, color3Chooser, 1, 13, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 2, 2), GridBagConstraints.WEST);
        // An empty label in row 14 with weightx and weighty 1 takes all spare space, which keeps
        // the controls packed at the top left.
        GridBagHelper.addComponent(this, layout, new JLabel(), 0, 14, 2, 1, 1, 1, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
    }
    private void addListeners() {
        doc.addDocChangeListener(this);
        // Each chooser listener reads the chooser's colour for its own slot and reuses the
        // highlight's stored values for all other arguments; the checks are the same as for the
        // shape buttons.
        textColorChooser.addColorListener(e -> {
            if (!updating && highlight != null) {
                HighlightActions.updateHighlight(doc, this, highlight, highlight.name, highlight.shape, textColorChooser.getColor(), highlight.color1, highlight.color2, highlight.color3);
            }
        });
        color1Chooser.addColorListener(e -> {
            if (!updating && highlight != null) {
                HighlightActions.updateHighlight(doc, this, highlight, highlight.name, highlight.shape, highlight.textColor, color1Chooser.getColor(), highlight.color2, highlight.color3);
            }
        });
        color2Chooser.addColorListener(e -> {
            if (!updating && highlight != null) {
                HighlightActions.updateHighlight(doc, this, highlight, highlight.name, highlight.shape, highlight.textColor, highlight.color1, color2Chooser.getColor(), highlight.color3);
            }
        });
        color3Chooser.addColorListener(e -> {
            if (!updating && highlight != null) {
                HighlightActions.updateHighlight(doc, this, highlight, highlight.name, highlight.shape, highlight.textColor, highlight.color1, highlight.color2, color3Chooser.getColor());
            }
        });
    }
    @Override
    public void docChanged(final DocChangeEvent event) {
        // A hidden panel skips the update; it is filled again when setHighlight is next called.
        if (isShowing()) {
            refresh();
        }
    }
    public Highlight getHighlight() {
        return highlight;
    }
    public void setHighlight(final Highlight highlight) {
        this.highlight = highlight;
        refresh();
    }
    /**
     * Copies the highlight into the controls. The updating flag is set for the whole copy, so the
     * listeners do not send the values back to HighlightActions.
     */
    public void refresh() {
        if (highlight != null) {
            try {
                updating = true;
                ((JRadioButton)shapePanel.getComponent(highlight.shape.ordinal())).setSelected(true);
                textColorChooser.setColor(highlight.textColor);
                color1Chooser.setColor(highlight.color1);
                color2Chooser.setColor(highlight.color2);
                color3Chooser.setColor(highlight.color3);
                // The shape's colour count decides which rows are visible. For example,
                // numOfColors 2 shows colour 2 and hides colour 3, while 1 hides both. The text
                // colour and colour 1 are always visible.
                color2Label.setVisible((highlight.shape.numOfColors >= 2));
                color2Chooser.setVisible((highlight.shape.numOfColors >= 2));
                color3Label.setVisible((highlight.shape.numOfColors >= 3));
                color3Chooser.setVisible((highlight.shape.numOfColors >= 3));
            }
            finally {
                // Clearing the flag in finally keeps the listeners working even if one of the
                // setters throws.
                updating = false;
            }
        }
    }
    private void localize() {
        DocPanel.applyI18nLabels(this);
    }
}
