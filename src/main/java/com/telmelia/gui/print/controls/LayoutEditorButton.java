/*
 * Small button that always shows the translated "LayoutEditor" label with an ellipsis and a 12 by
 * 12 orange swatch icon, set after each superclass constructor runs.
 */
package com.telmelia.gui.print.controls;

import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.gui.icons.ColorIcon;

import java.awt.Color;

import javax.swing.Action;
import javax.swing.Icon;

public class LayoutEditorButton extends SmallButton {

    public LayoutEditorButton() {
        initTextAndIcon();
    }

    public LayoutEditorButton(String text) {
        super(text);
        initTextAndIcon();
    }

    public LayoutEditorButton(Icon image) {
        super(image);
        initTextAndIcon();
    }

    public LayoutEditorButton(Action action) {
        super(action);
        initTextAndIcon();
    }

    private void initTextAndIcon() {
        // Any text or icon passed to a constructor is overwritten here.
        setText(Translator.translate("LayoutEditor") + "...");
        setIcon(new ColorIcon(12, 12).createIcon(Color.orange));

    }

}
