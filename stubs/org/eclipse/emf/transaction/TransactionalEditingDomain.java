/*
 * Stand-in for EMF Transaction's editing domain, which starts only inside a running Eclipse: an EMF editing domain
 * that knows whether a write transaction is open. Commands executed on its command stack run in one.
 */
package org.eclipse.emf.transaction;

import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.edit.provider.ReflectiveItemProviderAdapterFactory;
import org.eclipse.emf.edit.provider.resource.ResourceItemProviderAdapterFactory;

public class TransactionalEditingDomain extends AdapterFactoryEditingDomain
{
	public static class Factory
	{
		public static final Factory INSTANCE = new Factory();

		public TransactionalEditingDomain createEditingDomain()
		{
			return new TransactionalEditingDomain(new ComposedAdapterFactory(new AdapterFactory[] {
				new ResourceItemProviderAdapterFactory(), new ReflectiveItemProviderAdapterFactory() }));
		}
	}

	/**
	 * Only counts transactions. Unlike EMF Transaction, which throws, writes outside a transaction
	 * are not refused.
	 */
	private int openWriteTransactions;

	protected TransactionalEditingDomain(AdapterFactory adapterFactory)
	{
		super(adapterFactory, null);
		commandStack = new BasicCommandStack()
		{
			@Override
			public void execute(Command command)
			{
				startWriteTransaction();
				try
				{
					super.execute(command);
				}
				finally
				{
					commitWriteTransaction();
				}
			}
		};
	}

	public boolean isWriteTransactionInProgress()
	{
		return openWriteTransactions > 0;
	}

	/**
	 * Opens a write transaction, nested in the open one if there is one.
	 */
	public void startWriteTransaction()
	{
		openWriteTransactions++;
	}

	public void commitWriteTransaction()
	{
		openWriteTransactions--;
	}
}
