package de.galvirix.expressiondialogs.figures;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.graphics.Color;

/**
 * The colours in which story pattern elements are drawn, by their modifier.
 */
public interface MlstorypatternsDiagramConstants {

	/**
	 * Shared draw2d system colours, so nothing here is disposed.
	 */
	public static final Color MODIFIER_NONE_COLOR = ColorConstants.black;

	public static final Color MODIFIER_CREATE_COLOR = ColorConstants.darkGreen;

	public static final Color MODIFIER_DESTROY_COLOR = ColorConstants.red;

}
