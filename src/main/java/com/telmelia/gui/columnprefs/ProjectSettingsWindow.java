/*
 * A frame holding the project settings tabs, each built on the same managed document. Selecting a
 * tab refreshes it when it implements Refreshable. refresh updates every tab and adds or removes
 * the mood tab by read right and the unit tab by licence edition. Tabs are added with empty titles
 * that updateTitles fills in by looking up each tab's current index. A tab that refresh reinserts
 * stays untitled until updateTitles runs again.
 */
package com.telmelia.gui.columnprefs;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.colors.ColorChooserPanel;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.licensing.LicenseState;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.window.FramedWindow;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ProjectSettingsWindow extends FramedWindow implements DataView,DocChangeListener{
    private ManagedDoc<FuzDocument> doc;
    public JTabbedPane tabs;
    private GridBagLayout layout;
    private ProjectInfoPanel projectTab;
    public UnitPrefsPanel unitTab;
    public ColorChooserPanel moodTab;
    public ColumnsPanel columnsTab;
    private LocationPanel otherTab;

    /**
     * The tabs are built before updateTitles runs, because titles are set by looking up each tab's
     * index.
     */
    public ProjectSettingsWindow(FuzWindow fuzWindow) {
        super(fuzWindow);
        doc = fuzWindow.getManagedDoc();

        buildTabs();
        addTabListener();
        updateTitles();
    }

    private void buildTabs() {
        layout = new GridBagLayout();
        this.setLayout(layout);

        tabs = new JTabbedPane();
        tabs.setTabPlacement(SwingConstants.TOP);
        // The tabbed pane is the only child and takes all space in both directions.
        GridBagHelper.addComponent(this, layout, tabs,0,0,1,1,1,1, GridBagConstraints.BOTH,new Insets(20,10,10,10),GridBagConstraints.NORTH);

        projectTab = new ProjectInfoPanel(doc);
        projectTab.setOpaque(false);
        unitTab = new UnitPrefsPanel(doc);
        unitTab.setOpaque(false);
        moodTab = new ColorChooserPanel(doc);
        moodTab.setOpaque(false);
        columnsTab = new ColumnsPanel(doc);
        columnsTab.setOpaque(false);
        otherTab = new LocationPanel(doc);
        otherTab.setOpaque(false);


        tabs.addTab("", projectTab);
        tabs.addTab("", columnsTab);
        tabs.addTab("", moodTab);
        tabs.addTab("", unitTab);
        tabs.addTab("", otherTab);
		setSize(800,600);
    }

    private void addTabListener() {
        // Only the newly selected tab is refreshed, which keeps tabs that skip refreshing while
        // hidden up to date.
        tabs.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Component selected = tabs.getSelectedComponent();
				if (selected instanceof Refreshable) {
					Refreshable refreshable = (Refreshable) selected;
					refreshable.refresh();
				}
			}
		});
    }

    @Override
    public void docChanged(DocChangeEvent event) {

    }

    @Override
    public ManagedDoc<FuzDocument> getManagedDoc() {
        return doc;
    }

	public void refresh() {
		projectTab.refresh();
		columnsTab.refresh();

		// The mood tab is reinserted at index 2, which assumes the project and columns tabs still
		// come first.
		boolean moodVisible = doc.getDocument().content.prefs.columnPrefs.moodColumn.canReadDoc(doc);
		int indexOfMoodTab = tabs.indexOfComponent(moodTab);
		if(moodVisible && indexOfMoodTab == -1) {
			tabs.insertTab("", null, moodTab, null, 2);
		}
		if(!moodVisible && indexOfMoodTab >= 0) {
			tabs.removeTabAt(indexOfMoodTab);
		}

		int indexOfUnitTab = tabs.indexOfComponent(unitTab);
		// A reinserted unit tab is appended after the location tab, so the tab order can differ
		// from the order at construction.
		if(LicenseState.getEditionOf((SerializableData)doc).isUnits() && indexOfUnitTab == -1) {
			tabs.addTab("", null, unitTab, null);
		}
		if(indexOfUnitTab >= 0 && !LicenseState.getEditionOf((SerializableData)doc).isUnits() ) {
			tabs.removeTabAt(indexOfUnitTab);
		}

		// These tabs are refreshed even while removed from the pane.
		moodTab.refresh();
		unitTab.refresh();
		otherTab.refresh();
	}


    public void updateTitles() {

		setTitle(Translator.translate("Projekteinstellungen"));

        if(tabs.indexOfComponent(projectTab) >= 0) {
			tabs.setTitleAt(tabs.indexOfComponent(projectTab), Translator.translate("Projekt"));
		}
		if(tabs.indexOfComponent(columnsTab) >= 0) {
			tabs.setTitleAt(tabs.indexOfComponent(columnsTab), Translator.translate("Spalten"));
		}
        int indexOfMoodTab = tabs.indexOfComponent(moodTab);
		if(indexOfMoodTab >= 0) {
			tabs.setTitleAt(indexOfMoodTab, Translator.translate("Stimmungen"));
		}
		int indexOfUnitTab = tabs.indexOfComponent(unitTab);
		if (indexOfUnitTab >= 0) {
			tabs.setTitleAt(indexOfUnitTab, Translator.translate("Units"));
		}
		if(tabs.indexOfComponent(otherTab) >= 0) {
			tabs.setTitleAt(tabs.indexOfComponent(otherTab),Translator.translate("Sonstiges"));
		}
	}
}
