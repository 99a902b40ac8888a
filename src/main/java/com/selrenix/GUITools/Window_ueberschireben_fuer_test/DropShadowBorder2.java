package com.selrenix.GUITools.Window_ueberschireben_fuer_test;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.swing.border.Border;

/**
 * Paints a blurred shadow along the chosen edges, using eight images per setting that are cached
 * across instances. getBorderInsets reserves shadowSize on each edge shown.
 */
public class DropShadowBorder2 implements Border {

  private enum Position {
    /** Top position */
    TOP,
    /** Top left position */
    TOP_LEFT,
    /** Left position */
    LEFT,
    /** Bottom left position */
    BOTTOM_LEFT,
    /** Bottom position */
    BOTTOM,
    /** Bottom right position */
    BOTTOM_RIGHT,
    /** Right position */
    RIGHT,
    /** Top right position */
    TOP_RIGHT
  }

  /**
   * Cache of shadow images for the drop shadow border. The images are cached
   * between all shadow border instances. The key is computed from the shadow
   * size, color, opacity and corner size.*/
  private static final Map<Double, Map<Position, BufferedImage>> shadowCache =
      new HashMap<Double, Map<Position, BufferedImage>>();

  // =======================================================
  // Fields
  // =======================================================

  /** Shadow drop color.*/
  private final Color shadowColor; 

  /** Size of shadow drop.*/
  private final int shadowSize;

  /** Transparency of shadow drop. A float value in the range 0 to 1. */
  private final float shadowOpacity;

  /** Inner corner arc size in pixels. */
  private final int cornerSize;

  /** Display top shadow*/
  private final boolean showTopShadow;

  /** Display left shadow*/
  private final boolean showLeftShadow;

  /** Display bottom shadow*/
  private final boolean showBottomShadow;

  /** Display right shadow*/
  private final boolean showRightShadow;

  // =======================================================
  // Constructors
  // =======================================================
  

  /**
   * Creates a drop shadow border with the defaults:
   * color=black, size=5, opacity=.5, corner=12, bottom and right displayed,
   * top and left displayed as given
   */
  public DropShadowBorder2(boolean showLeftShadow) {
    // The one flag drives both the top and the left shadow. Bottom and right are always shown.
    this(Color.BLACK, 5, .5f, 12, showLeftShadow, showLeftShadow, true, true);
  }
  
  /**
   * Creates a drop shadow border with the given attributes.
   * @param shadowColor Shadow drop color.
   * @param shadowSize Size of shadow drop.
   * @param shadowOpacity Transparency of shadow drop. A float value in the range 0
   * to 1.
   * @param cornerSize Size of inner corners.
   * @param showTopShadow Display top shadow
   * @param showLeftShadow Display left shadow
   * @param showBottomShadow Display bottom shadow
   * @param showRightShadow Display right shadow
   */
  public DropShadowBorder2(Color shadowColor, int shadowSize,
      float shadowOpacity, int cornerSize, boolean showTopShadow,
      boolean showLeftShadow, boolean showBottomShadow, boolean showRightShadow) {
	  this.shadowColor = shadowColor;
	  this.shadowSize = shadowSize;
	  this.shadowOpacity = shadowOpacity;
	  this.cornerSize = cornerSize;
	  this.showTopShadow = showTopShadow;
	  this.showLeftShadow = showLeftShadow;
	  this.showBottomShadow = showBottomShadow;
	  this.showRightShadow = showRightShadow;
  }


		  /**
		   * @see javax.swing.border.Border#paintBorder(java.awt.Component,
		   * java.awt.Graphics, int, int, int, int)
		   */
		  @Override
		  public void paintBorder(Component component, Graphics graphics, int x,
		      int y, int width, int height) {
		    // Retrieve auxiliary objects
		    Map<Position, BufferedImage> images =
		        getShadowImages((Graphics2D) graphics);
		    // Works on a copy so the rendering hints set below do not leak into the caller's
		    // Graphics.
		    Graphics2D g2 = (Graphics2D) graphics.create();
		
		    // Locate origin points for corner shadows
		    int innerOffset = 2;
		    // With only one of the two adjacent edges shown, the corner moves along the other
		    // edge. Left without top starts innerOffset = 2 px lower, and top without left moves
		    // right by shadowSize.
		    Point topLeftShadowPoint = null;
		    if (showLeftShadow || showTopShadow) {
		      topLeftShadowPoint = new Point();
		      if (showLeftShadow && !showTopShadow)
		        topLeftShadowPoint.setLocation(x, y+innerOffset);
		      else if (showLeftShadow && showTopShadow)
		        topLeftShadowPoint.setLocation(x, y);
		      else if (!showLeftShadow && showTopShadow)
		        topLeftShadowPoint.setLocation(x + shadowSize, y);
		    }
		    
		    // Left without bottom lifts the corner by another shadowSize. With y 0, height 100 and
		    // size 5 it lands at 90 instead of 95.
		    Point bottomLeftShadowPoint = null;
		    if (showLeftShadow || showBottomShadow) {
		      bottomLeftShadowPoint = new Point();
		      if (showLeftShadow && !showBottomShadow)
		        bottomLeftShadowPoint.setLocation(x, y + height - shadowSize
		            - shadowSize);
		      else if (showLeftShadow && showBottomShadow)
		        bottomLeftShadowPoint.setLocation(x, y + height - shadowSize);
		      else if (!showLeftShadow && showBottomShadow)
		        bottomLeftShadowPoint.setLocation(x + shadowSize, y + height
		            - shadowSize);
		    }
		    
		    // Same placement rules as the bottom-left corner, mirrored to the right edge.
		    Point bottomRightShadowPoint = null;
		    if (showRightShadow || showBottomShadow) {
		      bottomRightShadowPoint = new Point();
		      if (showRightShadow && !showBottomShadow)
		        bottomRightShadowPoint.setLocation(x + width - shadowSize,
		            y + height - shadowSize - shadowSize);
		      else if (showRightShadow && showBottomShadow)
		        bottomRightShadowPoint.setLocation(x + width - shadowSize,
		            y + height - shadowSize);
		      else if (!showRightShadow && showBottomShadow)
		        bottomRightShadowPoint.setLocation(x + width - shadowSize
		            - shadowSize, y + height - shadowSize);
		    }
		    
		    // Right without top starts 2 px lower. Top without right moves left by shadowSize.
		    Point topRightShadowPoint = null;
		    if (showRightShadow || showTopShadow) {
		      topRightShadowPoint = new Point();
		      if (showRightShadow && !showTopShadow)
		        topRightShadowPoint.setLocation(x + width - shadowSize, y+innerOffset);
		      else if (showRightShadow && showTopShadow)
		        topRightShadowPoint.setLocation(x + width - shadowSize, y);
		      else if (!showRightShadow && showTopShadow)
		        topRightShadowPoint.setLocation(x + width - shadowSize
		            - shadowSize, y);
		    }
		
		    // Set rendering hints
		    g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
		        RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		    // Favors speed, since the edge images are one pixel thick and only stretched.
		    g2.setRenderingHint(RenderingHints.KEY_RENDERING,
		        RenderingHints.VALUE_RENDER_SPEED);
		
		    // Paint and layout shadow components
		    if (showLeftShadow) {
		      // The strip fills the gap between the two left corners. Showing the left shadow
		      // makes both corner points non-null. With y 0, height 100 and size 5, the strip
		      // starts at 5 and is 90 high.
		      Rectangle leftShadowRect =
		          new Rectangle(x, topLeftShadowPoint.y + shadowSize,
		              shadowSize, bottomLeftShadowPoint.y - topLeftShadowPoint.y
		                  - shadowSize);
		      // The LEFT image is shadowSize wide and 1 px high, and is stretched to the strip
		      // height.
		      g2.drawImage(images.get(Position.LEFT), leftShadowRect.x,
		          leftShadowRect.y, leftShadowRect.width, leftShadowRect.height,
		          null);
		    }
		    if (showBottomShadow) {
		      // With x 0, width 200 and size 5, the bottom-left corner is at x 0 and the
		      // bottom-right at 195. The strip then starts at 5 and is 190 wide.
		      Rectangle bottomShadowRect =
		          new Rectangle(bottomLeftShadowPoint.x + shadowSize, y + height
		              - shadowSize, bottomRightShadowPoint.x
		              - bottomLeftShadowPoint.x - shadowSize, shadowSize);
		      g2.drawImage(images.get(Position.BOTTOM), bottomShadowRect.x,
		          bottomShadowRect.y, bottomShadowRect.width,
		          bottomShadowRect.height, null);
		    }
		    if (showRightShadow) {
		      Rectangle rightShadowRect =
		          new Rectangle(x + width - shadowSize, topRightShadowPoint.y
		              + shadowSize, shadowSize, bottomRightShadowPoint.y
		              - topRightShadowPoint.y - shadowSize);
		      g2.drawImage(images.get(Position.RIGHT), rightShadowRect.x,
		          rightShadowRect.y, rightShadowRect.width,
		          rightShadowRect.height, null);
		    }
		    if (showTopShadow) {
		      Rectangle topShadowRect =
		          new Rectangle(topLeftShadowPoint.x + shadowSize, y,
		              topRightShadowPoint.x - topLeftShadowPoint.x - shadowSize,
		              shadowSize);
		      g2.drawImage(images.get(Position.TOP), topShadowRect.x,
		          topShadowRect.y, topShadowRect.width, topShadowRect.height,
		          null);
		    }
		
		    // Paint corners
		    if (showLeftShadow || showTopShadow)
		      g2.drawImage(images.get(Position.TOP_LEFT), topLeftShadowPoint.x,
		          topLeftShadowPoint.y, null);
		    // Corners are drawn after the strips, over their ends.
		    if (showLeftShadow || showBottomShadow)
		      g2.drawImage(images.get(Position.BOTTOM_LEFT),
		          bottomLeftShadowPoint.x, bottomLeftShadowPoint.y, null);
		    if (showRightShadow || showBottomShadow)
		      g2.drawImage(images.get(Position.BOTTOM_RIGHT),
		          bottomRightShadowPoint.x, bottomRightShadowPoint.y, null);
		    if (showRightShadow || showTopShadow)
		      g2.drawImage(images.get(Position.TOP_RIGHT), topRightShadowPoint.x,
		          topRightShadowPoint.y, null);
		
		    // Dispose graphics
		    g2.dispose();
		  }
		

  /**
   * Returns the cached shadow images for the shadow border settings. If the
   * images are not available from the cache, they are created and added to
   * the cache.
   * 
   * @param g2
   *          Graphics2D instance
   * @return A map of shadow images
   */
  private Map<Position, BufferedImage> getShadowImages(Graphics2D g2) {
    // Retrieve image map from cache
    Map<Position, BufferedImage> images =
        DropShadowBorder2.shadowCache.get((double) Objects.hash(shadowSize, shadowColor, shadowOpacity, cornerSize));
    // Built once per key, then shared through the static cache by every border with the same key.
    if (images == null) {

      // 1. Create initial corner image with corner arc
      images = new HashMap<Position, BufferedImage>();
      // One pixel larger than the arc, so the default corner of 12 gives a 13 x 13 image.
      int cornerImageSize = cornerSize + 1;
      RoundRectangle2D roundRect =
          new RoundRectangle2D.Double(0d, 0d, cornerImageSize, cornerImageSize,
        		  cornerSize, cornerSize);

      // 2. Draw the colored corner shape
      int px = cornerImageSize + shadowSize * 2;
      // Filled with the shadow color at alpha opacity x 255. An opacity of .5 gives 127.
      BufferedImage cornerImage = ImageUtils.createImage(px, px);
      Graphics2D gCorner = (Graphics2D) cornerImage.getGraphics();
      gCorner.setPaint(new Color(shadowColor.getRed(), shadowColor.getGreen(),
          shadowColor.getBlue(), (int) (shadowOpacity * 255)));
      gCorner.translate(shadowSize, shadowSize);
      gCorner.fill(roundRect);
      gCorner.dispose();

      // 3. Blur corner image

      // 3.1 Create a box blur convolution kernel
      int size = shadowSize * shadowSize;
      // Box blur: all shadowSize² weights are equal and sum to 1, which keeps the overall opacity.
      // Size 5 gives 25 weights of 0.04.
      float blurry = 1.0f / ((float)size);
      float kernalData[] = new float[size];
      for (int i = 0; i < kernalData.length; i++) {
        kernalData[i] = blurry;
      }
      Kernel blurKernel = new Kernel(shadowSize, shadowSize, kernalData);

      // 3.2 Draw blurred corner image
      ConvolveOp blur = new ConvolveOp(blurKernel);
      // The canvas leaves room for the blur to spread: px = 13 + 2 x 5 = 23 with the defaults. The
      // offset uses integer division, so size 5 shifts by -2.
      BufferedImage cornerImageBlurred = ImageUtils.createImage(px, px);
      ((Graphics2D) cornerImageBlurred.getGraphics()).drawImage(cornerImage,
          blur, 0 - (shadowSize / 2), 0 - (shadowSize / 2));

      // 3.3 Crop the blurred image into the corner and edge pieces
      int x = 1;
      int y = 1;
      int w = shadowSize;
      int h = shadowSize;
      // Corners are cut as shadowSize squares. Edge pieces are one pixel thick along their edge
      // and get stretched when painted.
      images.put(Position.TOP_LEFT, cropSubimage(cornerImageBlurred, x, y, w, h));
      x = 1;
      y = h;
      w = shadowSize;
      h = 1;
      images.put(Position.LEFT, cropSubimage(cornerImageBlurred, x, y, w, h));
      x = 1;
      y = cornerImageSize;
      w = shadowSize;
      h = shadowSize;
      images
          .put(Position.BOTTOM_LEFT, cropSubimage(cornerImageBlurred, x, y, w, h));
      // The bottom and right pieces sample column and row cornerSize + 1, which equals
      // cornerImageSize.
      x = cornerSize + 1;
      y = cornerImageSize;
      w = 1;
      h = shadowSize;
      images.put(Position.BOTTOM, cropSubimage(cornerImageBlurred, x, y, w, h));
      x = cornerImageSize;
      y = x;
      w = shadowSize;
      h = shadowSize;
      images.put(Position.BOTTOM_RIGHT,
          cropSubimage(cornerImageBlurred, x, y, w, h));
      x = cornerImageSize;
      y = cornerSize + 1;
      w = shadowSize;
      h = 1;
      images.put(Position.RIGHT, cropSubimage(cornerImageBlurred, x, y, w, h));
      x = cornerImageSize;
      y = 1;
      w = shadowSize;
      h = shadowSize;
      images.put(Position.TOP_RIGHT,
          cropSubimage(cornerImageBlurred, x, y, w, h));
      x = shadowSize;
      y = 1;
      w = 1;
      h = shadowSize;
      images.put(Position.TOP, cropSubimage(cornerImageBlurred, x, y, w, h));

      // 4. Remove the initial image from memory
      cornerImage.flush();

      // 5. Cache generated images for better performance
      shadowCache.put((double) Objects.hash(shadowSize, shadowColor, shadowOpacity, cornerSize), images);

    }

    // Return images
    return images;
  }

  /**
   * Crops a subimage of the given image.
   * 
   * @param img
   *          Image to crop
   * @param x
   *          Left edge of the subimage
   * @param y
   *          Top edge of the subimage
   * @param w
   *          Width of subimage
   * @param h
   *          Height of subimage
   * @return A cropped subimage
   */
  private BufferedImage cropSubimage(BufferedImage img, int x, int y, int w,
      int h) {

    // Create subimage
    BufferedImage ret = ImageUtils.createImage(w, h);
    // Maps the source rectangle onto w x h. The sizes match, so this is a plain copy.
    Graphics2D g2 = ret.createGraphics();
    g2.drawImage(img, 0, 0, w, h, x, y, x + w, y + h, null);
    g2.dispose();

    // Return subimage
    return ret;
  }

	/**
	 * Each shown edge gets shadowSize and each hidden edge 0, so content is laid out clear of the
	 * shadow.
	 */
	@Override
	public Insets getBorderInsets(Component c) {
	    // Calculate top
	    int top = showTopShadow ? shadowSize : 0;
	    // Calculate left
	    int left = showLeftShadow ? shadowSize : 0;
	    // Calculate bottom
	    int bottom = showBottomShadow ? shadowSize : 0;
	    // Calculate right
	    int right = showRightShadow ? shadowSize : 0;
	    // Initialise insets
	    Insets insets = new Insets(top, left, bottom, right);
	    // Return insets
	    return insets;
	  }

  /*
   * @see javax.swing.border.Border#isBorderOpaque()
   */
  @Override
  public boolean isBorderOpaque() {
    // The shadow is partly transparent, so whatever lies beneath must still be painted.
    return false;
  }

  // =======================================================
  // Accessors
  // =======================================================

  /**
   * @return Returns the showTopShadow.
   */
  public boolean isTopShadow() {
    return showTopShadow;
  }

  /**
   * @return Returns the showLeftShadow.
   */
  public boolean isLeftShadow() {
    return showLeftShadow;
  }

  /**
   * @return Returns the showRightShadow.
   */
  public boolean isRightShadow() {
    return showRightShadow;
  }

  /**
   * @return Returns the showBottomShadow.
   */
  public boolean isBottomShadow() {
    return showBottomShadow;
  }

  public int getShadowSize() {
    return shadowSize;
  }

  public Color getShadowColor() {
    return shadowColor;
  }

  public float getShadowOpacity() {
    return shadowOpacity;
  }

  public int getCornerSize() {
    return cornerSize;
  }
}
