/*
 * Tool button that shows the translated layout editor label followed by an ellipsis, with a 12 by
 * 12 orange square icon.
 */
package com.telmelia.gui.print.controls;

import java.awt.Color;

import javax.swing.Action;
import javax.swing.Icon;

import com.selrenix.rest.i18n.Translator;
import com.selrenix.tools.swing.icons.ColorIcon;

public class LayoutEditorButton
extends ToolButton
{
    
    public LayoutEditorButton()
    {
        super();
        init();
    }
    
    public LayoutEditorButton(String a_)
    {
        super(a_);
        init();
    }
    
    public LayoutEditorButton(Icon i_)
    {
        super(i_);
        init();
    }
    
    public LayoutEditorButton(Action a_)
    {
        super(a_);
        init();
    }
    
    /**
     * Every constructor calls this last, so any text, icon or Action text passed in is replaced.
     */
    private void init()
    {
        setText(
            Translator.translate(
                "LayoutEditor") + "...");
        setIcon(
            new ColorIcon(12, 12).
                fillColor(
                    Color.orange));
    }
}
