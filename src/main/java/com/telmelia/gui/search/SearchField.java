/*
 * Search text field for a film window that builds clickable result actions across several kinds of
 * document data. The constructor binds Escape and the cancel property to one action that clears
 * the text and focuses the window's focused main table, sends text starting with "!" to
 * CheatHandler, and installs a search provider. For each query the provider collects, in order,
 * matching scenes, comment strips of the current normal board, items of every main-table category
 * and readable contacts. Each result's action highlights the hit, selects its strips or opens a
 * category or address book window.
 */
package com.telmelia.gui.search;

import com.telmelia.cheat.CheatHandler;
import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.ContactActions2;
import com.telmelia.controller.FuzActions;
import com.telmelia.controller.FuzWindowController;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.maintable.MainTable;
import com.telmelia.resources.ResourceIcons;
import com.telmelia.ResourceConfig;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.selrenix.rest.gui.searchfield.SearchProvider;
import com.selrenix.rest.gui.searchfield.SearchResultAction;
import com.selrenix.rest.gui.searchfield.SearchTextField;
import com.selrenix.rest.search.SearchResult;
import com.selrenix.rest.settings.Translator;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class SearchField extends SearchTextField {
    private FuzWindow window;
    private AbstractAction clearAction;

    public SearchField(final FuzWindow fuzWindow, int columns) {
        super(columns);

        this.window = fuzWindow;

        // cancel search field
        clearAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // clear text
                setText("");

            // send focus to the main table
				MainTable tbl = FuzWindowController.getFocusedMainTable(fuzWindow.managedDoc);
                // The focused main table can be null, in which case only the text is cleared.
                if(tbl != null) tbl.requestFocusInWindow();
            }
        };
        // Escape is bound only while this field has focus.
        getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
        getActionMap().put("escape", clearAction);

        // Look and feels that honour this client property run the same clear action from the
        // field's cancel button.
        putClientProperty("JTextField.Search.CancelAction", clearAction);

        // Registers group labels for result types with the base field; comment and day-break
        // strips share the scene label.
        registerType(Scene.class, "Szene");
        registerType(Comment.class, "Szene");
        registerType(DayBreak.class, "Szene");
        registerType(FilmObject.class, "Filmobjekt");
        registerType(FuzContact.class, "Kontakt");

        // Fires on the field's action event; the text is trimmed first, so leading spaces before
        // "!" still count, and only text beginning with "!" is handled here.
        addActionListener(e -> {
            String txt = getText().trim();
            if(txt.startsWith("!")) {
                // process cheat
                CheatHandler.handleCheat(fuzWindow.managedDoc, txt);
            }
        });

        // search
        setSearchProvider(new SearchProvider() {
			@Override
			public List<SearchResultAction> search(String searchString) {
                // Result order follows the loop order below: scenes, comments, category items,
                // contacts.
                List<SearchResultAction> actions = new ArrayList();

				// scenes
                FuzDocument doc = (FuzDocument) fuzWindow.getManagedDoc().getDocument();
                // Scenes count as hits only when the match is at least CONTAINS.
                for(Scene s : doc.content.scenesList.scenes) {
                    SearchResult result = s.search(searchString,fuzWindow.document);
                    if(result.isAtLeast(SearchResult.CONTAINS)) {

                        actions.add(new SearchResultAction(fuzWindow.managedDoc.getDocument(), s, false, 0, Translator.translate("Bilder"), result, ResourceIcons.movieClapboard) {
                            @Override
                            public void actionPerformed(ActionEvent e) {
                                // Highlights just this scene's id in the window's document.
                                FuzActions.highlightIds(fuzWindow.managedDoc, Lists.newArrayList(s.getId()));

                                final FuzWindow win = fuzWindow;
                                // Focus is requested in a later event-dispatch turn, after this
                                // action and the highlight call have returned.
                                SwingUtilities.invokeLater(() -> { // send focus to main table
                                    MainTable tbl = FuzWindowController.getFocusedMainTable(win.managedDoc);
                                    if(tbl != null) tbl.requestFocusInWindow();
                                });
                            }
                        });
                    }
                }

                // Comment strips are searched only on the current board and only when it is a
                // NormalBoard; any other board type adds no comment hits.
                ExportableBoard namedBoard = FuzWindowController.getCurrentNormalBoard(fuzWindow.managedDoc);
                if(namedBoard instanceof NormalBoard) {
                    NormalBoard nobo = (NormalBoard)namedBoard;

                    // comments
                    for(Comment c : Iterables.filter(nobo.cachedStrips, Comment.class)) {
						// Iterables.filter yields only the Comment instances among the board's
						// cached strips.
						SearchResult result = c.search(searchString,fuzWindow.document);
						if(result.isAtLeast(SearchResult.CONTAINS)) {
                            actions.add(new SearchResultAction(fuzWindow.managedDoc.getDocument(), c, false, 0, Translator.translate("Kommentarzeilen"), result, ResourceIcons.bubbleChatText) {
                                @Override
                                public void actionPerformed(ActionEvent e) {
                                    FuzActions.highlightIds(fuzWindow.managedDoc, Lists.newArrayList(c.getId()));

                                    final FuzWindow win = fuzWindow;
                                    SwingUtilities.invokeLater(() -> { // send focus to main table
                                        MainTable tbl = FuzWindowController.getFocusedMainTable(win.managedDoc);
                                        if(tbl != null) tbl.requestFocusInWindow();
                                    });
                                }
                            });
                        }
                    }
                }


                // categories
                for(Category cat : MainTablePrefs.getCategories(doc)) {
                    // The category's column supplies the group title and icon for every hit in
                    // that category; it is looked up once per category, not per item.
                    CategoryColumn catcol = ColumnActions.findCategoryColumn(fuzWindow.getManagedDoc(),cat);

                    for(CategoryItem it : cat.getAllFilmObjects()) {
                        SearchResult result = it.search(searchString,fuzWindow.document);
                        if(result.isAtLeast(SearchResult.CONTAINS)) {
                        	// The icon is fetched from the resource map by the column's icon key
                        	// and cast to Icon.
                        	actions.add(new SearchResultAction(fuzWindow.managedDoc.getDocument(), it, false, 0, catcol.getTitle(), result, (Icon) ResourceConfig.streamlineResources.get(catcol.icon)){
                        		@Override
                                public void actionPerformed(ActionEvent e) {
                                // Shift-click collects film objects, either the item itself or
                                // every object of a folder, and selects their strips; a folder
                                // with no objects, or an item of another type, does nothing. A
                                // plain click opens the category window on this item.
                                if((e.getModifiers() & InputEvent.SHIFT_MASK) != 0) {
                                        Set<FilmObject> filmObjects = new HashSet<>();
                                            if(it instanceof FilmObject)
                                                filmObjects.add((FilmObject) it);
                                            else if(it instanceof Folder)
                                                filmObjects.addAll(((Folder) it).fos);

                                            if(!filmObjects.isEmpty())
                                                FuzWindowController.selectStripsForFilmObjects(fuzWindow,filmObjects);

                                } else {
                                    FuzWindowController.showCategoryWindow(fuzWindow, cat, Arrays.asList(it), true);
                                }

                            }
                        });
                        }
                    }
                }


                // contacts
                for(FuzContact it : RightsCtrl.filterReadableItems(doc.content.addressBook.items,doc)) {
                    // Only contacts that RightsCtrl.filterReadableItems keeps for this document
                    // are searched; unlike the other groups, any result other than NO_MATCH counts
                    // as a hit.
                    SearchResult result = it.search(searchString,fuzWindow.document);
                    if(result != SearchResult.NO_MATCH) {
                        actions.add(new SearchResultAction(fuzWindow.managedDoc.getDocument(), it, false, 0, Translator.translate("Kontakte"), result, ResourceIcons.envelope3) {
                            @Override
                            public void actionPerformed(ActionEvent e) {
                                // Opens the address book window with this contact.
                                ContactActions2.showAddressBookWindow(fuzWindow, Arrays.asList(it));
                            }
                        });
                    }
                }

				// An empty list means no hits; the list is rebuilt on every call.
				return actions;
			}
		});

    }
}
