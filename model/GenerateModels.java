/*
 * Runs EMF code generation standalone. It registers the GenModel generator adapters, maps the
 * generated project onto target/, loads model/ml.genmodel, reconciles it with its Ecore models and
 * generates the model code. Paths are relative to the working directory, and the process exits
 * with status 1 when generation reports an error.
 */
import java.io.File;

import org.eclipse.emf.codegen.ecore.generator.Generator;
import org.eclipse.emf.codegen.ecore.generator.GeneratorAdapterFactory;
import org.eclipse.emf.codegen.ecore.genmodel.GenModel;
import org.eclipse.emf.codegen.ecore.genmodel.GenModelPackage;
import org.eclipse.emf.codegen.ecore.genmodel.generator.GenBaseGeneratorAdapter;
import org.eclipse.emf.codegen.ecore.genmodel.generator.GenModelGeneratorAdapterFactory;
import org.eclipse.emf.common.util.BasicMonitor;
import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.plugin.EcorePlugin;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.EcoreResourceFactoryImpl;

/**
 * Generates the model code of model/ml.genmodel into target/generated-sources/emf; run by the build from the
 * checkout's root, outside Eclipse.
 */
public class GenerateModels
{
	public static void main(String[] args)
	{
		// Registers the adapters without the plug-in registry, so that Generator can handle
		// GenModel objects.
		GeneratorAdapterFactory.Descriptor.Registry.INSTANCE.addDescriptor(GenModelPackage.eNS_URI,
			GenModelGeneratorAdapterFactory.DESCRIPTOR);
		// The generated project's files (plugin.xml, build.properties) go to target/, the code below it.
		EcorePlugin.getPlatformResourceMap().put("de.galvirix.expressiondialogs",
			URI.createFileURI(new File("target").getAbsolutePath() + "/"));

		ResourceSet resourceSet = new ResourceSetImpl();
		resourceSet.getPackageRegistry().put(GenModelPackage.eNS_URI, GenModelPackage.eINSTANCE);
		// "*" makes every file extension, .genmodel included, load through the Ecore resource
		// factory.
		resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", new EcoreResourceFactoryImpl());
		// Lets platform:/ URIs in the genmodel resolve through the platform resource map,
		// including the target/ entry put just above.
		resourceSet.getURIConverter().getURIMap().putAll(EcorePlugin.computePlatformURIMap(true));
		GenModel genModel = (GenModel) resourceSet.getResource(
			URI.createFileURI(new File("model/ml.genmodel").getAbsolutePath()), true).getContents().get(0);
		// reconcile brings the genmodel into line with its current Ecore models before any code is
		// generated.
		genModel.reconcile();
		genModel.setCanGenerate(true);

		Generator generator = new Generator();
		generator.setInput(genModel);
		Diagnostic diagnostic = generator.generate(genModel, GenBaseGeneratorAdapter.MODEL_PROJECT_TYPE,
			new BasicMonitor());
		// Only ERROR severity stops the build; warnings and other severities let it finish
		// normally.
		if (diagnostic.getSeverity() == Diagnostic.ERROR)
		{
			System.err.println(diagnostic);
			System.exit(1);
		}
	}
}
