/*
 * A modal dialog that lists the note columns of one category the document lets the user read, with
 * + and - buttons to create or delete them. The notes list is shared as the row source by the
 * table model, the click listener and the selection mapper. reloadNotes fills notes from the
 * category and refresh redraws the table. While the dialog is showing, document changes trigger
 * both steps and then apply any NotesSelectionWish carried by the change. The category must be set
 * through setCategory before reloadNotes or refresh runs, because both dereference it.
 */
package com.telmelia.gui.notecolumns;

import com.telmelia.controller.NotesColumnActions;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.gui.selection.RowDataMapper;
import com.selrenix.rest.gui.selection.SelectionWishHandler;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.xtable.xtable.convert.ModelColumnConverter;
import com.selrenix.xtable.xtable.convert.ModelRowConverter;
import com.selrenix.xtable.xtable.render.DefaultCellRenderer;
import com.selrenix.xtable.xtable.selection.SelectionModel;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class NotesDialog extends JDialog implements DataView, DocChangeListener
{
	/**
	 * Document whose note columns are shown. The table model and the click listener read it
	 * directly through package access.
	 */
	ManagedDoc<FuzDocument> doc;

	private GridBagLayout layout = new GridBagLayout();
	/**
	 * True only while refresh runs. A finally block resets it even if reloading throws.
	 */
	private boolean refreshing = false;

	private JLabel infoLabel = new JLabel();

	private NotesTable table;
	private NotesTableModel tableModel;

	private JButton addButton = new JButton();
	private JButton removeButton = new JButton();

	/**
	 * Category whose notes are listed. It is null until setCategory is first called.
	 */
	CategoryColumn category;
	/**
	 * Readable note columns of the category, in category order. A table row index is an index into
	 * this list.
	 */
	List<CategoryTextColumn> notes = new ArrayList<>();

	/**
	 * Turns selection wishes from document changes into table rows, using the mapper built in
	 * buildLayout.
	 */
	private SelectionWishHandler selectionSync;


	public NotesDialog( Window owner, ManagedDoc<FuzDocument> mdoc )
	{
		// Application modal: input to the application's other windows is blocked while the dialog
		// is shown.
		super( owner, Dialog.ModalityType.APPLICATION_MODAL );

		this.doc = mdoc;
		// The layout is built before the listeners are added, because addListeners registers on
		// the table and its selection model, which buildLayout creates.
		buildLayout();
		addListeners();
		com.selrenix.tools.windows.WindowUtils.install( this, true );

		updateButtonTexts();
	}


	private void buildLayout()
	{
		setLayout( layout );
		addButton.putClientProperty( "JButton.buttonType", "square" );
		removeButton.putClientProperty( "JButton.buttonType", "square" );

		// Paints the whole table area white to match the renderer background set below, so the
		// space under the last row is white as well.
		table = new NotesTable( this )
		{
			@Override
			protected void paintBackground( Graphics2D g )
			{
				g.setColor( Color.white );
				g.fillRect( 0, 0, this.getWidth(), this.getHeight() );
			}
		};
		tableModel = new NotesTableModel( this, table );

		table.setup( tableModel, new DefaultCellRenderer(), new NotesTableDropHandler(
				table ), new ModelRowConverter( tableModel ), new ModelColumnConverter( tableModel ) );
		// Single-row selection. The remove button and the selection listener only read
		// getSelectedIndex.
		table.selectionModel.setSelectionMode( SelectionModel.SelectionMode.ROWS,
				SelectionModel.SelectionRangeMode.SINGLE_SELECTION );
		table.setShowRowLines( false );
		table.setShowColumnLines( false );
		( ( DefaultCellRenderer ) table.getRenderer() ).setBackgroundColor( Color.white );
		table.setFillViewport( true );
		table.addMouseListener( new NotesCellClickListener( table, this ) );

		// Rows map to data by position in notes, and data maps back through indexOf, which uses
		// equals. An item not in the list gives -1.
		selectionSync = new SelectionWishHandler( doc, table, new RowDataMapper()
		{
			@Override
			public Data getRowData( int row )
			{
				return notes.get( row );
			}

			@Override
			public int getRowIndex( Data data )
			{
				return notes.indexOf( data );
			}
		} );

		// LAYOUTING
		int xpos = 0, ypos = 1;
		// The table sits in grid row 1 and spans columns 0-1, with its vertical scroll bar in
		// column 2. The buttons go in the next row.
		GridBagHelper.addComponent( this, layout, table, xpos, ypos,
				2, 1, 1.0, 1.0, GridBagConstraints.BOTH,
				new Insets( 0, 0, 0, 0 ), GridBagConstraints.NORTHWEST );
		GridBagHelper.addComponent( this, layout, table.getVerticalScrollBar(), 2, 1, 1, 1,
				0.0, 1.0, GridBagConstraints.VERTICAL,
				new Insets( 0, 0, 0, 0 ), GridBagConstraints.NORTHWEST );
		ypos++;
		GridBagHelper.addComponent( this, layout, addButton, 0, ypos, 1, 1, 0.0, 0.0,
				GridBagConstraints.NONE, new Insets( 0, 5, 5, 0 ),
				GridBagConstraints.NORTHWEST );
		// The remove button spans columns 1-2 and takes the spare horizontal weight, which keeps
		// both buttons packed at the left edge.
		GridBagHelper.addComponent( this, layout, removeButton, 1, ypos, 2, 1, 1.0,
				0.0, GridBagConstraints.NONE,
				new Insets( 0, 0, 5, 5 ), GridBagConstraints.NORTHWEST );


		getRootPane().putClientProperty( "Window.style", "small" );
		setResizable( false );
	}

	private void addListeners()
	{
		// Registered for the dialog's lifetime. It is removed in windowClosed, so a disposed
		// dialog stops receiving changes.
		doc.addDocChangeListener( this );
		addWindowListener( new WindowAdapter()
		{
			@Override
			public void windowClosed( WindowEvent e )
			{
				doc.removeDocChangeListener( NotesDialog.this );
			}
		} );

		addButton.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				// Only opens the create dialog for the current category. The list itself is
				// updated later by docChanged, not here.
				NotesColumnActions.showCreateNotesColumnDialog( table, category, doc,
						false );
			}
		} );

		removeButton.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				final int selPos = table.selectionModel.getSelectedIndex();
				// Returns early when nothing is selected (-1) or when the index no longer fits the
				// list.
				if( selPos < 0 || selPos >= notes.size() )
				{
					return;
				}
				CategoryTextColumn textCol = notes.get( selPos );
				NotesColumnActions.deleteNotesColumn( table, doc, category, textCol );
			}
		} );

		table.selectionModel.addListSelectionListener( new ListSelectionListener()
		{
			@Override
			public void valueChanged( ListSelectionEvent e )
			{
				CategoryTextColumn txtCol = null;
				if( table.selectionModel.getSelectedIndex() >= 0 )
				{
					txtCol = notes.get( table.selectionModel.getSelectedIndex() );
					// Removing needs write rights on both the note column and its category.
					removeButton.setEnabled( RightsCtrl.isItemWritableIn( doc,
							txtCol ) && RightsCtrl.isItemWritableIn( doc, category ) );
				}
				else
				{
					removeButton.setEnabled( false );
				}
			}
		} );

	}


	@Override
	public void docChanged( DocChangeEvent event )
	{
		// Changes that arrive while the dialog is hidden are not applied. The list is rebuilt on a
		// later change received while showing, or by setCategory with a different category.
		if( isShowing() )
		{
			reloadNotes();
			refresh();

			// apply the selection requested by the change to the table
			selectionSync.applySelectionWish( event.action.selectionWish,
					NotesSelectionWish.class );
		}
	}

	public void setCategory( CategoryColumn catCol )
	{
		// Identity comparison, so passing the same instance again does not reload.
		if( category != catCol )
		{
			category = catCol;
			reloadNotes();
			refresh();
		}
	}

	private void reloadNotes()
	{
		// The list is rebuilt from scratch, so removed columns and columns that have become
		// unreadable drop out.
		notes.clear();
		category.notesColumns.stream().filter( col -> col.canReadDoc( doc ) ).forEach( notes::add );
	}

	public void updateButtonTexts()
	{
		addButton.setText( "+" );
		removeButton.setText( "-" );
	}


	public void refresh()
	{
		try
		{
			refreshing = true;
			// Translated title pattern, filled with the category name.
			setTitle( Translator.format(
					"_NotizfelderDerKategorieX", category.getName() ) );
			table.reloadData();
			// After a reload with no selection and at least one note, the first row is
			// preselected.
			if( table.selectionModel.getSelectedIndex() < 0 && ! notes.isEmpty() )
			{
				table.selectionModel.setSelectedIndex( 0 );
			}
		}
		finally
		{
			refreshing = false;
		}
	}
}
