/*
 * Builds a demo window. An anonymous DecoratedFrame subclass forwards each updateBackground call,
 * with its bounds and image, to a FlowLayout ContentPanel that serves as the frame's content pane.
 * It then selects the Metal look and feel, logging any failure at SEVERE and carrying on. Finally
 * it adds a button, shows the frame and attaches a press listener to the second child of the
 * layered pane.
 */
package com.selrenix.GUITools.Window_ueberschireben_fuer_test;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class TitleBarDemo
{
	public static void main( String[] args )
	{
		ContentPanel panel = new ContentPanel( new FlowLayout() );
		
		DecoratedFrame frame = new DecoratedFrame()
		{
			@Override
			public void updateBackground( Rectangle argBounds,BufferedImage argImage )
			{
				panel.setBackgroundImage( argBounds, argImage );
			}
		};

		// Set the window to use the looks and feels
		try
		{
			UIManager
					.setLookAndFeel( "javax.swing.plaf.metal.MetalLookAndFeel" );
		}
		catch ( ClassNotFoundException ex )
		{
			Logger.getLogger( TitleBarDemo.class.getName() ).log( Level.SEVERE,
					null, ex );
		}
		catch ( InstantiationException ex )
		{
			Logger.getLogger( TitleBarDemo.class.getName() ).log( Level.SEVERE,
					null, ex );
		}
		catch ( IllegalAccessException ex )
		{
			Logger.getLogger( TitleBarDemo.class.getName() ).log( Level.SEVERE,
					null, ex );
		}
		catch ( UnsupportedLookAndFeelException ex )
		{
			Logger.getLogger( TitleBarDemo.class.getName() ).log( Level.SEVERE,
					null, ex );
		}

		// Set the content pane for the frame
		panel.setSize( new Dimension( 200, 200 ) );
		// Replacing the content pane means the button added next goes into panel and is placed by
		// its FlowLayout.
		frame.setContentPane( panel );

		frame.getContentPane().add( new JButton( "buttoibn" ) );

		frame.setBounds( 100, 100, 400, 400 );
		frame.setVisible( true);
		
		DecoratedFrame.setDefaultLookAndFeelDecorated( true );

		// getComponent(1) needs the layered pane to already hold at least two children; with fewer
		// it throws ArrayIndexOutOfBoundsException.
		frame.getLayeredPane().getComponent( 1 ).addMouseListener(
				new MouseAdapter()
				{
					@Override
					public void mousePressed( MouseEvent me )
					{
						System.out.println( "Title bar double-clicked" );
					}
				} );
	}
}
