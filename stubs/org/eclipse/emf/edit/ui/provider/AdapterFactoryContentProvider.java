/*
 * Stand-in for EMF Edit UI's AdapterFactoryContentProvider (no EMF Edit UI that runs outside the workbench is
 * served): tree content from the ITreeItemContentProvider adapters of the factory; when the model notifies a change,
 * the viewer is refreshed once the event loop runs again.
 */
package org.eclipse.emf.edit.ui.provider;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.edit.provider.IChangeNotifier;
import org.eclipse.emf.edit.provider.INotifyChangedListener;
import org.eclipse.emf.edit.provider.ITreeItemContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class AdapterFactoryContentProvider implements ITreeContentProvider, INotifyChangedListener
{
	protected AdapterFactory adapterFactory;

	protected Viewer viewer;

	private boolean refreshPending;

	public AdapterFactoryContentProvider(AdapterFactory adapterFactory)
	{
		this.adapterFactory = adapterFactory;
		if (adapterFactory instanceof IChangeNotifier)
		{
			((IChangeNotifier) adapterFactory).addListener(this);
		}
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{
		this.viewer = viewer;
	}

	public Object[] getElements(Object object)
	{
		return getChildren(object);
	}

	public Object[] getChildren(Object object)
	{
		ITreeItemContentProvider provider = provider(object);
		return provider == null ? new Object[0] : provider.getChildren(object).toArray();
	}

	public Object getParent(Object object)
	{
		ITreeItemContentProvider provider = provider(object);
		return provider == null ? null : provider.getParent(object);
	}

	public boolean hasChildren(Object object)
	{
		ITreeItemContentProvider provider = provider(object);
		return provider != null && provider.hasChildren(object);
	}

	private ITreeItemContentProvider provider(Object object)
	{
		return (ITreeItemContentProvider) adapterFactory.adapt(object, ITreeItemContentProvider.class);
	}

	public void notifyChanged(Notification notification)
	{
		if (viewer != null && viewer.getControl() != null && !viewer.getControl().isDisposed() && !refreshPending)
		{
			refreshPending = true;
			viewer.getControl().getDisplay().asyncExec(new Runnable()
			{
				public void run()
				{
					refreshPending = false;
					if (!viewer.getControl().isDisposed())
					{
						// Refreshes the whole viewer on any change; EMF's class can refresh just
						// the notifying element when the notification names one.
						viewer.refresh();
					}
				}
			});
		}
	}

	public void dispose()
	{
		if (adapterFactory instanceof IChangeNotifier)
		{
			((IChangeNotifier) adapterFactory).removeListener(this);
		}
	}
}
