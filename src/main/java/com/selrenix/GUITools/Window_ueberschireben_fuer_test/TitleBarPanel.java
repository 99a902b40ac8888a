/*
 * Builds a transparent title bar strip with a preferred height of 20 pixels. Close, minimize and
 * maximize icon buttons sit in a left-aligned row, and the title, in an 11-point bold font, fills
 * the center. The caller passes three ActionListeners to the constructor, each wired to its own
 * button, and setTitle later replaces the label text. Icons come from the static fields of
 * WindowIcons, and the title color is set once during construction.
 */
package com.selrenix.GUITools.Window_ueberschireben_fuer_test;

import com.selrenix.GUITools.Window_ueberschireben_fuer_test.a.WindowIcons;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * Controls in title bar
 * 
 */
public class TitleBarPanel extends JPanel
{
	// Static

	private static final Color activeTextColor = new Color( 0xff, 0xff, 0xff,
			255 );
	private static final Color inactiveTextColor = new Color( 0xcc, 0xcc, 0xcc );
	/**
	 * Alpha 25 of 255 gives white at roughly 10 percent opacity; the 59 in the next two colors is
	 * roughly 23 percent.
	 */
	private static final Color hoverFillColor = new Color( 0xff, 0xff, 0xff, 25 );
	private static final Color pressedFillColor = new Color( 0xff, 0xff, 0xff, 59 );

	private static final Color dimFillColor = new Color( 0xc4, 0xc4, 0xc4, 59 );
	private static final Color hoverHighlightColor = new Color( 0xff, 0xff,
			0xff, 30 );
	private static final Color shadeColor = new Color( 0, 0, 0, 10 );

	private static final Icon closeIcon = WindowIcons.closeIcon;
	private static final Icon closeRolloverIcon = WindowIcons.closeRolloverIcon;
	/**
	 * FlowLayout also applies this gap before the first button, so the close button starts 8
	 * pixels in from the left edge.
	 */
	private static int buttonGap = 8;

	// Fields

	private final JButton closeButton = new JButton( closeIcon );
	private final JButton minButton = new JButton( WindowIcons.minIcon );
	private final JButton maxButton = new JButton( WindowIcons.maxIcon );
	private final JComponent spacer = null;

	private final JLabel titleLabel;



	public TitleBarPanel( String title,
			ActionListener closeButtonActionListener,
			ActionListener minActionlistener, ActionListener maxEctionListener )
	{
		super();

		titleLabel = new JLabel( title, JLabel.CENTER );
		Font boldFont = titleLabel.getFont().deriveFont( Font.BOLD, 11 );
		titleLabel.setFont( boldFont );

		// Background
		setOpaque( false );

		setPreferredSize( new Dimension( -1, 20 ) );
		updateTitleColor();

		// All three buttons get the same setup: no border or fill, so only the icon shows; not
		// focusable, so a click leaves keyboard focus where it was; and the rollover icon swaps in
		// on hover.
		closeButton.setBorder( emptyBorder() );
		closeButton.setVerticalAlignment( SwingConstants.CENTER );
		closeButton.setOpaque( false );
		closeButton.setFocusable( false );
		closeButton.setBorderPainted( false );
		closeButton.setContentAreaFilled( false );
		closeButton.setRolloverIcon( closeRolloverIcon );
		closeButton.addActionListener( closeButtonActionListener );

		minButton.setBorder( emptyBorder() );
		minButton.setVerticalAlignment( SwingConstants.CENTER );
		minButton.setOpaque( false );
		minButton.setFocusable( false );
		minButton.setBorderPainted( false );
		minButton.setContentAreaFilled( false );
		minButton.setRolloverIcon( WindowIcons.minRolloverIcon );
		minButton.addActionListener( minActionlistener );

		maxButton.setBorder( emptyBorder() );
		maxButton.setVerticalAlignment( SwingConstants.CENTER );
		maxButton.setOpaque( false );
		maxButton.setFocusable( false );
		maxButton.setBorderPainted( false );
		maxButton.setContentAreaFilled( false );
		maxButton.setRolloverIcon( WindowIcons.maxRolloverIcon );
		maxButton.addActionListener( maxEctionListener );

		// The buttons sit on the left, buttonGap apart, and the title in the middle.
		JPanel buttons = new JPanel( new FlowLayout( FlowLayout.LEFT, buttonGap, 0 ) );
		buttons.setOpaque( false );
		buttons.add( closeButton );
		buttons.add( minButton );
		buttons.add( maxButton );
		// WEST keeps the button strip at its preferred width and CENTER gets the remaining width,
		// so the title is centered in the space right of the buttons, not across the whole bar.
		setLayout( new BorderLayout() );
		add( buttons, BorderLayout.WEST );
		add( titleLabel, BorderLayout.CENTER );



	}

	private void hideControls()
	{
		closeButton.setVisible( false );
		spacer.setVisible( false );

	}

	private Border emptyBorder()
	{
		return BorderFactory.createEmptyBorder( 0, 0, 0, 0 );
	}

	public void setTitle( String title )
	{
		titleLabel.setText( title );
	}

	private void updateTitleColor()
	{
		// isSelected is fixed at false, so this branch always picks inactiveTextColor.
		Boolean isSelected = false;
		if ( isSelected != null && !isSelected.booleanValue() )
			titleLabel.setForeground( inactiveTextColor );
		else
			titleLabel.setForeground( activeTextColor );
	}
}
