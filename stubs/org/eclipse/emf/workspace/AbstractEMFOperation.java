/*
 * Stand-in for EMF Workspace's AbstractEMFOperation (EMF Workspace starts only inside a running Eclipse): an
 * operation whose execute runs doExecute inside a write transaction of its editing domain. The stand-in's
 * transactions record nothing, so the options (such as "unprotected") change nothing and are not kept.
 */
package org.eclipse.emf.workspace;

import java.util.Map;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

public abstract class AbstractEMFOperation extends AbstractOperation
{
	private final TransactionalEditingDomain domain;

	public AbstractEMFOperation(TransactionalEditingDomain domain, String label, Map<?, ?> options)
	{
		super(label);
		this.domain = domain;
	}

	@Override
	public final IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException
	{
		domain.startWriteTransaction();
		try
		{
			return doExecute(monitor, info);
		}
		finally
		{
			domain.commitWriteTransaction();
		}
	}

	protected abstract IStatus doExecute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException;

	/**
	 * Always false here, unlike EMF Workspace, whose operations undo the changes their transaction
	 * recorded.
	 */
	@Override
	public boolean canUndo()
	{
		return false;
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException
	{
		throw new ExecutionException("Undo is not supported"); //$NON-NLS-1$
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException
	{
		throw new ExecutionException("Redo is not supported"); //$NON-NLS-1$
	}
}
