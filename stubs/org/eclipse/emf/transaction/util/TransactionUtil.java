/*
 * Stand-in for EMF Transaction's TransactionUtil (EMF Transaction starts only inside a running Eclipse).
 */
package org.eclipse.emf.transaction.util;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

public class TransactionUtil
{
	/**
	 * @return the transactional editing domain whose resource set holds the object, or null
	 */
	public static TransactionalEditingDomain getEditingDomain(EObject eObject)
	{
		EditingDomain domain = AdapterFactoryEditingDomain.getEditingDomainFor(eObject);
		return domain instanceof TransactionalEditingDomain ? (TransactionalEditingDomain) domain : null;
	}
}
