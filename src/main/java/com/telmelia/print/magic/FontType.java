/*
 * The three font families, which fontToCss maps to monospace, serif and sans-serif CSS.
 */
package com.telmelia.print.magic;

public enum FontType {
	Sans, Serif, Mono;
}
