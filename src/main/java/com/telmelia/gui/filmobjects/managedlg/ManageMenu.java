/*
 * Builds a right-click menu for a category view's table, rebuilding its entries each time it opens
 * from the current selection and the user's write rights on the view's category. Nothing is added
 * when no row is selected. Write rights gate every entry except print selection. Each action is
 * given the view itself, so it reads the view's state when triggered.
 */
package com.telmelia.gui.filmobjects.managedlg;

import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.ManageDlgEditActions;
import com.telmelia.controller.ManagerMenuActions;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.gui.popup.BasePopupMenu;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class ManageMenu extends BasePopupMenu {

	final CategoryView dialog;
	
	public ManageMenu(final CategoryView manageDlg) {
		super();
		dialog = manageDlg;
		
		addPopupMenuListener(new PopupMenuListener(){
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}
			public void popupMenuCanceled(PopupMenuEvent e) {}
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				
				// Clearing first stops entries from the previous opening from piling up, since
				// every item below is appended afresh.
				removeAll();
				
				// Rights are looked up on each opening from the column matching the view's
				// category, so a change in rights shows at the next right-click.
				boolean editable = RightsCtrl.isItemWritableIn(manageDlg.getManagedDoc(),
						ColumnActions.findCategoryColumn((SerializableData)manageDlg.getManagedDoc().getDocument(), manageDlg.getCategory()));
				int selCount = manageDlg.table.selection.getSelectedCount();
				
					if(selCount >= 1){
						if( editable ){
							add(new JMenuItem(new ManageDlgEditActions.CutAction(manageDlg)));
							add(new JMenuItem(new ManageDlgEditActions.CopyAction(manageDlg)));
							add(new JMenuItem(new ManageDlgEditActions.PasteAction(manageDlg)));
							add(new JSeparator());
							add(new JMenuItem(new ManageDlgEditActions.DeleteAction(manageDlg)));
							add(new JSeparator());
							add(new JMenuItem(new ManagerMenuActions.MergeIntoFolderAction(manageDlg)));
							add(new JSeparator());
							add(new JMenuItem(new ManagerMenuActions.ReplaceAction(manageDlg)));
						}
						
						// Merge and sort need at least two rows, so a single selected row leaves
						// them out.
						if(selCount >= 2 && editable){
							add(new JMenuItem(new ManagerMenuActions.MergeAction(manageDlg)));
							add(new JSeparator());
							add(manageDlg.buildSortMenu());
						}
						
						if(editable){
							if (getComponentCount() >0){
								add(new JSeparator());
							}
							add(new JMenuItem(new ManagerMenuActions.AutoAbbreviationAction(manageDlg)));
						}
						
						// Category
						if (getComponentCount() >0){
							// When the category is read-only nothing precedes this point, so print
							// selection appears alone without a leading separator.
							add(new JSeparator());
						}
						if(editable){
							JMenuItem moveToMenuItem = new JMenu(Translator.translate("VerschiebenInKategorie"));
							
							ManagedDoc<FuzDocument> mdoc = manageDlg.getManagedDoc();
							for( CategoryColumn catcol: RightsCtrl.filterWritableItems(ColumnActions.getVisibleCategoryColumns(mdoc), mdoc) ){
								if( catcol.cat == manageDlg.getCategory() ) continue; // current category --> skip
								
								JMenuItem mi = new JMenuItem(new ManagerMenuActions.CategoryAction(manageDlg, catcol));
								// Targets whose column cannot read the document stay listed but
								// greyed out rather than hidden.
								mi.setEnabled(catcol.canReadDoc((SerializableData)mdoc));
								moveToMenuItem.add(mi);
							}
							
							add(moveToMenuItem);
						}
						add(new JMenuItem(new ManagerMenuActions.PrintSelectionAction(manageDlg)));
					}
			}
		});
	}
}
