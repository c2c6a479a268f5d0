/*
 * Setup tab that shows the setup tree in a scroll pane on the left and a view panel on the right.
 * The view panel takes all extra space and shows one data panel at a time. Callers swap the
 * right-hand view with addDataView. After edits they keep the tree in step through refreshNode,
 * removeItemFromTree and selectNode.
 */
package st.paperharbour.administrator;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class STADSetup extends JPanel
{
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JScrollPane jScrollPane1 = new JScrollPane();
	STADSetupTree setupTree;
	GridBagLayout gridBagLayout2;
	JPanel setupViewPanel = new JPanel();

	public STADSetup()
	{
		setupTree = new STADSetupTree();
		gridBagLayout2 = new GridBagLayout();
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	public void addDataView(JPanel panel)
	{
		this.setupViewPanel.removeAll();
		// Weights of 1.0 with BOTH fill let the data panel grow with the view area.
		this.setupViewPanel.add(panel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		this.setupViewPanel.repaint();
		this.updateUI();
	}

	private void jbInit() throws Exception
	{
		jScrollPane1.setMinimumSize(new Dimension(200, 400));

		jScrollPane1.setPreferredSize(new Dimension(200, 400));
		this.setLayout(gridBagLayout1);
		setupViewPanel.setLayout(gridBagLayout2);
		setupViewPanel.setOpaque(false);
		this.add(this.jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
		this.jScrollPane1.getViewport().add(this.setupTree, null);
		this.add(this.setupViewPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Collapses and then expands the node so its children are shown again after they change.
	 */
	public void refreshNode(STADSetupNode parent)
	{
		setupTree.collapsePath(new TreePath(parent.getPath()));
		setupTree.expandPath(new TreePath(parent.getPath()));
	}

	public void removeItemFromTree(STADSetupDataNode node)
	{

		// The parent is read before removal, because removeNodeFromParent detaches the node and
		// clears its parent link.
		STADSetupNode parent = (STADSetupNode) node.getParent();
		// Selection is cleared first so nothing stays selected on the removed node.
		setupTree.clearSelection();
		((DefaultTreeModel) setupTree.getModel()).removeNodeFromParent(node);
		this.refreshNode(parent);
		if (parent.getChildCount() == 0)
		{
			this.selectNode(parent);
		}
		else
		{
			// Selects the last leaf under the parent, so removing Y from X, Y, Z selects Z. When
			// no children remain, the parent itself is selected.
			this.selectNode(parent.getLastLeaf());
		}

	}

	public void repaintTree()
	{
		this.setupTree.repaint();
	}

	public void selectNode(DefaultMutableTreeNode node)
	{
		setupTree.setSelectionPath(new TreePath(node.getPath()));
	}

	public void setTreeEnable(boolean enabled)
	{
		this.setupTree.setEnabled(enabled);
	}
}
