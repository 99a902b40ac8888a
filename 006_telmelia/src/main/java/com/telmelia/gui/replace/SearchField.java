/*
 * Provides a search box tied to one document window, with one search provider that collects
 * matches from the document's scenes, then the comment strips of the current board, then the film
 * objects of each category, then the address book contacts. Each match becomes a result item whose
 * action selects that element in the window. Escape, or the field's cancel action, clears the text
 * and returns focus to the board panel. When the field's action fires with text starting with '!',
 * the text is passed to the command runner. Each search reads the window's current search options,
 * so changing them affects the next search.
 */
package com.telmelia.gui.replace;

import com.telmelia.IconRegistry;
import com.telmelia.actions.BoardActions2;
import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.ContactActions2;
import com.telmelia.actions.DocumentPrefsHelper;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.SelectionActions;
import com.telmelia.commands.CommandRunner;
import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.gui.board3.BoardPanel;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.telmelia.resources.Resources;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.selrenix.rest.gui.search.SearchProvider;
import com.selrenix.rest.gui.search.SearchResultItem;
import com.selrenix.rest.gui.search.SearchTextField;
import com.selrenix.rest.i18n.Labels;
import com.selrenix.rest.search.SearchMatch;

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
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class SearchField extends SearchTextField {
	
	private DocumentWindow documentWindow;
	private AbstractAction clearAction;
	
	public SearchField( final DocumentWindow documentWindow, final int columns ) {
		super( columns );
		this.documentWindow = documentWindow;
		// One action serves both the Escape key binding and the search-field cancel client
		// property, so both clear the text and refocus the board the same way.
		clearAction = new AbstractAction() {
			@Override
			public void actionPerformed( final ActionEvent e ) {
				setText( "" );
				BoardPanel boardPanel = BoardActions2.getBoardPanel( documentWindow.controller );
				if( boardPanel != null ) {
					boardPanel.requestFocusInWindow();
				}
			}
		};
		getInputMap( WHEN_FOCUSED ).put( KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ), "escape" );
		getActionMap().put( "escape", clearAction );
		putClientProperty( "JTextField.Search.CancelAction", clearAction );
		// Scene, Comment and DayBreak are registered with the same label string, so all three
		// strip kinds share one type label.
		addType( Scene.class, "Szene" );
		addType( Comment.class, "Szene" );
		addType( DayBreak.class, "Szene" );
		addType( FilmObject.class, "Filmobjekt" );
		addType( FuzContact.class, "Kontakt" );
		addActionListener( e -> {
			// The text is trimmed before the '!' check, so leading spaces still allow a command,
			// and the trimmed text, '!' included, is passed on.
			String text = getText().trim();
					// text starting with '!' is run as a command
					if( text.startsWith( "!" ) ) {
						CommandRunner.execute( documentWindow.controller, text );
					}
				} );
		addSearchProvider( new SearchProvider() {
					@Override
					public List<SearchResultItem> search( final String text ) {
						List<SearchResultItem> matches = new ArrayList<>();
						// The document is read through the document model here, while each result
						// item is given the controller's document.
						FuzDocument fuzDocument = ( FuzDocument ) documentWindow.getDocumentModel().getDoc();
						for( Scene scene : fuzDocument.content.scenesList.scenes ) {
							SearchMatch result = scene.search( text, documentWindow.searchOptions );
							// Scenes and comments are only listed on a TEXT match, but contacts
							// are listed for any result other than NONE.
							if( result.hasMatch( SearchMatch.TEXT ) ) {
								matches.add( new SearchResultItem( documentWindow.controller.getDoc(),
										scene, false, 0, Labels.label( "Bilder" ), result, Resources.PICTURE_ICON ) {
									@Override
									public void actionPerformed( final ActionEvent e2 ) {
										SelectionActions.select( documentWindow.controller,  Lists.newArrayList( scene.getId() ) );
										// Focus is requested on a later event-queue turn, so it
										// moves to the board after the current selection handling
										// has finished.
										SwingUtilities.invokeLater( () -> {
											BoardPanel boardPanel = BoardActions2.getBoardPanel( documentWindow.controller );
											if( boardPanel != null ) {
												boardPanel.requestFocusInWindow();
											}
										} );
									}
								} );
							}
						}
						// Comments come only from the cached strips of the current board, and only
						// when that board is a NormalBoard; any other board adds no comment
						// results.
						NamedBoard currentBoard = BoardActions2.getCurrentBoard( documentWindow.controller );
						if( currentBoard instanceof NormalBoard ) {
							for( Comment comment : Iterables.filter( ( ( NormalBoard ) currentBoard ).cachedStrips, Comment.class ) ) {
								SearchMatch result = comment.search( text, documentWindow.searchOptions );
								if( result.hasMatch( SearchMatch.TEXT ) ) {
									matches.add( new SearchResultItem( documentWindow.controller.getDoc(),
											comment, false, 0, Labels.label( "Kommentarzeilen" ), result, Resources.COMMENT_ICON ) {
										@Override
										public void actionPerformed( final ActionEvent e2 ) {
											SelectionActions.select( documentWindow.controller,  Lists.newArrayList( comment.getId() ) );
											SwingUtilities.invokeLater( () -> {
												BoardPanel boardPanel = BoardActions2.getBoardPanel( documentWindow.controller );
												if( boardPanel != null ) {
													boardPanel.requestFocusInWindow();
												}
											} );
										}
									} );
								}
							}
						}
						for( Category category : DocumentPrefsHelper.getCategories( fuzDocument ) ) {
							// The category's column supplies each result's label and icon; the
							// icon is looked up in the registry by the column's icon key.
							CategoryColumn column = ColumnOperations.getColumn( documentWindow.getDocumentModel(), category );
							for( CategoryItem item : category.getFilmObjectsOnly() ) {
								SearchMatch result = item.search( text, documentWindow.searchOptions );
								if( result.hasMatch( SearchMatch.TEXT ) ) {
									matches.add( new SearchResultItem( documentWindow.controller.getDoc(),
											item, false, 0, column.getName(), result, ( Icon ) IconRegistry.ICONS.get( column.icon ) ) {
										@Override
										public void actionPerformed( final ActionEvent e2 ) {
											// with shift held, the film objects themselves are selected
											if( ( e2.getModifiers() & InputEvent.SHIFT_MASK ) != 0 ) {
												// A set holds the film objects, so an object is
												// added at most once. A Folder adds all of its fos,
												// and an item that is neither type leaves the set
												// empty, so nothing is selected.
												Set<FilmObject> filmObjects = new HashSet<>();
												if( item instanceof FilmObject ) {
													filmObjects.add( ( FilmObject ) item );
												} else if( item instanceof Folder ) {
													filmObjects.addAll( ( ( Folder ) item ).fos );
												}
												if( !filmObjects.isEmpty() ) {
													BoardActions2.select( documentWindow, filmObjects );
												}
											} else {
												// Without shift, the item itself is selected within
												// its category.
												BoardActions2.select( documentWindow, category, Arrays.asList( item ), true );
											}
										}
									} );
								}
							}
						}
						// Only the contacts returned by DocumentRights.getContacts for the address
						// book items are searched.
						for( FuzContact contact : DocumentRights.getContacts( fuzDocument.content.addressBook.items, fuzDocument ) ) {
							SearchMatch result = contact.search( text, documentWindow.searchOptions );
							if( result != SearchMatch.NONE ) {
								matches.add( new SearchResultItem( documentWindow.controller.getDoc(),
										contact, false, 0, Labels.label( "Kontakte" ),  result, Resources.CONTACT_ICON ) {
									@Override
									public void actionPerformed( final ActionEvent e2 ) {
										ContactActions2.select( documentWindow, Arrays.asList( contact ) );
									}
								} );
							}
						}
						// Results keep their gathering order: scenes, comments, category items,
						// then contacts. If nothing matches, the list is empty.
						return matches; 
					}
				} );
	}
}
