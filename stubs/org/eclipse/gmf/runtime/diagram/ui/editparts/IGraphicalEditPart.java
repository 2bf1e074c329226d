/*
 * Stand-in for the GMF runtime's IGraphicalEditPart (the GMF diagram runtime is not served): a GEF graphical edit
 * part of a notation view, with the editing domain and the semantic element of that view.
 */
package org.eclipse.gmf.runtime.diagram.ui.editparts;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.GraphicalEditPart;

public interface IGraphicalEditPart extends GraphicalEditPart
{
	TransactionalEditingDomain getEditingDomain();

	EObject resolveSemanticElement();
}
