/*
 * Opens a 200 by 200 dialog that fills its whole area with a CyclicGradientPaint running from the
 * top down to its current height. A new paint is built only when the dialog's size differs from
 * the size last painted.
 */
package com.selrenix.GUITools.b;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;

import javax.swing.JDialog;

public class GradientDemo
{

	public GradientDemo()
	{
	}

	public static void main( String[] args )
	{
		JDialog d = new JDialog()
		{

			// Built during construction, before the dialog has a size; since lastWidth starts at
			// 0, the first paint at a real size replaces it.
			Paint p0 = new CyclicGradientPaint( 0, 0, new Color( 22, 19, 9, 100 ),
					0, getHeight(), new Color( 250, 250, 250, 20 ), 10 );
			
			
			
			int lastWidth = 0;
			int lastHeight = 0;
			

			@Override
			public void paint( Graphics g )
			{
				if( 
						getWidth()!=lastWidth  ||
				 lastHeight!=getHeight() 		)
				{
					lastWidth=getWidth();
					lastHeight = getHeight();
	p0 = new CyclicGradientPaint( 0, 0, new Color( 255,255,255 ),
					0, getHeight(), new Color( 0,0,0 ), 10 );
	}
				((Graphics2D) g).setPaint( p0 );
				g.fillRect( 0, 0, getWidth(), getHeight() );
			}

		};
		d.setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );

		d.setBounds( 200, 200, 200, 200 );
		d.setVisible( true );

	}

}
