/*
 * Single row of toggle buttons, one per tag column of the document, for the model's current scene.
 * refreshTags resizes the button list to match the tag columns, rebinds each button by index,
 * selects it when the scene carries that tag and enables it by write rights. A click adds or
 * removes that button's tag on the scene through TagActions. The panel registers itself for
 * document changes in its constructor and refreshes only while it is showing.
 */
package com.telmelia.gui.inspector;

import com.telmelia.controller.MainTablePrefs;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.TagActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.gui.tag.TagButton;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.PlatformUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicToggleButtonUI;

public class TagPanel extends JPanel implements DataView, DocChangeListener {
    
    private ManagedDoc<FuzDocument> doc;
    private FuzDocument fuzDoc;
    private GridBagLayout layout;
    /**
     * Kept in step with the panel's children: the button at index i is bound to tag column i.
     */
    private List<TagButton> tagButtons = new ArrayList<>();
    
    private SceneInspectorModel model;
    
    public TagPanel(ManagedDoc<FuzDocument> doc, SceneInspectorModel model) {
        this.doc = doc;
        fuzDoc = doc.getDocument();
        this.model = model;
        
        initLayout();
        registerListener();
        updateTexts();
    }
    
    private void initLayout() {
        setOpaque(false);
        layout = new GridBagLayout();
        setLayout(layout);
    }
    
    private void registerListener() {
        doc.addDocChangeListener(this);
    }
    
    public void refreshTags() {
        
        Scene scene = model.getScene();
        
        // The column cache getTagColumns reads is refreshed first.
        MainTablePrefs.getMainColumnPrefs(doc).refreshCache(fuzDoc);
        List<TagColumn> tagCols = MainTablePrefs.getTagColumns(fuzDoc);
        
        // Existing buttons are reused; each new one goes into the grid column equal to the current
        // count, so the row keeps its order.
        while (tagButtons.size() < tagCols.size()) {
            final TagButton newButton = new TagButton();
            if (PlatformUtils.isMac()) {
                newButton.setUI(new BasicToggleButtonUI());
            }
            newButton.initStyle();
            GridBagHelper.addComponent(this, layout, newButton, tagButtons.size(), 0, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.EAST);
            tagButtons.add(newButton);
            // The listener asks for the button's tag column at click time, so later rebinding
            // changes what a click does without adding listeners.
            newButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ae) {
                    // rights check
                    if (!newButton.getTagColumn().canWriteDoc((SerializableData) fuzDoc)) {
                        return;
                    }
                    List<Scene> taggables = Arrays.asList(model.getScene());
                    // Whether to add or remove is decided from the scene's tags at click time, not
                    // from the button's selected state.
                    if (model.getScene().tags.contains(newButton.getTagColumn())) {
                        TagActions.removeTagFromScenes(doc, taggables, newButton.getTagColumn());
                    } else {
                        TagActions.addTagToScenes(doc, taggables, newButton.getTagColumn());
                    }
                }
            });
        }
        // Surplus buttons are taken off the end, from both the panel and the list.
        while (tagButtons.size() > tagCols.size()) {
            remove(tagButtons.get(tagButtons.size() - 1));
            tagButtons.remove(tagButtons.size() - 1);
        }
        
        for (int i = 0; i < tagCols.size(); i++) {
            tagButtons.get(i).bindTag(tagCols.get(i));
            tagButtons.get(i).setSelected(scene.tags.contains(tagCols.get(i)));
            tagButtons.get(i).setEnabled(RightsCtrl.isItemWritable(fuzDoc, tagCols.get(i)));
            
            GridBagConstraints constraints = layout.getConstraints(tagButtons.get(i));
            // Every button except the first gets a 1-pixel gap on its left.
            constraints.insets.left = i == 0 ? 0 : 1;
            layout.setConstraints(tagButtons.get(i), constraints);
        }
        
    }
    
    @Override
    public void docChanged(DocChangeEvent event) {
        // Changes made while the panel is not showing are applied only when refreshTags runs
        // again.
        if (isShowing()) {
            refreshTags();
        }
    }
    
    @Override
    public void updateTexts() {
        
    }
    
    public ManagedDoc<FuzDocument> getDoc() {
        return doc;
    }
    
}
