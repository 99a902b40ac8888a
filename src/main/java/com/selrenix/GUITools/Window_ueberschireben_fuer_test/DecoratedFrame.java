package com.selrenix.GUITools.Window_ueberschireben_fuer_test;

import com.selrenix.GUITools.Window.WindowBackgroundUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice.WindowTranslucency;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;

/**
 * Frame without system decoration that paints its own: a title bar with close, minimize and
 * maximize buttons (TitleBarPanel), a gradient background in the colours of WindowBackgroundUI
 * and, where the screen supports translucent windows, a transparent window with rounded corners
 * and a drop shadow (DropShadowBorder2). Whenever the background image is rebuilt, it is handed
 * to updateBackground with the bounds of the content pane within it.
 */
public class DecoratedFrame extends JFrame
{
	private static final long serialVersionUID = 1L;

	/** The height TitleBarPanel asks for. */
	private static final int TITLE_HEIGHT = 20;

	private static final int CORNER_ARC = 10;

	private TitleBarPanel titleBar;

	private boolean translucent;

	private BufferedImage background;

	private Rectangle contentBounds;

	public DecoratedFrame()
	{
		super();
		setUndecorated( true );
		translucent = getGraphicsConfiguration().getDevice()
				.isWindowTranslucencySupported( WindowTranslucency.PERPIXEL_TRANSLUCENT );
		if ( translucent )
		{
			MainWindowUI.makeWindowTransparent( this );
			getRootPane().setBorder( new DropShadowBorder2( true ) );
		}
		getRootPane().setOpaque( false );

		titleBar = new TitleBarPanel( getTitle(), new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				dispatchEvent( new WindowEvent( DecoratedFrame.this, WindowEvent.WINDOW_CLOSING ) );
			}
		}, new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				setExtendedState( getExtendedState() | ICONIFIED );
			}
		}, new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				setExtendedState( getExtendedState() ^ MAXIMIZED_BOTH );
			}
		} );
		// One layer below the content pane: the title bar follows the content pane in the layered
		// pane, also after setContentPane.
		getLayeredPane().add( titleBar, Integer.valueOf( JLayeredPane.FRAME_CONTENT_LAYER - 1 ) );

		// The frame has no system title bar, so it is moved by dragging its own.
		MouseAdapter mover = new MouseAdapter()
		{
			private Point pressed;

			@Override
			public void mousePressed( MouseEvent me )
			{
				pressed = me.getPoint();
			}

			@Override
			public void mouseDragged( MouseEvent me )
			{
				if ( pressed != null )
				{
					Point p = getLocation();
					setLocation( p.x + me.getX() - pressed.x, p.y + me.getY() - pressed.y );
				}
			}
		};
		titleBar.addMouseListener( mover );
		titleBar.addMouseMotionListener( mover );
	}

	@Override
	public void setTitle( String title )
	{
		super.setTitle( title );
		if ( titleBar != null )
			titleBar.setTitle( title );
	}

	/**
	 * Called with the bounds of the content pane within the new background image, which has the
	 * size of the whole window. A content pane that paints itself can take its part from it.
	 */
	public void updateBackground( Rectangle argBounds,BufferedImage argImage )
	{
	}

	@Override
	protected JRootPane createRootPane()
	{
		JRootPane rp = new JRootPane()
		{
			private static final long serialVersionUID = 1L;

			@Override
			protected LayoutManager2 createRootLayout()
			{
				return new DecoratedLayout();
			}

			@Override
			protected void paintComponent( Graphics g )
			{
				super.paintComponent( g );
				if ( background != null )
					g.drawImage( background, 0, 0, null );
			}
		};
		return rp;
	}

	/**
	 * Rebuilds the background when the window size changes, and reports it together with the
	 * content bounds whenever one of them changes.
	 */
	private void layoutBackground( JRootPane root,Rectangle content )
	{
		boolean changed = false;
		if ( background == null || background.getWidth() != root.getWidth()
				|| background.getHeight() != root.getHeight() )
		{
			Insets i = root.getInsets();
			int w = root.getWidth() - i.left - i.right;
			int h = root.getHeight() - i.top - i.bottom;
			background = ImageUtils.createImage( root.getWidth(), root.getHeight() );
			Graphics2D g = background.createGraphics();
			g.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
			// As WindowBackgroundUI: the gradient covers the first 80 px, the rest is flat.
			g.setPaint( new GradientPaint( 0f, i.top, WindowBackgroundUI.lionTopColor, 0f, i.top + 80f,
					WindowBackgroundUI.lionBottomColor ) );
			int arc = translucent ? CORNER_ARC : 0;
			g.fill( new RoundRectangle2D.Float( i.left, i.top, w, h, arc, arc ) );
			g.dispose();
			changed = true;
		}
		if ( changed || !content.equals( contentBounds ) )
		{
			contentBounds = content;
			updateBackground( new Rectangle( content ), background );
		}
	}

	/**
	 * Places the layered and glass panes inside the shadow border, and in the layered pane the
	 * title bar on top, then the menu bar if there is one, then the content pane.
	 */
	private class DecoratedLayout implements LayoutManager2
	{
		@Override
		public void layoutContainer( Container parent )
		{
			JRootPane root = (JRootPane) parent;
			Insets i = root.getInsets();
			int w = Math.max( 0, root.getWidth() - i.left - i.right );
			int h = Math.max( 0, root.getHeight() - i.top - i.bottom );
			if ( root.getLayeredPane() != null )
				root.getLayeredPane().setBounds( i.left, i.top, w, h );
			if ( root.getGlassPane() != null )
				root.getGlassPane().setBounds( i.left, i.top, w, h );
			int y = 0;
			if ( titleBar != null )
			{
				titleBar.setBounds( 0, 0, w, TITLE_HEIGHT );
				y = TITLE_HEIGHT;
			}
			if ( root.getJMenuBar() != null )
			{
				int mh = root.getJMenuBar().getPreferredSize().height;
				root.getJMenuBar().setBounds( 0, y, w, mh );
				y += mh;
			}
			Container content = root.getContentPane();
			if ( content != null )
			{
				content.setBounds( 0, y, w, Math.max( 0, h - y ) );
				if ( w > 0 && h > 0 )
					layoutBackground( root, new Rectangle( i.left, i.top + y, w, Math.max( 0, h - y ) ) );
			}
		}

		private Dimension size( Container parent,Dimension content )
		{
			JRootPane root = (JRootPane) parent;
			Insets i = root.getInsets();
			int h = content.height + (titleBar != null ? TITLE_HEIGHT : 0);
			int w = content.width;
			if ( root.getJMenuBar() != null )
			{
				Dimension mb = root.getJMenuBar().getPreferredSize();
				h += mb.height;
				w = Math.max( w, mb.width );
			}
			return new Dimension( w + i.left + i.right, h + i.top + i.bottom );
		}

		@Override
		public Dimension preferredLayoutSize( Container parent )
		{
			Container content = ((JRootPane) parent).getContentPane();
			return size( parent, content != null ? content.getPreferredSize() : new Dimension() );
		}

		@Override
		public Dimension minimumLayoutSize( Container parent )
		{
			Container content = ((JRootPane) parent).getContentPane();
			return size( parent, content != null ? content.getMinimumSize() : new Dimension() );
		}

		@Override
		public Dimension maximumLayoutSize( Container target )
		{
			return new Dimension( Integer.MAX_VALUE, Integer.MAX_VALUE );
		}

		@Override
		public void addLayoutComponent( String name,Component comp )
		{
		}

		@Override
		public void addLayoutComponent( Component comp,Object constraints )
		{
		}

		@Override
		public void removeLayoutComponent( Component comp )
		{
		}

		@Override
		public float getLayoutAlignmentX( Container target )
		{
			return 0.0f;
		}

		@Override
		public float getLayoutAlignmentY( Container target )
		{
			return 0.0f;
		}

		@Override
		public void invalidateLayout( Container target )
		{
		}
	}
}
