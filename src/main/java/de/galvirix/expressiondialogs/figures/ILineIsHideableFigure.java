package de.galvirix.expressiondialogs.figures;

import org.eclipse.draw2d.IFigure;

/**
 * This interface offers hiding and showing the line of a figure.
 */
public interface ILineIsHideableFigure extends IFigure {

	/**
	 * True means the figure's line is hidden.
	 */
	public boolean isHideLine();

	/**
	 * Pass false to show the line again.
	 */
	public void setHideLine(boolean hideLine);

}
