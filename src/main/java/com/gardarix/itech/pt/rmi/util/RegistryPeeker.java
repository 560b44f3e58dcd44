/*
 * Connects to an RMI registry at a given host and port, looks up every bound name and shows the
 * result as a Swing tree inside this panel. The constructor builds the whole tree at once, so all
 * remote calls happen before the panel exists. peek gets the registry and lists its names, and
 * getDescription then looks up each name and adds an interface list and a method list under it. A
 * failed list call shows a dialog and ends the process. Any other failure propagates out of the
 * constructor to main, which also shows a dialog and exits.
 */
package com.gardarix.itech.pt.rmi.util;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class RegistryPeeker extends JPanel
{
	private String server;
	private int port;

	//Constructors
	public RegistryPeeker(String server, int port) throws Exception
	{
		this.server = server;
		this.port = port;

		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		add(createLayout());
	}

	//Private methods
	private JPanel createLayout() throws Exception
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

		JTree tree = new JTree(peek());
		JScrollPane treeView = new JScrollPane(tree);
		panel.add(treeView);

		return panel;
	}

	/**
	 * Builds a root labelled with host and port and adds one child per bound name, in the order
	 * list returns them; an empty registry gives a root with no children.
	 */
	private DefaultMutableTreeNode peek() throws Exception
	{
		DefaultMutableTreeNode top =
			new DefaultMutableTreeNode("Services bound in "
				+ server + " on port " + port);

		Registry registry = getRegistry();
		String[] boundNames = getBoundNames(registry);

		for(int i = 0; i < boundNames.length; i++)
		{
			DefaultMutableTreeNode description =
				getDescription(registry, boundNames[i]);
			top.add(description);
		}

		return top;
	}

	private Registry getRegistry() throws Exception
	{
		Registry registry = LocateRegistry.getRegistry(server, port);
		return registry;
	}

	/**
	 * On failure the dialog is shown and System.exit ends the process, so peek never goes on to
	 * iterate the null initial value.
	 */
	private String[] getBoundNames(Registry registry)
	{
		String[] boundNames = null;

		try
		{
			boundNames = registry.list();
		}
		catch (Exception e)
		{
			String msg =
				"Failed to connect to registry in server '"
					+ server + "' on port '"
					+ port + "'. Exiting...";
			JOptionPane.showMessageDialog(this, msg, "No registry found",
				JOptionPane.ERROR_MESSAGE);
			System.exit(-1);
		}

		return boundNames;
	}

	private DefaultMutableTreeNode getDescription(Registry registry,
		String service) throws Exception
	{
		DefaultMutableTreeNode node =
			new DefaultMutableTreeNode(service);

		// Describes the class of the object that lookup returns; a name that cannot be looked up
		// throws and aborts the whole tree.
		Remote remote = registry.lookup(service);
		Class c = remote.getClass();
		node.add(getInterfaces(c));
		node.add(getMethods(c));

		return node;
	}

	private DefaultMutableTreeNode getInterfaces(Class c)
	{
		DefaultMutableTreeNode node =
			new DefaultMutableTreeNode("Interfaces");

		// getInterfaces returns only the interfaces declared directly on this class, not those of
		// its superclasses.
		Class[] interfaces = c.getInterfaces();

		for(int j = 0; j < interfaces.length; j++)
			node.add(new DefaultMutableTreeNode(interfaces[j].getName()));

		return node;
	}

	private DefaultMutableTreeNode getMethods(Class c)
	{
		DefaultMutableTreeNode node =
			new DefaultMutableTreeNode("Methods");

		// getMethods returns every public method including inherited ones, so those from Object
		// appear too; overloads show as separate nodes with the same name.
		Method[] methods = c.getMethods();

		for(int i = 0; i < methods.length; i++)
		{
			DefaultMutableTreeNode methodNode =
				new DefaultMutableTreeNode(methods[i].getName());

			methodNode.add(new DefaultMutableTreeNode(
					"Return type: "
					+ methods[i].getReturnType().getName()));

			DefaultMutableTreeNode parametersNode =
				new DefaultMutableTreeNode("Parameters");
			Class[] parameters = methods[i].getParameterTypes();

			for(int j = 0; j < parameters.length; j++)
				parametersNode.add(
					new DefaultMutableTreeNode(parameters[j].getName()));

			methodNode.add(parametersNode);
			node.add(methodNode);
		}

		return node;
	}

	/**
	 * Expects args[0] as host and args[1] as port; a missing argument or a non-numeric port raises
	 * an exception that the catch turns into an error dialog and exit code -1.
	 */
	public static void main(String[] args)
	{
		try
		{
			RegistryPeeker peeker =
				new RegistryPeeker(args[0],
					Integer.parseInt(args[1]));

			JFrame dialog = new JFrame("RegistryPeeker");
			dialog.getContentPane().add(peeker);
			dialog.pack();
			dialog.setVisible(true);
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(null, e.getMessage(),
				"Registry Peeker Failed", JOptionPane.ERROR_MESSAGE);
			System.exit(-1);
		}
	}
}
