// Stand-in for an outside library that no registry serves (drawing.text.util): written from this project's callers.
package drawing.text.util;

public class TextPainter {
}
