/*
 * Shows text in a wrapping JTextArea styled as a label: read-only, transparent, in the label font.
 * Given a ResultCallback, a double click makes it editable with a magenta background, and the next
 * focus loss sends the text through onResult(text, null) and makes it read-only again.
 */
package com.selrenix.GUITools.Label;

import com.selrenix.rest.SClient.callback.ResultCallback;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextArea;
import javax.swing.UIManager;

public class EditableTextArea extends JTextArea{
    private static final long serialVersionUID = 1L;
    
    public EditableTextArea(String text){
        super(text);
        configure(null);
    }
    
    public EditableTextArea(String text, final ResultCallback<String,Exception> editable){
        super(text);
        configure(editable);
    }

    private void configure(final ResultCallback editable) {
        this.setEditable(false);
        this.setOpaque(false);
        this.setFont(UIManager.getFont("Label.font"));
        this.setWrapStyleWord(true);
        this.setLineWrap(true);
        // While read-only, taking focus does not make the current focus owner run its
        // InputVerifier; edit mode turns this back on.
        this.setVerifyInputWhenFocusTarget(false);
        this.setAutoscrolls(false);
        if(editable != null){
            // double click switches to edit mode; losing focus reports the text
            this.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent me) {
                    // The isEditable check keeps another double click during editing from adding a
                    // second focus listener.
                    if(me.getClickCount() > 1 && !EditableTextArea.this.isEditable()){
                        EditableTextArea.this.setEditable(true);
                        EditableTextArea.this.setOpaque(true);
                        EditableTextArea.this.setBackground(Color.magenta);
                        EditableTextArea.this.setVerifyInputWhenFocusTarget(true);
                        EditableTextArea.this.setCursor(Cursor.getDefaultCursor());
                        EditableTextArea.this.revalidate();
                        EditableTextArea.this.repaint();
                        // Each edit session adds one listener, which removes itself on the first
                        // focus loss, so the callback fires once per session.
                        EditableTextArea.this.addFocusListener(new FocusAdapter() {
                            @Override
                            public void focusLost(FocusEvent fe) {
                                editable.onResult(EditableTextArea.this.getText(), null);
                                EditableTextArea.this.setEditable(false);
                                // Only opacity is reset, so the magenta background stays set but
                                // is not painted; a null cursor makes the area use its parent's
                                // cursor.
                                EditableTextArea.this.setOpaque(false);
                                EditableTextArea.this.setCursor(null);
                                removeFocusListener(this);
                            }
                        });
                    }
                    super.mouseClicked(me);
                }
            });
        }

        
    }
}
