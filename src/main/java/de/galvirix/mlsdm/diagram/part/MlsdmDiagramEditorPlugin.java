package de.galvirix.mlsdm.diagram.part;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.edit.provider.ReflectiveItemProviderAdapterFactory;
import org.eclipse.emf.edit.provider.resource.ResourceItemProviderAdapterFactory;

/**
 * @generated NOT
 */
public class MlsdmDiagramEditorPlugin
{
	private static MlsdmDiagramEditorPlugin	instance;

	private ComposedAdapterFactory			adapterFactory;

	public static synchronized MlsdmDiagramEditorPlugin getInstance()
	{
		if (instance == null)
		{
			instance = new MlsdmDiagramEditorPlugin();
		}
		return instance;
	}

	/**
	 * The item providers of the models: EMF Edit's resource and reflective item providers.
	 */
	public synchronized ComposedAdapterFactory getItemProvidersAdapterFactory()
	{
		if (adapterFactory == null)
		{
			adapterFactory = new ComposedAdapterFactory(new AdapterFactory[] { new ResourceItemProviderAdapterFactory(),
				new ReflectiveItemProviderAdapterFactory() });
		}
		return adapterFactory;
	}
}
