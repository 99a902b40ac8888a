// Stand-in for the maker's library (com.selrenix.rest.gui.fields): written from this project's callers.
package com.selrenix.rest.gui.fields;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

/** An editor text field showing a grey prompt while it is empty. */
public class EditorPromptField extends EditorTextField {

    private String prompt = "";

    public EditorPromptField(int columns) {
        super(columns);
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt == null ? "" : prompt;
        repaint();
    }

    public String getPrompt() {
        return prompt;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (getText().isEmpty() && !prompt.isEmpty() && !isFocusOwner()) {
            Insets i = getInsets();
            g.setColor(Color.gray);
            g.setFont(getFont());
            g.drawString(prompt, i.left + 2, i.top + g.getFontMetrics().getAscent());
        }
    }
}
