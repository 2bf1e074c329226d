/*
 * Stand-in for the GMF runtime's ConnectionNodeEditPart (the GMF diagram runtime is not served): a GEF connection
 * edit part whose model is a notation view; the diagram editor supplies its figure and policies.
 */
package org.eclipse.gmf.runtime.diagram.ui.editparts;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.gef.editparts.AbstractConnectionEditPart;
import org.eclipse.gmf.runtime.notation.View;

public abstract class ConnectionNodeEditPart extends AbstractConnectionEditPart implements IGraphicalEditPart
{
	public ConnectionNodeEditPart(View view)
	{
		setModel(view);
	}

	public TransactionalEditingDomain getEditingDomain()
	{
		return TransactionUtil.getEditingDomain((View) getModel());
	}

	public EObject resolveSemanticElement()
	{
		return ((View) getModel()).getElement();
	}
}
