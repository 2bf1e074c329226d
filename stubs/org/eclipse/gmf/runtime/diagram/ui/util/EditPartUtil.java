/*
 * Stand-in for the GMF runtime's EditPartUtil (the GMF diagram runtime is not served).
 */
package org.eclipse.gmf.runtime.diagram.ui.util;

import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;

public class EditPartUtil
{
	/**
	 * @return whether a write transaction of the part's editing domain is open
	 */
	public static boolean isWriteTransactionInProgress(IGraphicalEditPart part, boolean includeUnprotected,
			boolean includeReadOnly)
	{
		// Ignores both flags, unlike GMF.
		return part.getEditingDomain() != null && part.getEditingDomain().isWriteTransactionInProgress();
	}
}
