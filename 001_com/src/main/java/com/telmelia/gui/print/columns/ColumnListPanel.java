/*
 * Shows one ColumnItemPanel per model row in a ListLayout; the constructor adds nothing, so
 * rebuild fills the panel and refills it after the model changes.
 */
package com.telmelia.gui.print.columns;

import com.telmelia.gui.print.categories.CategoryColumnModel;
import com.selrenix.tools.layout.ListLayout;

import javax.swing.JPanel;

public class ColumnListPanel extends JPanel {

	CategoryColumnModel model;
	
	public ColumnListPanel(CategoryColumnModel model) {
		this.model=model;
		setLayout(new ListLayout(0, 5, 5));
        setSize(390, 1);
        setOpaque(false);
	}
	
	public void rebuild(){
		removeAll();
		for(int i=0;i<model.getColumnCount();i++){
			add(new ColumnItemPanel(i, model));
		}
	}

}
