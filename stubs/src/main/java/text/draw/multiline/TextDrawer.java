// Stand-in for an outside library that no registry serves (text.draw.multiline): written from this project's callers.
package text.draw.multiline;

public class TextDrawer {
}
