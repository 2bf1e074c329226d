/*
 * Stand-in for the GMF runtime's PolylineConnectionEx (the GMF diagram runtime is not served): a Draw2D polyline
 * connection that draws the dash pattern it is given when its line style is LINE_CUSTOM.
 */
package org.eclipse.gmf.runtime.draw2d.ui.figures;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.PolylineConnection;

public class PolylineConnectionEx extends PolylineConnection
{
	private int[] lineDash;

	public void setLineDash(int[] lineDash)
	{
		this.lineDash = lineDash;
		repaint();
	}

	@Override
	protected void outlineShape(Graphics graphics)
	{
		if (getLineStyle() == Graphics.LINE_CUSTOM && lineDash != null)
		{
			graphics.setLineDash(lineDash);
		}
		super.outlineShape(graphics);
	}
}
