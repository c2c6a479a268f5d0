/*
 * Tree node for the setup tree that keeps its display name in nodeName and a type code from the
 * NODE_ constants. The type defaults to NODE_ROOT and subclasses set their own.
 */
package st.paperharbour.administrator;

import javax.swing.tree.DefaultMutableTreeNode;

public class STADNode extends DefaultMutableTreeNode
{
	static final int NODE_ROOT = 0;
	static final int NODE_SETUP = 1;
	static final int NODE_SETUP_LIB = 2;
	static final int NODE_SETUP_DEPARTMENT = 3;
	static final int NODE_SETUP_FORMAT = 4;
	static final int NODE_SETUP_DOCTYPE = 5;
	static final int NODE_SETUP_SECURITY = 6;

	String nodeName;
	protected int type = NODE_ROOT;

	public STADNode(String name)
	{
		super(name);
		nodeName = name;
	}

	public String getName()
	{
		return nodeName;
	}

	public int getType()
	{
		return type;
	}

	public boolean isRoot()
	{
		return false;
	}

}
