package com.telmelia.gui.fuzwindow;

import com.telmelia.controller.FuzWindowController;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.userprefs.FuzWindowPrefs;
import com.telmelia.gui.boardview.BoardPanel;
import com.telmelia.licensing.LicenseState;
import com.google.common.collect.Iterables;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.ColorUtils;
import com.selrenix.tools.gui.Label;
import com.selrenix.tools.gui.color.ColorPalette;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * This Panel is a Widget that allows filtering the Boneyard
 * by an AutoBoard chosen in a combo box.
 */
public class BoneyardFilterPanel extends JPanel
{
	private ManagedDoc<FuzDocument> doc;
	private BoardPanel boardPanel;
	private JLabel label;
	private JComboBox filterCombo;
	
	/** Combo item that stands for no filter. **/
	private final Object noFilterItem = new Object()
	{
		@Override
		public String toString() {return Translator.translate("KeinBoneyardFilter");}
	};
	/** Combo item that shows an explanation of the filter. **/
	private final Object explainItem = new Object()
	{
		@Override
		public String toString() {return "<html><i>" + Translator.translate("WieFunktioniertDerBoneyardFilter") + "</i></html>";}
	};
	
	/**
	 * Set during refresh so that refilling and reselecting the combo does not call
	 * setBoneyardFilter.
	 */
	private boolean updating = false;
	private GridBagLayout layout = new GridBagLayout();
	
	/**
	 * Constructor method.
	 * @param namedBoardPanel
	 */
	public BoneyardFilterPanel(BoardPanel namedBoardPanel)
	{
		this.boardPanel = namedBoardPanel;
		this.doc = namedBoardPanel.getDoc();
		initLayout();
		addListeners();
		updateLabel();
	}
	
	/**
	 * Initializes the Layout.
	 */
	private void initLayout()
	{
		label = new Label();
		label.setForeground(ColorUtils.gray(240));
		
		filterCombo = new JComboBox<>();
		filterCombo.putClientProperty("JComponent.sizeVariant", "small");
		
		setOpaque(false);
		setLayout(layout);
		GridBagHelper.addComponent(this, layout, label, 0, 0, 1, 1, 0, 0.0, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), GridBagConstraints.WEST);
		GridBagHelper.addComponent(this, layout, filterCombo, 1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), GridBagConstraints.WEST);
	}
	
	/**
	 * Adds the listener to the combo box, to ensure
	 * the appropriate actions happen when an item is chosen.
	 */
	private void addListeners()
	{
		filterCombo.addActionListener( event ->
		{
			if (updating) return;
			Object selectedItem = filterCombo.getSelectedItem();
			
			if (selectedItem == explainItem)
				SwingUtilities.invokeLater( ()->
				{	
					doc.updateViews();
					Dialogs.showMessage(boardPanel, Translator.translate("ErklaerungBoneyardFilter"), Translator.translate("WieFunktioniertDerBoneyardFilter"), 1);
				});
			else
				FuzWindowController.setBoneyardFilter(doc, (selectedItem == noFilterItem) ? null : (AutoBoard)selectedItem);
		});
	}
	
	/**
	 * Refreshes the visibility, the contents and selection of the
	 * combo box and the label color.
	 */
	public void refresh()
	{
		try
		{
			updating = true;
			// Shown only for editions that support the filter and for normal boards; the combo is
			// rebuilt only when the panel is visible.
			setVisible(!LicenseState.getEditionOf((SerializableData) doc).isStandard() &&
				(boardPanel.getBoard() instanceof NormalBoard));
			if (isVisible())
			{
				// Item order is: no filter, then the permitted AutoBoards, then the explain item.
				filterCombo.removeAllItems();
				
				//Add "No Filter" item:
				filterCombo.addItem(noFilterItem);
				
				//Add filters:
				RightsCtrl.filterWritableItemsOf(
					Iterables.filter((doc.getDocument()).content.boards, AutoBoard.class), doc)
					.forEach(filterCombo::addItem);
				
				//Add "Explain ..." item:
				filterCombo.addItem(explainItem);
				
				FuzWindowPrefs fwp = MainTablePrefs.getFuzWindowPrefs(doc);
				if (fwp.cachedBoneyardFilter == null)
					filterCombo.setSelectedItem(noFilterItem);
				else
					filterCombo.setSelectedItem(fwp.cachedBoneyardFilter);
				
				// The label is highlighted while a filter is active.
				label.setForeground((fwp.cachedBoneyardFilter != null) ?
					ColorPalette.get(1700).toColor() : ColorUtils.gray(240));
			}
		}
		finally {updating = false;}
	}
	
	/**
	 * Updates the Label with the correct language settings.
	 */
	public void updateLabel()
	{
			label.setText(Translator.translate("FilternMit") + ":");
	}
}
