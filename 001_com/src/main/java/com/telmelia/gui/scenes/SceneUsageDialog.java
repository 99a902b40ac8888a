/*
 * Shows a fixed set of scenes in a non-modal dialog, drawn by a timeline panel whose rows come
 * from a scene list model. The constructor copies the scenes, builds the layout and model,
 * registers the dialog as a document listener, then sets texts and size. On every document change,
 * scenes whose ids the document no longer holds are dropped and the model is rebuilt from the
 * rest.
 */
package com.telmelia.gui.scenes;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocListener;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.table.view.render.DefaultRenderer;
import com.selrenix.table.view.style.GridStyle;
import com.selrenix.tools.GridBagUtil;
import com.selrenix.tools.window.WindowHelper;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SceneUsageDialog extends JDialog implements DocListener
{
    private JButton closeButton = new JButton();
    private ManagedDoc<FuzDocument> docManager;
    private GridBagLayout layout = new GridBagLayout();
    public JLabel messageLabel = new JLabel();
    
	TimelinePanel timelinePanel;
	SceneListModel sceneListModel;
	/**
	 * A private copy of the caller's list, so pruning in docChanged never alters the list passed
	 * in.
	 */
	private List<Scene> scenes = new ArrayList<Scene>();

    public SceneUsageDialog(FuzWindow fuzWindow, List<Scene> scenes) 
    {
        super(fuzWindow, false);
        // Must be set before initLayout, because the scene list model is built with it.
        docManager = fuzWindow.getDocManager();
        this.scenes.addAll(scenes);
        initLayout();
        initActions();
        WindowHelper.setup(this, true);
        setTexts();
        // pack lays out the components first, then setSize replaces the packed size with a fixed
        // 700 by 500.
        pack();
        setSize(700, 500);
    }
    
    private void initLayout()
    {
        setLayout(layout);
        
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        
        timelinePanel = new TimelinePanel();
		sceneListModel = new SceneListModel(timelinePanel, docManager);
		timelinePanel.setModel(sceneListModel, new DefaultRenderer());
		sceneListModel.rebuild(scenes);
		// One listener instance handles both click and motion events on the panel.
		PageMouseListener pageMouseListener = new PageMouseListener(timelinePanel);
		timelinePanel.addMouseListener(pageMouseListener);
		timelinePanel.addMouseMotionListener(pageMouseListener);
		timelinePanel.grid.setStyles(GridStyle.RowMode.ROW, GridStyle.ColumnMode.COLUMN);
		timelinePanel.getScrollBar().setEnabled(true);
		
		GridBagUtil.addComponent(this, layout, messageLabel, 0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(25, 25, 5, 25), GridBagConstraints.NORTHWEST);

        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(timelinePanel, BorderLayout.CENTER);
        panel.add(timelinePanel.getTools(), BorderLayout.EAST);
        // Only this row has vertical weight 1.0, so extra height goes to the timeline while the
        // label and button keep theirs.
        GridBagUtil.addComponent(this, layout, panel, 0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.BOTH, new Insets(10, 25, 10, 25), GridBagConstraints.NORTHWEST);

        // Fill NONE with a SOUTHEAST anchor keeps the button at its natural size in the
        // bottom-right corner.
        GridBagUtil.addComponent(this, layout, closeButton, 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(10, 25, 25, 25), GridBagConstraints.SOUTHEAST);
    }
    
	private void initActions()
	{
        // Registered here and removed by the close button or on dispose, which keeps the scene list
        // in step with the document while the dialog is shown.
        docManager.addDocListener(this);

        // closing stops listening for document changes
        closeButton.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent event) { docManager.removeDocListener(SceneUsageDialog.this); setVisible(false); } });
	}

    public void setTexts()
    {
        setTitle(Messages.get("VerwendungInArrangements"));
        messageLabel.setText(Messages.get("MarkierteBilderWerdenWieFolgtVerwendete")+":");
        closeButton.setText(Messages.get("Schliessen"));
    }

    @Override
    public void dispose()
    {
        // Also reached from the window close box through DISPOSE_ON_CLOSE, so closing that way
        // stops document events too.
        docManager.removeDocListener(this);
        super.dispose();
    }

	@Override
	public void docChanged(DocChangeEvent change) 
	{
		// drop scenes that no longer exist in the document
		scenes.removeIf(s -> !docManager.getDoc().containsElementWithId(s.getId()));
		
		// If every scene was removed, the model is rebuilt from an empty list.
		sceneListModel.rebuild(scenes);
		timelinePanel.refresh();
	}
}
