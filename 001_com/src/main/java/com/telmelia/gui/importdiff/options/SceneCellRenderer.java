/*
 * Draws each scene in a selectable list as a checkbox. Its label comes from
 * SceneActions.sceneText, and its tick follows the model's own selection, not the JList selection,
 * which only picks the colors.
 */
package com.telmelia.gui.importdiff.options;

import com.telmelia.actions.SceneActions;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.gui.importdiff.SelectableList;
import com.telmelia.gui.importdiff.SelectableListModel;
import com.selrenix.ui.style.colors.ListColors;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.UIManager;

public class SceneCellRenderer extends DefaultListCellRenderer
{
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        // The list must be a SelectableList backed by a SelectableListModel, and each value must
        // be a Scene; anything else throws ClassCastException.
        SelectableListModel sm = (SelectableListModel)list.getModel();
        // A new checkbox is built on every call, so no state carries over from one cell to the
        // next.
        JCheckBox cb = new JCheckBox();
        cb.setText(
                SceneActions.sceneText(
                    (Scene)value,true,true,
                    false,true,true,
                    ((SelectableList)list).getManagedDoc().getDoc()));
        cb.setSelected(sm.isSelected(sm.getItemAt(index)));
        cb.setOpaque(true);
        // A highlighted row uses the look-and-feel focus colors. Other rows alternate: index 0 and
        // 2 get ALTERNATE_ROW_COLOR, while index 1 is white.
        cb.setBackground(isSelected?
                UIManager.getColor("List.focusCellBackground") :
                index%2==0 ?
                    ListColors.ALTERNATE_ROW_COLOR:
                    Color.white);
        cb.setForeground(isSelected ?
                UIManager.getColor("List.focusCellForeground"):
                Color.black);
        return cb;
    }
}
