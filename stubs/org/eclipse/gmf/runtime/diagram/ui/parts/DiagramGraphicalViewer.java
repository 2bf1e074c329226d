/*
 * Stand-in for the GMF runtime's DiagramGraphicalViewer (the GMF diagram runtime is not served): a GEF scrolling
 * graphical viewer that tells whether it is still being filled; setContents fills this one at once, so it never is.
 */
package org.eclipse.gmf.runtime.diagram.ui.parts;

import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;

public class DiagramGraphicalViewer extends ScrollingGraphicalViewer
{
	public boolean isInitializing()
	{
		return false;
	}
}
