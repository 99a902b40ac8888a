/*
 * Builds a small button that always shows the translated LayoutEditor label with an ellipsis and a
 * 12 by 12 orange colour icon.
 */
package com.telmelia.gui.print.widgets;

import java.awt.Color;

import javax.swing.Action;
import javax.swing.Icon;

import com.selrenix.rest.lang.Translator;
import com.selrenix.tools.swing.icons.ColorIcon;

/**
 * A small button labelled for the LayoutEditor, with an orange icon.
 */
public class LayoutEditorButton extends SmallButton {

    public LayoutEditorButton() {
        super();
        initAppearance();
    }

    public LayoutEditorButton(String text) {
        super(text);
        initAppearance();
    }

    public LayoutEditorButton(Icon icon) {
        super(icon);
        initAppearance();

    }

    public LayoutEditorButton(Action action) {
        super(action);
        initAppearance();

    }

    /**
     * This runs after each superclass constructor, so any text or icon passed in, including one
     * taken from an Action, is replaced.
     */
    private void initAppearance() {
        setText(Translator.translate("LayoutEditor") + "...");
        setIcon(new ColorIcon(12, 12).withColor(Color.orange));
    }
}
