/*
 * Keeps a fixed-height status strip for a document window up to date with the current board
 * selection. Board-listener events and document-change events both lead to refreshInfo, which
 * finds the active board panel, counts the selected strips by kind and rebuilds both label texts
 * from localized message patterns. The left label carries the selection summary, and the centred
 * label carries either a description of the selected names or the board's day and scene totals.
 * When pressed, the warning button passes the stored warning list to the board panels of the
 * primary and secondary areas.
 */
package com.telmelia.gui.selection;

import com.telmelia.actions.BoardAction;
import com.telmelia.actions.BoardActions2;
import com.telmelia.actions.BoardUtils;
import com.telmelia.actions.text.SelectionText;
import com.telmelia.app.AppInfo;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.Boneyard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.fuzdata.strips.VirtualDayBreak;
import com.telmelia.fuzdata.strips.VirtualUnitBreak;
import com.telmelia.gui.board3.BoardPanel;
import com.telmelia.gui.board3.BoardStripPanel;
import com.telmelia.gui.arrangement.overlap.ArrangementWarning;
import com.telmelia.gui.fuzwindow.BoardListener;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.LayoutUtil;
import com.selrenix.tools.ui.panel.CustomPanelUI;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;

public class SelectionInfoPanel extends JPanel implements DocChangeListener
{
	// --- Konstanten
	private static final int PANEL_HEIGHT = 25;

	// --- Teile
	private FuzDocument doc;
	private ManagedDoc<FuzDocument> managedDoc;
	private DocumentWindow documentWindow;
	private JLabel infoLabel;
	private JLabel detailLabel;
	private JButton warningButton;
	/**
	 * Starts empty, and the warning button's handler returns at once while the list is empty.
	 */
	private List<ArrangementWarning> warnings = new ArrayList<ArrangementWarning>();
	private JButton navigateButton;

	// -------------------------------------------------------------------------------------------------
	/**
	 * Konstruktor
	 */
	public SelectionInfoPanel( DocumentWindow documentWindow )
	{
		// The window has to be stored before initLayout runs, because the navigation button's
		// BoardAction is built from it.
		this.documentWindow = documentWindow;
		this.doc = documentWindow.getManagedDoc().getDoc();
		this.managedDoc = documentWindow.getManagedDoc();

		// Layout comes first because initListeners registers a handler on warningButton, which
		// only exists once initLayout has created it.
		initLayout();
		initListeners();
		getKey();
	}

	// -------------------------------------------------------------------------------------------------
	private void initLayout()
	{
		setUI( new CustomPanelUI() );
		setLayout( new GridBagLayout() );

		// InfoLabel
		infoLabel = new JLabel();
		// This client property asks look and feels that support it to draw the smaller control
		// variant, keeping the text inside the fixed height.
		infoLabel.putClientProperty( "JComponent.sizeVariant", "small" );
		detailLabel = new JLabel();
		detailLabel.putClientProperty( "JComponent.sizeVariant", "small" );
		detailLabel.setHorizontalAlignment( JLabel.CENTER );

		warningButton = new JButton();
		// Without a border the button adds no extra height or frame around its icon or text.
		warningButton.setBorder( null );
		warningButton.setBorderPainted( false );
		warningButton.putClientProperty( "JComponent.sizeVariant", "small" );

		// Navigation
		navigateButton = new JButton( new BoardAction( documentWindow ) );
		navigateButton.putClientProperty( "JComponent.sizeVariant", "small" );

		// Hinzufügen
		LayoutUtil.addComponent( this, infoLabel, 0, 0, 1, 1, 1, 1, GridBagConstraints.NONE, new Insets( 1, 20, 1, 20 ),
			GridBagConstraints.WEST );
		// The detail label fills its cell horizontally and is centred, while the info label keeps
		// its natural width at the west edge.
		LayoutUtil.addComponent( this, detailLabel, 1, 0, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL, new Insets( 1, 20, 1, 20 ),
			GridBagConstraints.CENTER );
		if( AppInfo.showsNavigationButton() )
		{
			LayoutUtil.addComponent( this, navigateButton, 2, 0, 1, 1, 1, 0, GridBagConstraints.NONE, new Insets( 1, 20, 1, 20 ),
				GridBagConstraints.EAST );
		}
		else
		{
			// An empty label fills the third cell when the navigation button is hidden, so the
			// same cells exist either way and the detail label stays centred.
			LayoutUtil.addComponent( this, new JLabel(), 2, 0, 1, 1, 1, 0, GridBagConstraints.NONE, new Insets( 1, 20, 1, 20 ),
				GridBagConstraints.EAST );
		}
	}

	// -------------------------------------------------------------------------------------------------
	private void initListeners()
	{
		// ManagedDoc
		managedDoc.addDocChangeListener( this );

		// Selection
		documentWindow.addBoardListener( new BoardListener()
		{
			@Override
			public void stateChanged( ChangeEvent event )
			{
				// Each board change, such as a new selection, rebuilds both labels from scratch.
				refreshInfo();
			}
		} );

		// Warnungen anzeigen
		warningButton.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent event )
			{
				// Nichts zu tun
				if( warnings.isEmpty() )
					return;

				// Warnungen an die Strip-Panels beider Bereiche weitergeben
				for( BoardStripPanel stripPanel : documentWindow.primaryArea.getActivePanel().stripArea.stripPanels )
				{
					// Strip panels whose view has no board are skipped, so only panels that show a
					// board receive the warnings.
					if( stripPanel.boardPanel.getView().getBoard() != null )
						stripPanel.boardPanel.updateWarnings( warnings );
				}
				// The secondary area is reached through getPanel rather than getActivePanel, so
				// its current panel is updated whichever panel is active.
				for( BoardStripPanel stripPanel : documentWindow.secondaryArea.getPanel().stripArea.stripPanels )
				{
					if( stripPanel.boardPanel.getView().getBoard() != null )
						stripPanel.boardPanel.updateWarnings( warnings );
				}
			}
		} );
	}

	// -------------------------------------------------------------------------------------------------
	public void refreshInfo()
	{
		// One builder serves both labels: it first collects the selection text, then is cleared
		// and reused for the detail text.
		final StringBuilder sb = new StringBuilder();

		// Das aktuelle BoardPanel
		BoardPanel boardPanel = BoardActions2.findBoardPanel( managedDoc );
		// With no board panel or no board, the builder stays empty, so the detail label is also
		// cleared at the end of the method.
		if( boardPanel == null || boardPanel.getView().getBoard() == null )
		{
			// Keine Info anzeigen
			infoLabel.setText( "" ); //$NON-NLS-1$
		}
		else
		{
			// --- Text für Auswahl
			if( boardPanel.selection.getCount() > 0 )
			{
				int selCount = boardPanel.selection.getCount();
				int sceneCount = 0;
				int remarkCount = 0;
				int dayBreakCount = 0;
				int unitBreakCount = 0;

				// Zähle alle ausgewählten Elemente nach Typ
				Board board = boardPanel.getView().getBoard();
				// Selection indexes are one-based: index 1 maps to strip 0. An index past the last
				// strip is skipped, which lowers the type counts but not selCount.
				for( Integer idx : boardPanel.selection.getIndexes() )
				{
					// Indizes außerhalb des Boards überspringen
					if( idx - 1 >= board.stripCount() )
						continue;

					Strip strip = board.getStrip( idx - 1 );
					// Strips of any other kind match none of the four counters, so any such strip
					// in the selection leads to the generic message.
					if( strip instanceof Scene )
						sceneCount++;
					else if( strip instanceof Comment )
						remarkCount++;
					else if( strip instanceof VirtualDayBreak || strip instanceof DayBreak )
						dayBreakCount++;
					else if( strip instanceof VirtualUnitBreak )
						unitBreakCount++;
				}

				// Text für Info
				if( selCount == sceneCount )
				{
					// A message for one kind is chosen only when every selected index counted for
					// that kind. For example, 3 scenes give sceneCount 3 = selCount, but 2 scenes
					// plus 1 comment match no counter and fall through to the generic elements
					// message.
					sb.append( MessageFormat.format(
						com.selrenix.rest.i18n.Messages.getString( "_XSzenenAusgewaehlt" ), selCount ) ); //$NON-NLS-1$
				}
				else if( selCount == remarkCount )
				{
					sb.append( MessageFormat.format(
						com.selrenix.rest.i18n.Messages.getString( "_XLeerzeilenAusgewaehlt" ), selCount ) ); //$NON-NLS-1$ 
				}
				else if( selCount == dayBreakCount )
				{
					sb.append( MessageFormat.format(
						com.selrenix.rest.i18n.Messages.getString( "_XTagteilerAusgewaehlt" ), selCount ) ); //$NON-NLS-1$ 
				}
				else if( selCount == unitBreakCount )
				{
					sb.append( MessageFormat.format(
						com.selrenix.rest.i18n.Messages.getString( "_XUnitteilerAusgewaehlt" ), selCount ) ); //$NON-NLS-1$ 
				}
				else
				{
					sb.append( MessageFormat.format(
						com.selrenix.rest.i18n.Messages.getString( "_XElementeAusgewaehlt" ), selCount ) ); //$NON-NLS-1$ 
				}
			}

			// The selection summary is fixed at this point, and resetting the builder lets it
			// collect the detail text next.
			infoLabel.setText( sb.toString() );
			sb.setLength( 0 );

			// Info-Text mit Ausgewählten Szenen
			List<String> selectedNames = boardPanel.getSelectedNames();
			// A description is attempted only for two or more names, and a blank result is
			// discarded.
			if( selectedNames.size() > 1 )
			{
				String txt = SelectionText.describe( SelectionText.joinNames( selectedNames ), managedDoc );
				if( !txt.trim().isEmpty() )
				{
					sb.append( txt );
				}
			}
			// The board totals are shown when fewer than two names are selected or the description
			// came back blank.
			if( selectedNames.size() < 2 || sb.length() == 0 )
			{
				// Anzahl Drehtage und Szenen
				Board synthBoardIfViewBoard = boardPanel.getView().getBoard().getSynthBoardIfViewBoard();

				// Unit boards and boneyards carry their own normalBoard, so for those views the
				// totals count the underlying normal board.
				NormalBoard normalBoard = null;
				if( synthBoardIfViewBoard instanceof NormalBoard )
					normalBoard = (NormalBoard) synthBoardIfViewBoard;
				else if( synthBoardIfViewBoard instanceof UnitBoard )
					normalBoard = ((UnitBoard) synthBoardIfViewBoard).normalBoard;
				else if( synthBoardIfViewBoard instanceof Boneyard )
					normalBoard = ((Boneyard) synthBoardIfViewBoard).normalBoard;

				if( normalBoard != null )
				{
					int shootingDaysCount = BoardUtils.getShootingDays( normalBoard );
					int sceneCount = BoardUtils.getSceneCount( normalBoard );
					// The output has the form of the shooting-days message, a comma and a space,
					// then the scene-count message.
					sb.append( MessageFormat.format(
						com.selrenix.rest.i18n.Messages.getString( "_XDrehtage" ), shootingDaysCount ) ); //$NON-NLS-1$ 
					sb.append( ", " ); //$NON-NLS-1$
					sb.append( MessageFormat.format(
						com.selrenix.rest.i18n.Messages.getString( "_XSzenen" ), sceneCount ) ); //$NON-NLS-1$ 
				}
				else if( synthBoardIfViewBoard != null && synthBoardIfViewBoard instanceof AutoBoard )
				{
					// An AutoBoard reports only its cached scene count and has no shooting-day
					// figure.
					AutoBoard autoBoard = (AutoBoard) synthBoardIfViewBoard;
					sb.append( MessageFormat.format(
						com.selrenix.rest.i18n.Messages.getString( "_XSzenen" ), autoBoard.cachedScenesList.size() ) );
				}
			}
		}

		// Each refresh also resets the warning button to no icon and no text.
		detailLabel.setText( sb.toString() );
		warningButton.setIcon( null );
		warningButton.setText( "" ); //$NON-NLS-1$
	}

	// -------------------------------------------------------------------------------------------------
	// --- DocChangeListener
	// -------------------------------------------------------------------------------------------------
	@Override
	public void docChanged( DocChangeEvent event )
	{
		getKey();
		// Document edits change the totals even when the selection stays the same, so the labels
		// are rebuilt here as well.
		refreshInfo();
	}

	// -------------------------------------------------------------------------------------------------
	public void getKey()
	{
	}

	// -------------------------------------------------------------------------------------------------
	// --- Dimension Overrides
	// -------------------------------------------------------------------------------------------------
	@Override
	public Dimension getPreferredSize()
	{
		// Only the height is pinned, and the width still comes from the GridBagLayout's own
		// calculation.
		return new Dimension( super.getPreferredSize().width, PANEL_HEIGHT );
	}

	@Override
	public Dimension getMinimumSize()
	{
		return new Dimension( super.getMinimumSize().width, PANEL_HEIGHT );
	}

	@Override
	public Dimension getMaximumSize()
	{
		return new Dimension( super.getMaximumSize().width, PANEL_HEIGHT );
	}
}
