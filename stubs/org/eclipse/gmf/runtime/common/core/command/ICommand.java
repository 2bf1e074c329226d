/*
 * Stand-in for the GMF runtime's ICommand (the GMF diagram runtime is not served): an undoable operation.
 */
package org.eclipse.gmf.runtime.common.core.command;

import org.eclipse.core.commands.operations.IUndoableOperation;

/**
 * Declares none of GMF's own command members.
 */
public interface ICommand extends IUndoableOperation
{
}
