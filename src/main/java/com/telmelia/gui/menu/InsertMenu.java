/*
 * Builds the insert menu: four actions that add pictures, days, comment lines and unit boards,
 * plus a comment-templates submenu. updateItems runs once while the items are created and again on
 * every opening or refresh call; it sets enabled and visible states from the focused main table
 * and the license edition. It also rebuilds the template submenu from scratch: one insert item per
 * stored template key in ascending order, a separator when any exist, then nine SetTemplateAction
 * items for indices 0 to 8 bound to the single selected comment.
 */
package com.telmelia.gui.menu;

import com.telmelia.controller.CommentTemplateActions;
import com.telmelia.controller.FuzWindowController;
import com.telmelia.controller.TableActions;
import com.telmelia.controller.BoardMenuActions.NewCommentLineAction;
import com.telmelia.controller.BoardMenuActions.NewDayAction;
import com.telmelia.controller.BoardMenuActions.NewPictureAction;
import com.telmelia.controller.BoardMenuActions.NewUnitBoardAction;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.maintable.MainTable;
import com.telmelia.licensing.LicenseState;
import com.selrenix.rest.DataView;
import com.selrenix.rest.gui.ShownView;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.PlatformUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class InsertMenu extends JMenu implements DataView,ShownView<ManagedDoc<FuzDocument>>
{
	// how our class is related to the views
	private final ManagedDoc<FuzDocument> doc;
	private final FuzWindow window;


	// create house

	JMenuItem insertSectionItem;
	JMenuItem insertRowItem;

	JMenuItem insertCommentItem;
	JMenuItem insertTemplateItem;
	/**
	 * Its title is set once when created, so updateTexts does not relabel it.
	 */
	JMenu commentTemplatesMenu;

	// constructor

	public InsertMenu(FuzWindow window)
	{
		this.window=window;
		this.doc=window.getManagedDoc();

		// create views
		createItems();

		// respond to gui interactions
		addListeners();

		// set localized texts
		updateTexts();

	}

	// create house
	private void createItems()
	{
		// On macOS the four insert items are shown without icons.
		insertSectionItem = new JMenuItem(new NewPictureAction(doc));
		if(PlatformUtils.isMacOsX())
			insertSectionItem.setIcon(null);
		insertRowItem = new JMenuItem(new NewDayAction(doc));
		if(PlatformUtils.isMacOsX())
			insertRowItem.setIcon(null);
		insertCommentItem = new JMenuItem(new NewCommentLineAction(doc));
		if(PlatformUtils.isMacOsX())
			insertCommentItem.setIcon(null);
		insertTemplateItem = new JMenuItem(new NewUnitBoardAction(doc));
		if(PlatformUtils.isMacOsX())
			insertTemplateItem.setIcon(null);
		commentTemplatesMenu=new JMenu(Translator.translate("Kommentarzeilenvorlagen"));

		add(insertSectionItem);
		add(insertRowItem);
		add(insertCommentItem);
		add(insertTemplateItem);

		add(new JSeparator());

		add(commentTemplatesMenu);

		// Runs before the listener is registered so the states and the template submenu are
		// already valid before the first opening.
		updateItems();
	}

	// respond to gui interactions

	private void addListeners()
	{
		// Each opening reruns updateItems, so states and templates follow the current focus,
		// selection and stored templates.
		addMenuListener(new MenuListener()
		{

			@Override
			public void menuSelected(MenuEvent e)
			{
				updateItems();
			}

			@Override
			public void menuDeselected(MenuEvent e)
			{
			}

			@Override
			public void menuCanceled(MenuEvent e)
			{
			}
		});
	}


	@Override
	public ManagedDoc getDoc()
	{
		return doc;
	}

	// change localized labels


	public void updateTexts()
	{
		setText(Translator.translate("Einfuegen"));
	}

	// enable only applicable items

	private void updateItems()
	{
		// the focused table
		final MainTable mt=FuzWindowController.getFocusedMainTable(doc);

		// This one result enables both the comment line item and the whole template submenu.
		boolean canInsertComments=TableActions.canModifyBoard(mt);

		insertSectionItem.setEnabled(TableActions.canAccessBoard(mt));
		insertCommentItem.setEnabled(canInsertComments);
		insertRowItem.setEnabled(TableActions.canEditBoardStrips(mt));
		insertTemplateItem.setEnabled(TableActions.canRemoveFromBoard(mt));
		// Unit boards and comment templates are hidden entirely in the standard edition.
		insertTemplateItem.setVisible(!LicenseState.getEditionOf((SerializableData) doc).isStandard());
		commentTemplatesMenu.setVisible(!LicenseState.getEditionOf((SerializableData) doc).isStandard());

		// rebuild the comment templates menu

		commentTemplatesMenu.removeAll();
		// Keys are copied and sorted so the order does not depend on the map's iteration; keys 5,
		// 1 and 3 give items for 1, 3 and 5.
		ArrayList<Integer> keysAL=new ArrayList<>(((FuzDocument) doc.getDocument()).content.commentTemplates.templates.keySet());
		Collections.sort(keysAL);

		for(Integer i:keysAL)
		{
			JMenuItem mi=new JMenuItem(new CommentTemplateActions.InsertTemplateAction(window.getManagedDoc(),i.intValue()));
			commentTemplatesMenu.add(mi);
		}

		// The separator is added only when at least one insert item exists; with no templates the
		// submenu starts with the nine set items.
		if(commentTemplatesMenu.getMenuComponentCount()>0)
		{
			commentTemplatesMenu.add(new JSeparator());
		}

		// check if we have a comment that is selected at the moment

		Comment selectedComment=null;
		{
			// selectedComment stays null unless a table has focus and exactly one strip is
			// selected and that strip is a Comment; two selected comments also leave it null.
			final MainTable table=mt;
			if(table!=null)
			{
				final List<Strip> selectedStrips=table.getSelectedStrips();
				if(selectedStrips.size()==1)
				{
					Strip selectedStrip=selectedStrips.get(0);
					if(selectedStrip instanceof Comment)
					{
						selectedComment=(Comment)selectedStrip;
					}
				}
			}
		}

		// All nine items are always built, even with a null comment, and are disabled while no
		// single comment is selected.
		for(int i=0;i<9;i++)
		{
			final JMenuItem mi=new JMenuItem(new CommentTemplateActions.SetTemplateAction(window.getManagedDoc(),selectedComment,i));
			commentTemplatesMenu.add(mi);
			mi.setEnabled(selectedComment!=null);
		}

		// The submenu as a whole follows canInsertComments, on top of each item's own enabled
		// state.
		commentTemplatesMenu.setEnabled(canInsertComments);

	}

	/**
	 * Public entry to rerun the same rebuild that happens on opening.
	 */
	public void refresh()
	{
		updateItems();
	}
}
