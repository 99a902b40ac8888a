/*
 * Forwards painting unchanged to the shared DayBreakBackground, so cells painted here get the same
 * background and dotted spacer.
 */
package com.telmelia.gui.board.painters.daybreak;

import com.telmelia.gui.board.CellContext;

import java.awt.Graphics2D;

public class ShootingMarkerDelegate {

    public static ShootingMarkerDelegate INSTANCE = new ShootingMarkerDelegate();

    public void paint(Graphics2D g, Object marker, CellContext context) {

        DayBreakBackground.INSTANCE.paint(g, marker, context);
    }
}
