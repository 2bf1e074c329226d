/*
 * Draws both diagonals of the bounds after the normal figure painting; the -1 ends each line on
 * the last pixel inside the bounds instead of one past them.
 */
package de.galvirix.expressiondialogs.figures;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A figure that paints a cross over its bounds.
 */
public class CrossFigure extends Figure {

	protected void paintFigure(Graphics graphics) {
		super.paintFigure(graphics);
		Rectangle r = getBounds();
		graphics.drawLine(r.x, r.y, r.right() - 1, r.bottom() - 1);
		graphics.drawLine(r.right() - 1, r.y, r.x, r.bottom() - 1);
	}

}
