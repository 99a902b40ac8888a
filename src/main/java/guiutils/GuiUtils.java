package guiutils;

import com.muchsoft.util.Sys;

import java.awt.Toolkit;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public class GuiUtils {

  /**
   * Meta (Command) on a Mac, Control on Windows; on any other system this always returns false.
   */
  public static boolean isMultiSelectionModifier (MouseEvent e) {
    return Sys.isAMac() && e.isMetaDown() || Sys.isWindows() && e.isControlDown();
  }

  public static boolean isRangeSelectionModifier (MouseEvent e) {
    return e.isShiftDown();
  }

  /**
   * Calling this method for a component will register an ancestor listener,
   * that will ask for the focus for the given component every time it is set visible.
   * <br>This is most useful for Dialogs with one Component, that should be focussed.
   * @param c component, that wants to be the focussed one
   */
  public static void requestFocusWhenMadeVisible (final JComponent c) {
    c.addAncestorListener(new AncestorListener() {
      public void ancestorAdded (final AncestorEvent event) {
        c.requestFocusInWindow();
      }
      public void ancestorRemoved (final AncestorEvent event) {}
      public void ancestorMoved (final AncestorEvent event) {}});
  }

  /**
   * Falls back to 1 when the desktop property is absent or not a Float, for example on toolkits
   * that do not report it.
   */
  public static float getContentScaleFactor () {
    Object contentScaleFactor = Toolkit.getDefaultToolkit().getDesktopProperty("apple.awt.contentScaleFactor");
    if (contentScaleFactor != null && contentScaleFactor instanceof Float)
      return (Float)contentScaleFactor;
    return 1;
  }
}
