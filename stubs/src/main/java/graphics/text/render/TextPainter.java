// Stand-in for an outside library that no registry serves (graphics.text.render): written from this project's callers.
package graphics.text.render;

public class TextPainter {
}
