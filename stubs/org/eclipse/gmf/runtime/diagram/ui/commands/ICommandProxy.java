/*
 * Stand-in for the GMF runtime's ICommandProxy (the GMF diagram runtime is not served): a GEF command that runs an
 * ICommand.
 */
package org.eclipse.gmf.runtime.diagram.ui.commands;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.common.core.command.ICommand;

public class ICommandProxy extends Command
{
	private final ICommand command;

	public ICommandProxy(ICommand command)
	{
		super(command.getLabel());
		this.command = command;
	}

	@Override
	public boolean canExecute()
	{
		return command.canExecute();
	}

	@Override
	public void execute()
	{
		try
		{
			command.execute(new NullProgressMonitor(), null);
		}
		catch (ExecutionException e)
		{
			// GMF logs this failure rather than throwing.
			throw new IllegalStateException(e);
		}
	}
}
