/*
 * Stand-in for EMF Edit UI's AdapterFactoryLabelProvider (no EMF Edit UI that runs outside the workbench is
 * served): the text of the IItemLabelProvider adapters of the factory, without images.
 */
package org.eclipse.emf.edit.ui.provider;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;

public class AdapterFactoryLabelProvider extends LabelProvider
{
	/**
	 * The label provider that the tree viewers of the editor use; it leaves the viewer's colours as they are.
	 */
	public static class ColorProvider extends AdapterFactoryLabelProvider
	{
		/**
		 * The viewer is ignored and no colours are given. EMF's version takes colours from
		 * IItemColorProvider adapters.
		 */
		public ColorProvider(AdapterFactory adapterFactory, Viewer viewer)
		{
			super(adapterFactory);
		}
	}

	protected AdapterFactory adapterFactory;

	public AdapterFactoryLabelProvider(AdapterFactory adapterFactory)
	{
		this.adapterFactory = adapterFactory;
	}

	@Override
	public String getText(Object object)
	{
		IItemLabelProvider provider = (IItemLabelProvider) adapterFactory.adapt(object, IItemLabelProvider.class);
		return provider == null ? super.getText(object) : provider.getText(object);
	}
}
