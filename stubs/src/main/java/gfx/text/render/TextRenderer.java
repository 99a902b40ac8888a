// Stand-in for an outside library that no registry serves (gfx.text.render): written from this project's callers.
package gfx.text.render;

public class TextRenderer {
}
