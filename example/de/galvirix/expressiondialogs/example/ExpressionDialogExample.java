/*
 * Runs the expression dialog outside the Eclipse workbench. setUpHost must come first: it installs
 * the default extension registry that the expression languages are read from, and it registers
 * label item providers for the models. contribute relies on the registry that setUpHost creates.
 * createModel then builds an Ecore class model and an activity typed by it, each the root of its
 * own XMI resource in the editing domain's resource set. main opens the dialog on the first edge's
 * guard with that same domain and, once open returns, prints the activity's containment tree, so
 * the output shows the model as the dialog left it.
 */
package de.galvirix.expressiondialogs.example;

import de.galvirix.expressiondialogs.MlsdmEditExpressionDialog;
import de.galvirix.mlcallactions.BinaryOperationAction;
import de.galvirix.mlcallactions.BinaryOperatorsEnum;
import de.galvirix.mlcallactions.CallActionExpression;
import de.galvirix.mlcallactions.LiteralDeclarationAction;
import de.galvirix.mlcallactions.MlcallactionsFactory;
import de.galvirix.mlcallactions.MlcallactionsPackage;
import de.galvirix.mlcore.MlcorePackage;
import de.galvirix.mlcallactions.VariableReferenceAction;
import de.galvirix.mlexpressions.MLStringExpression;
import de.galvirix.mlexpressions.MlexpressionsFactory;
import de.galvirix.mlexpressions.MlexpressionsPackage;
import de.galvirix.mlsdm.Activity;
import de.galvirix.mlsdm.ActivityEdge;
import de.galvirix.mlsdm.ActivityEdgeGuardEnum;
import de.galvirix.mlsdm.ActivityFinalNode;
import de.galvirix.mlsdm.ActivityParameter;
import de.galvirix.mlsdm.ActivityParameterDirectionEnum;
import de.galvirix.mlsdm.MlsdmFactory;
import de.galvirix.mlsdm.MlsdmPackage;
import de.galvirix.mlsdm.OutputParameterValue;
import de.galvirix.mlsdm.StoryNode;
import de.galvirix.mlstorypatterns.MlstorypatternsFactory;
import de.galvirix.mlstorypatterns.MlstorypatternsPackage;
import de.galvirix.mlstorypatterns.StoryPattern;
import de.galvirix.mlstorypatterns.StoryPatternObject;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EOperation;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.emf.edit.EMFEditPlugin;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.emf.edit.provider.ReflectiveItemProviderAdapterFactory;
import org.eclipse.emf.edit.provider.resource.ResourceItemProviderAdapterFactory;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Plays the host of the library, the diagram editor inside Eclipse: sets up an extension registry with the
 * expression languages, builds a small activity in a resource of a transactional editing domain, opens the
 * expression dialog on the guard of an edge and, once it is closed, prints the model. With the system property
 * example.closeAfterSeconds, the dialog closes itself after that many seconds.
 */
public class ExpressionDialogExample
{
	/** The host's contribution: the library's two extension points and the expression languages. */
	static final String CONTRIBUTION = "<?eclipse version=\"3.2\"?><plugin>" //$NON-NLS-1$
		+ "<extension-point id=\"de.galvirix.expressiondialogs.expressionSourceViewers\" name=\"Source viewers\"/>" //$NON-NLS-1$
		+ "<extension-point id=\"de.galvirix.mlexpressions.expressionLanguages\" name=\"Expression languages\"/>" //$NON-NLS-1$
		+ "<extension point=\"de.galvirix.mlexpressions.expressionLanguages\">" //$NON-NLS-1$
		+ "<language expressionLanguage=\"OCL\"/><language expressionLanguage=\"Java\"/>" //$NON-NLS-1$
		+ "</extension></plugin>"; //$NON-NLS-1$

	/**
	 * Master token of the registry that setUpHost creates; addContribution must be passed this
	 * same object, or the registry will not accept the contribution.
	 */
	public static final Object REGISTRY_TOKEN = new Object();

	/**
	 * Set once by setUpHost and also handed to RegistryFactory as the default registry; contribute
	 * dereferences it, so contribute must not run before setUpHost.
	 */
	private static IExtensionRegistry registry;

	/**
	 * Sets up what Eclipse would: the default extension registry with the host's contribution, and item providers
	 * for every model in EMF Edit's registry.
	 */
	public static synchronized IExtensionRegistry setUpHost() throws CoreException
	{
		// A second call returns the first registry instead of installing another default provider,
		// which RegistryFactory refuses once one is set.
		if (registry == null)
		{
			registry = RegistryFactory.createRegistry(null, REGISTRY_TOKEN, null);
			// Lets RegistryFactory.getRegistry, and through it Platform.getExtensionRegistry as
			// MlExpressionsUtils uses it, find this registry; the lambda reads the field each time
			// it is asked.
			RegistryFactory.setDefaultRegistryProvider(() -> registry);
			// The contribution declares both extension points and one extension on the languages
			// point listing OCL and Java, so getAvailableExpressionLanguages finds two languages.
			contribute("de.galvirix.expressiondialogs.example", CONTRIBUTION); //$NON-NLS-1$
			// The descriptor registry is a map keyed by a collection of a package namespace URI
			// and an item provider interface name; the cast lets entries be put straight into it.
			@SuppressWarnings("unchecked")
			Map<Collection<?>, Object> itemProviders = (Map<Collection<?>, Object>) EMFEditPlugin
				.getComposedAdapterFactoryDescriptorRegistry();
			String labels = IItemLabelProvider.class.getName();
			// Each of the five model packages, and Ecore, which holds the shop class model, gets a
			// reflective factory for IItemLabelProvider, so labels come from the objects' names
			// and features through reflection.
			for (String nsURI : new String[] { MlcorePackage.eNS_URI, MlexpressionsPackage.eNS_URI, MlcallactionsPackage.eNS_URI,
				MlsdmPackage.eNS_URI, MlstorypatternsPackage.eNS_URI, EcorePackage.eNS_URI })
			{
				itemProviders.put(Arrays.asList(nsURI, labels), (ComposedAdapterFactory.Descriptor) ReflectiveItemProviderAdapterFactory::new);
			}
			// Resources are not EObjects and have no namespace URI, so their factory is keyed by
			// the Java package name of ResourceImpl instead.
			itemProviders.put(Arrays.asList(ResourceImpl.class.getPackage().getName(), labels),
				(ComposedAdapterFactory.Descriptor) ResourceItemProviderAdapterFactory::new);
		}
		return registry;
	}

	/**
	 * Adds a plug-in's contribution (its plugin.xml) to the registry.
	 */
	public static void contribute(String contributor, String pluginXml)
	{
		// Parses the plugin.xml text from its UTF-8 bytes as a contribution that is not persisted,
		// named after the contributor and with no resource bundle.
		registry.addContribution(new ByteArrayInputStream(pluginXml.getBytes(StandardCharsets.UTF_8)),
			ContributorFactorySimple.createContributor(contributor), false, contributor, null, REGISTRY_TOKEN);
	}

	/**
	 * Builds the activity "checkout" over a small class model, both in resources of the domain.
	 */
	public static Activity createModel(TransactionalEditingDomain domain)
	{
		// The shop package is built first because the activity's parameters and pattern objects
		// are typed by its classes.
		EPackage shop = EcoreFactory.eINSTANCE.createEPackage();
		shop.setName("shop"); //$NON-NLS-1$
		EClass customer = eClass(shop, "Customer"); //$NON-NLS-1$
		EClass order = eClass(shop, "Order"); //$NON-NLS-1$
		EAttribute balance = EcoreFactory.eINSTANCE.createEAttribute();
		balance.setName("balance"); //$NON-NLS-1$
		balance.setEType(EcorePackage.Literals.EINT);
		customer.getEStructuralFeatures().add(balance);
		EReference orders = EcoreFactory.eINSTANCE.createEReference();
		orders.setName("orders"); //$NON-NLS-1$
		orders.setEType(order);
		// An upper bound of -1 makes orders many-valued, which the constraint c.orders->notEmpty()
		// below treats as a collection.
		orders.setUpperBound(-1);
		customer.getEStructuralFeatures().add(orders);
		EOperation pay = EcoreFactory.eINSTANCE.createEOperation();
		pay.setName("pay"); //$NON-NLS-1$
		pay.setEType(EcorePackage.Literals.EBOOLEAN);
		customer.getEOperations().add(pay);

		Activity activity = MlsdmFactory.eINSTANCE.createActivity();
		activity.setName("checkout"); //$NON-NLS-1$
		// The parameters cover all three directions; total, OUT and of type EInt, is kept because
		// the final node's output value refers to it and the guard names it.
		parameter(activity, "customer", customer, ActivityParameterDirectionEnum.IN); //$NON-NLS-1$
		ActivityParameter total = parameter(activity, "total", EcorePackage.Literals.EINT, ActivityParameterDirectionEnum.OUT); //$NON-NLS-1$
		parameter(activity, "order", order, ActivityParameterDirectionEnum.INOUT); //$NON-NLS-1$

		// The story node's pattern holds two objects: c, a Customer with two OCL constraints, and
		// o, an Order with none.
		StoryNode storyNode = MlsdmFactory.eINSTANCE.createStoryNode();
		storyNode.setName("find orders"); //$NON-NLS-1$
		StoryPattern pattern = MlstorypatternsFactory.eINSTANCE.createStoryPattern();
		storyNode.setStoryPattern(pattern);
		StoryPatternObject c = MlstorypatternsFactory.eINSTANCE.createStoryPatternObject();
		c.setName("c"); //$NON-NLS-1$
		c.setType(customer);
		c.getConstraints().add(ocl("c.balance > 0")); //$NON-NLS-1$
		c.getConstraints().add(ocl("c.orders->notEmpty()")); //$NON-NLS-1$
		pattern.getStoryPatternObjects().add(c);
		StoryPatternObject o = MlstorypatternsFactory.eINSTANCE.createStoryPatternObject();
		o.setName("o"); //$NON-NLS-1$
		o.setType(order);
		pattern.getStoryPatternObjects().add(o);
		activity.getNodes().add(storyNode);

		// The final node's output value sets the total parameter from the OCL text c.balance.
		ActivityFinalNode finalNode = MlsdmFactory.eINSTANCE.createActivityFinalNode();
		finalNode.setName("done"); //$NON-NLS-1$
		OutputParameterValue value = MlsdmFactory.eINSTANCE.createOutputParameterValue();
		value.setParameter(total);
		value.setParameterValue(ocl("c.balance")); //$NON-NLS-1$
		finalNode.getOutParameterValues().add(value);
		activity.getNodes().add(finalNode);

		// total = 0, as a tree of call actions
		ActivityEdge guarded = MlsdmFactory.eINSTANCE.createActivityEdge();
		// The guard is a tree of call actions rather than a string expression, so the dialog opens
		// on a different kind of expression from the ones ocl makes.
		guarded.setGuardType(ActivityEdgeGuardEnum.BOOLEAN);
		CallActionExpression guard = MlcallactionsFactory.eINSTANCE.createCallActionExpression();
		BinaryOperationAction equal = MlcallactionsFactory.eINSTANCE.createBinaryOperationAction();
		equal.setOperator(BinaryOperatorsEnum.EQUAL);
		VariableReferenceAction left = MlcallactionsFactory.eINSTANCE.createVariableReferenceAction();
		left.setName("total"); //$NON-NLS-1$
		LiteralDeclarationAction right = MlcallactionsFactory.eINSTANCE.createLiteralDeclarationAction();
		right.setLiteral("0"); //$NON-NLS-1$
		// equal owns both operands, and as the only entry in the guard's call actions it is the
		// root of the tree.
		equal.setLeftOperand(left);
		equal.setRightOperand(right);
		guard.getCallActions().add(equal);
		guarded.setGuardExpression(guard);
		activity.getEdges().add(guarded);
		// A second edge without a guard is appended after the guarded one; main takes get(0), so
		// the guarded edge must stay first.
		activity.getEdges().add(MlsdmFactory.eINSTANCE.createActivityEdge());

		// Both roots go into separate in-memory XMI resources with relative URIs and are never
		// saved; the activity's types refer across to the shop resource.
		add(domain, "shop.ecore", shop); //$NON-NLS-1$
		add(domain, "checkout.mlsdm", activity); //$NON-NLS-1$
		return activity;
	}

	/**
	 * The new class is contained by the package, so it ends up in the shop resource with it.
	 */
	private static EClass eClass(EPackage ePackage, String name)
	{
		EClass eClass = EcoreFactory.eINSTANCE.createEClass();
		eClass.setName(name);
		ePackage.getEClassifiers().add(eClass);
		return eClass;
	}

	/**
	 * Appends to the activity's parameters, so the order of calls is the order of the parameters;
	 * the parameter is returned so callers can refer to it.
	 */
	private static ActivityParameter parameter(Activity activity, String name, org.eclipse.emf.ecore.EClassifier type,
			ActivityParameterDirectionEnum direction)
	{
		ActivityParameter parameter = MlsdmFactory.eINSTANCE.createActivityParameter();
		parameter.setName(name);
		parameter.setType(type);
		parameter.setDirection(direction);
		activity.getParameters().add(parameter);
		return parameter;
	}

	/**
	 * Marks text as OCL, one of the two languages the host contribution declares.
	 */
	private static MLStringExpression ocl(String text)
	{
		MLStringExpression expression = MlexpressionsFactory.eINSTANCE.createMLStringExpression();
		expression.setExpressionLanguageID("OCL"); //$NON-NLS-1$
		expression.setExpressionString(text);
		return expression;
	}

	/**
	 * root becomes the top-level content of a fresh resource, and the resource then joins the
	 * domain's resource set.
	 */
	private static void add(TransactionalEditingDomain domain, String name, EObject root)
	{
		Resource resource = new XMIResourceImpl(URI.createURI(name));
		resource.getContents().add(root);
		domain.getResourceSet().getResources().add(resource);
	}

	/**
	 * Prints an element and what it contains, one line each, with the values of its fields.
	 */
	public static void print(EObject eObject, String indent, StringBuilder out)
	{
		// Writes the class name, then name=value for each non-containment feature whose value is
		// not null; contained objects follow as their own lines, two spaces deeper per level.
		out.append(indent).append(eObject.eClass().getName());
		for (org.eclipse.emf.ecore.EStructuralFeature feature : eObject.eClass().getEAllStructuralFeatures())
		{
			Object value = eObject.eGet(feature);
			// A many-valued reference is a list, never null, so an empty one still prints, for
			// example as orders=[].
			if (!(feature instanceof EReference && ((EReference) feature).isContainment()) && value != null)
			{
				// Named elements, from Ecore or from the ML core model, print by name; for example
				// a parameter's type prints as type=EInt, not as the classifier's toString.
				out.append(' ').append(feature.getName()).append('=')
					.append(value instanceof org.eclipse.emf.ecore.ENamedElement ? ((org.eclipse.emf.ecore.ENamedElement) value).getName()
						: value instanceof de.galvirix.mlcore.MLNamedElement ? ((de.galvirix.mlcore.MLNamedElement) value).getName() : value);
			}
		}
		out.append('\n');
		// Recursion follows eContents, which lists only contained objects, so each object prints
		// once under its container.
		for (EObject child : eObject.eContents())
		{
			print(child, indent + "  ", out); //$NON-NLS-1$
		}
	}

	/**
	 * The host is set up before the dialog or any language lookup, and the model is built in the
	 * same domain the dialog is given.
	 */
	public static void main(String[] args) throws CoreException
	{
		setUpHost();
		// getDefault creates the display on this thread, which then serves as the UI thread for
		// the shell and the dialog.
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		TransactionalEditingDomain domain = TransactionalEditingDomain.Factory.INSTANCE.createEditingDomain();
		Activity activity = createModel(domain);
		ActivityEdge edge = activity.getEdges().get(0);

		// The dialog gets the guard's owner, its feature and current value, and the domain that
		// holds the activity's resource.
		MlsdmEditExpressionDialog dialog = new MlsdmEditExpressionDialog(shell);
		dialog.setActivity(activity);
		dialog.setExpressionOwner(edge);
		dialog.setStructuralFeature(MlsdmPackage.Literals.ACTIVITY_EDGE__GUARD_EXPRESSION);
		dialog.setExpression(edge.getGuardExpression());
		dialog.setEditingDomain(domain);
		// getInteger gives null when the property is unset or not a number, and the dialog then
		// stays open until closed by hand; with -Dexample.closeAfterSeconds=5, close is scheduled
		// after 5000 ms on the UI thread.
		Integer closeAfterSeconds = Integer.getInteger("example.closeAfterSeconds"); //$NON-NLS-1$
		if (closeAfterSeconds != null)
		{
			display.timerExec(closeAfterSeconds * 1000, dialog::close);
		}
		dialog.open();

		// Printing happens after open returns, so it shows the activity as the dialog left it.
		StringBuilder out = new StringBuilder();
		print(activity, "", out); //$NON-NLS-1$
		System.out.print(out);
		// Disposing the display also disposes shell, which was never opened itself.
		display.dispose();
	}
}
