/*
 * Runs as an EMF operation, so doExecute changes the slave's notation edge inside a write
 * transaction of the given domain. It reads both edges from the edit parts' models, builds fresh
 * bendpoints for the slave from the master's and sets copied anchors, so the slave follows the
 * master's path from the other end. Example: master points (1,2,3,4) and (5,6,7,8) become
 * (7,8,5,6) and (3,4,1,2).
 */
package de.galvirix.expressiondialogs.edit.commands;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.workspace.AbstractEMFOperation;
import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.gmf.runtime.diagram.ui.editparts.ConnectionNodeEditPart;
import org.eclipse.gmf.runtime.notation.Anchor;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.NotationFactory;
import org.eclipse.gmf.runtime.notation.RelativeBendpoints;
import org.eclipse.gmf.runtime.notation.datatype.RelativeBendpoint;

/**
 * Lays the slave link of two merged, opposite links onto the master link: the slave's notation edge gets the
 * master's bendpoints in reverse order, each with its source and target offsets swapped, and copies of the master's
 * anchors, source and target swapped.
 */
public class UpdateMergedLinkDeferredCommand extends AbstractEMFOperation implements ICommand {

	/**
	 * The master's edge is only read.
	 */
	private final ConnectionNodeEditPart masterPart;

	/**
	 * The slave's edge is overwritten by doExecute.
	 */
	private final ConnectionNodeEditPart slavePart;

	public UpdateMergedLinkDeferredCommand(TransactionalEditingDomain domain, ConnectionNodeEditPart masterPart,
			ConnectionNodeEditPart slavePart) {
		// Null options leave the domain's default transaction options in place.
		super(domain, "Update merged link", null); //$NON-NLS-1$
		this.masterPart = masterPart;
		this.slavePart = slavePart;
	}

	protected IStatus doExecute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		Edge master = (Edge) masterPart.getModel();
		Edge slave = (Edge) slavePart.getModel();

		RelativeBendpoints bendpoints = NotationFactory.eINSTANCE.createRelativeBendpoints();
		// When the master has no relative bendpoints, the slave still gets a new, empty list, so
		// any route it had is cleared.
		if (master.getBendpoints() instanceof RelativeBendpoints) {
			List<?> points = ((RelativeBendpoints) master.getBendpoints()).getPoints();
			RelativeBendpoint[] reversed = new RelativeBendpoint[points.size()];
			for (int i = 0; i < reversed.length; i++) {
				// Counting from the end reverses the order: with two points, slot 0 gets point 1
				// and slot 1 gets point 0.
				RelativeBendpoint point = (RelativeBendpoint) points.get(reversed.length - 1 - i);
				reversed[i] = new RelativeBendpoint(point.getTargetX(), point.getTargetY(), point.getSourceX(),
						point.getSourceY());
			}
			bendpoints.setPoints(Arrays.asList(reversed));
		}
		slave.setBendpoints(bendpoints);
		// The anchors are copies because an edge contains its anchors, and setting the master's
		// own anchor would move it off the master.
		slave.setSourceAnchor(copy(master.getTargetAnchor()));
		slave.setTargetAnchor(copy(master.getSourceAnchor()));
		return Status.OK_STATUS;
	}

	private static Anchor copy(Anchor anchor) {
		// A master with no anchor leaves the slave with none on that end.
		return anchor == null ? null : (Anchor) EcoreUtil.copy(anchor);
	}

}
