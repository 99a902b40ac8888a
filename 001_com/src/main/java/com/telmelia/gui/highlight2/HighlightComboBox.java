/*
 * Combo box for picking a highlight, with a shared "no highlight" entry that is always present as
 * the first item and stands in for a null selection. setHighlights rebuilds the item list while
 * keeping the current selection where the same instance is still present, and getSelectedHighlight
 * and setSelectedHighlight translate between that entry and null. The inner renderer paints each
 * highlight entry as a sample of its colours and shape: with its name while the popup is open, and
 * a fixed sample text in the closed box.
 */
package com.telmelia.gui.highlight2;

import com.telmelia.fuzdata.prefs.highlights.Highlight;
import com.telmelia.fuzdata.prefs.highlights.Highlightable;
import com.telmelia.fuzdata.prefs.highlights.Shape;
import com.selrenix.rest.i18n.Messages;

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

public class HighlightComboBox extends JComboBox
{
    private Highlightable highlightable;

    /**
     * Shared entry meaning "no highlight"; selection checks compare against it by identity, so it
     * must be this exact instance that is added to the list.
     */
    public static Highlight noHighlight;
    static {
        noHighlight = new Highlight();
        noHighlight.shape = Shape.RECTANGLE;
        noHighlight.textColor = Color.black;
        noHighlight.color1 = Color.white;
        noHighlight.name = Messages.translate("KeinHighlight");
    }

    public HighlightComboBox()
    {
        this.setRenderer(new HighlightRenderer());
        // The prototype fixes the box's preferred width to the short sample text, so long
        // highlight names do not widen the closed box.
        this.setPrototypeDisplayValue(" ABC ");
        addItem(noHighlight);
    }

    public Highlightable getHighlightable()
    {
        return highlightable;
    }

    public void setHighlightable(Highlightable highlightable)
    {
        this.highlightable = highlightable;
    }

    public Highlight getSelectedHighlight()
    {
        // Identity check maps the "no highlight" entry back to null, so callers never receive that
        // entry.
        return getSelectedItem() == noHighlight ? null : (Highlight) getSelectedItem();
    }

    /**
     * Null, or any highlight not among the current items, ends up selecting the "no highlight"
     * entry. The search compares by reference, so an equal but distinct Highlight object is
     * treated as absent.
     */
    public void setSelectedHighlight(Highlight highlight)
    {
        if (highlight == null)
            highlight = noHighlight;
        boolean ok = false;
        for (int i = 0; i < getItemCount(); i++)
        {
            if (getItemAt(i) == highlight)
            {
                ok = true;
                break;
            }
        }
        if (!ok)
            highlight = noHighlight;
        setSelectedItem(highlight);
    }

    public void setHighlights(List<Highlight> highlights)
    {
        // The selection is read before removeAllItems clears it; it is restored afterwards only if
        // the same instance is in the new list, otherwise "no highlight" is selected.
        Highlight cur = getSelectedHighlight();
        removeAllItems();
        addItem(noHighlight);
        highlights.forEach(this::addItem);
        setSelectedHighlight(cur);
    }

    private class HighlightRenderer extends DefaultListCellRenderer
    {
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            if (value instanceof Highlight)
            {
                Highlight highlight = (Highlight) value;
                // The open popup shows padded names, while the closed box shows the fixed " ABC "
                // sample, matching the prototype width.
                String text = (isPopupVisible() ? " " + highlight.name + " " : " ABC ");
                JLabel h = new JLabel(text)
                {
                    @Override
                    protected void paintComponent(Graphics g)
                    {
                        // The highlight is painted 2 pixels inside the label on each side, with
                        // the label text drawn by HighlightPainter instead of the normal label
                        // painting.
                        HighlightPainter.paintHighlight((Graphics2D) g, highlight, new Rectangle(2, 2, getWidth() - 4, getHeight() - 4), getText(), getFont());
                    }
                };
                // Selected cells get a 2-pixel empty border plus a 3-pixel matte border, and
                // unselected cells a 5-pixel empty border. Both total 5 pixels, so selecting a
                // cell does not change its size.
                h.setBorder(isSelected ? BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2), BorderFactory
                        .createMatteBorder(3, 3, 3, 3, UIManager.getDefaults().getColor("List.selectionBackground"))) : BorderFactory.createEmptyBorder(
                        5, 5, 5, 5));
                return h;
            }
            else
                return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        }
    }
}
