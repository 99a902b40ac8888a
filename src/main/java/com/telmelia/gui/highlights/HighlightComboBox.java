/*
 * Lists highlight styles in a combo box, with a shared placeholder entry for "no highlight" always
 * first, which the selection methods translate to and from null. HighlightRenderer.drawOnScreen
 * paints each Highlight cell; the closed box shows a " ABC " sample and the open list shows the
 * names. extraData is only stored and returned for callers.
 */
package com.telmelia.gui.highlights;

import com.telmelia.fuzdata.prefs.highlights.Highlight;
import com.telmelia.fuzdata.prefs.highlights.HighlightAccessor;
import com.telmelia.fuzdata.prefs.highlights.Shape;
import com.selrenix.rest.settings.Translator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.UIManager;

public class HighlightComboBox extends JComboBox {

    private HighlightAccessor extraData;


    /**
     * One instance shared by every combo box; its name is translated once when the class loads,
     * and the selection methods recognize it by reference.
     */
    public static Highlight NONE_HIGHLIGHT;

    static {
        NONE_HIGHLIGHT = new Highlight();
        NONE_HIGHLIGHT.shape = Shape.RECTANGLE;
        NONE_HIGHLIGHT.textColor = Color.black;
        NONE_HIGHLIGHT.color1 = Color.white;
        NONE_HIGHLIGHT.name = Translator.translate("KeinHighlight");
    }

    public HighlightComboBox() {
        setRenderer(new HighlightRenderer());
        // The prototype matches the " ABC " sample shown in the closed box, so the width is
        // computed from that text instead of from the longest name.
        setPrototypeDisplayValue(" ABC ");

        addItem(NONE_HIGHLIGHT);
    }

    public HighlightAccessor getExtraData() {
        return extraData;
    }

    public void setExtraData(HighlightAccessor item) {
        extraData = item;
    }

    public Highlight getSelectedHighlight() {
        // Compared by reference; when nothing is selected, the cast also yields null.
        if (getSelectedItem() == NONE_HIGHLIGHT) return null;
        return (Highlight) getSelectedItem();
    }

    public void selectHighlight(Highlight highlightToSelect) {
        if(highlightToSelect == null) highlightToSelect = NONE_HIGHLIGHT;

        boolean found = false;
        for(int i = 0; i < getItemCount(); i++) {
            // Identity search: a Highlight equal to an item but held in a different object isn't
            // found, and the placeholder is selected instead.
            if(getItemAt(i) == highlightToSelect) { found = true; break; }
        }
        if(!found) highlightToSelect = NONE_HIGHLIGHT;

        setSelectedItem(highlightToSelect);
    }

    public void setHighlights(List<Highlight> highlights) {
        Highlight oldSelHighlight = getSelectedHighlight();
        // The first item added to the emptied model becomes selected. JComboBox ignores a request
        // to select an item the uneditable list doesn't hold, so the placeholder stays selected
        // when the old selection isn't in the new list.
        removeAllItems();
        addItem(NONE_HIGHLIGHT);
        highlights.forEach(this::addItem);
        setSelectedItem(oldSelHighlight == null ? NONE_HIGHLIGHT : oldSelHighlight);
    }

    private class HighlightRenderer extends DefaultListCellRenderer {
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

            if(value instanceof Highlight) {
                Highlight highlight = (Highlight)value;

                String txt = HighlightComboBox.this.isPopupVisible()
                        ? " " + highlight.name + " "
                        : " ABC ";
                JLabel l = new JLabel(txt) {
                    @Override
                    protected void paintComponent(Graphics g) {
                        // Fully qualified because the inner class named HighlightRenderer hides
                        // the package-level class of that name; the label's own painting is
                        // replaced by drawing inside a 2 px inset.
                        com.telmelia.gui.highlights.HighlightRenderer.drawOnScreen((Graphics2D) g, highlight, new Rectangle(2,2,getWidth()-4, getHeight()-4), getText(), getFont());
                    }
                };
                // Selected cells get 2 px of empty space plus a 3 px line and unselected cells get
                // 5 px of empty space, so a cell keeps the same size when the selection moves.
                l.setBorder(
                        isSelected
                                ? BorderFactory.createCompoundBorder(
                                BorderFactory.createEmptyBorder(2, 2, 2, 2),
                                BorderFactory.createMatteBorder(3, 3, 3, 3, UIManager.getDefaults().getColor("List.selectionBackground")))
                                : BorderFactory.createEmptyBorder(5, 5, 5, 5)
                );

                return l;
            } else {
                return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            }
        }

    }


}
