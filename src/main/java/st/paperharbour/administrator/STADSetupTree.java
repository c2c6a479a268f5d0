/*
 * Shows the administrator's setup data as a Swing tree: a root with five fixed group nodes, whose
 * entries are read from the database when a group expands and removed when it collapses.
 * Will-expand and will-collapse events first select the node being opened, and the selection
 * listener then sets currentSelection. expandItem, collapseItem and every update method work on
 * that shared field. Selecting a group or entry node passes it to a setup panel fetched from
 * STResource.
 */
package st.paperharbour.administrator;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import st.paperharbour.database.SQLHandler;
import st.paperharbour.global.STGlobal;
import st.paperharbour.global.STResource;

public class STADSetupTree extends JTree
	{
	/**
	 * Last node reached through itemSelected; it stays null until the first selection.
	 */
	STADNode currentSelection;
	DefaultTreeModel mTree;
	DefaultMutableTreeNode root;
	STADSetup setupContainer;
	/**
	 * Lets the anonymous listeners reach the tree, since inside them this refers to the listener.
	 */
	JTree thisTree = this;
	
	public STADSetupTree()
		{
		super();
		currentSelection = null;
		
		// Setup errors are shown to the user instead of thrown, so the tree is still built even if
		// no groups were added.
		try
			{
			initEventHandlers();
			initSetupTree();
				
			// Single selection means the new lead path in itemSelected is the whole selection.
			this.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			}
		catch (Exception excp)
			{
			STGlobal.showException(excp);
			}
		}
	
	public void collapseItem(TreeExpansionEvent event)
		{
		// Only setup group nodes drop their children.
		if(currentSelection.getType() != STADNode.NODE_SETUP)
			return;
		
		// Remove the children; each removal shifts the next child to index 0.
		STADNode parent = currentSelection;
		
		// Count never advances, because index 0 always holds the next remaining child; the loop
		// ends once the group has no children.
		int count = 0;
		while(count < parent.getChildCount())
			{
			STADNode node = (STADNode) parent.getChildAt(count);
			((DefaultTreeModel) this.getModel()).removeNodeFromParent(node);
			}
		}
	
	/**
	 * Relies on treeWillExpand having selected the expanding node first. The group label is
	 * compared with each localized group name, and the matching update method loads that group's
	 * rows under currentSelection.
	 */
	public void expandItem(TreeExpansionEvent event) throws SQLException
		{
		// Only setup group nodes load entries; the root has none to load.
		if(currentSelection == null || currentSelection.getType() != STADNode.NODE_SETUP)
			{
			STGlobal.debugOut("Current selection is not a setup group");
			return;
			}
		
		// Is it the libraries node?
		if(((STADSetupNode) currentSelection).getSetupGroup().compareTo(STGlobal.strLabel("PHAL_TREE_LIBRARIES")) == 0)
			{
			STGlobal.debugOut("Lib update.");
			updateLibraries();
			}	
		

		// Is it the departments node?
		if(((STADSetupNode) currentSelection).getSetupGroup().compareTo(STGlobal.strLabel("PHAL_TREE_DEPARTMENTS")) == 0)
			{
			STGlobal.debugOut("Dept update.");
			updateDepartments();
			}
			
		// Is it the document types node?
		if(((STADSetupNode) currentSelection).getSetupGroup().compareTo(STGlobal.strLabel("PHAL_TREE_DOCUMENT_TYPES")) == 0)
			{
			updateDocTypes();
			}
			
		// Is it the format types node?
		if(((STADSetupNode) currentSelection).getSetupGroup().compareTo(STGlobal.strLabel("PHAL_TREE_FORMAT_TYPES")) == 0)
			{
			updateFormats();
			}
			
		// Is it the security classes node?
		if(((STADSetupNode) currentSelection).getSetupGroup().compareTo(STGlobal.strLabel("PHAL_TREE_SECURITY_CLASSES")) == 0)
			{
			updateSecurity();
			}
			
		this.repaint();
		}
	
	/**
	 * Scans only the direct children of startNode and returns the first whose getName equals name,
	 * or null if none match or there are no children.
	 */
	public STADNode findNode(STADNode startNode, String name)
		{
		STADNode node;
		
		for(int count = 0; (count < getModel().getChildCount(startNode)); count++)
			{
			node = (STADNode) getModel().getChild(startNode, count);
			
			if(name.compareTo(node.getName()) == 0)
				return(node);
			}
			
		return(null);
		}
		
	/**
	 * Looks only one level below the root, so only group nodes can be found. For example, the
	 * libraries label gives the path root to libraries, and an unknown name gives null.
	 */
	public TreePath findUserTreePath(String name)
		{
		STADNode node = null;
		
		// Search the children of the root for the named node.
		mTree = (DefaultTreeModel) this.getModel();
		STADNode root = (STADNode) mTree.getRoot();
		for(int count = 0; count < root.getChildCount(); count++)
			{
			node = (STADNode) root.getChildAt(count);
			if(node.getName().compareTo(name) == 0)
				return(new TreePath(node.getPath()));
			}
			
		return(null);
		}
	
	public STADNode getCurrentSelection()
		{
		return(currentSelection);
		}
	
	protected void initEventHandlers()
		{
		this.addTreeWillExpandListener(new TreeWillExpandListener()
			{
			public void treeWillCollapse(TreeExpansionEvent event)
				{
				// Selecting the path first runs itemSelected, which sets currentSelection before
				// collapseItem reads it.
				thisTree.setSelectionPath(event.getPath());
				collapseItem(event);
				}
				
			public void treeWillExpand(TreeExpansionEvent event)
				{
				try
					{
					thisTree.setSelectionPath(event.getPath());
					expandItem(event);
					}
				catch (SQLException exSql)
					{
					STGlobal.showException(exSql);
					}
				}
			});
			
		this.addTreeSelectionListener(new TreeSelectionListener()
			{
			public void valueChanged(TreeSelectionEvent event)
				{
				try
					{
					// Clearing the selection also fires this event with no new lead path. Without
					// this guard, itemSelected would dereference a null path.
					if(getSelectionCount() > 0)
						{
						itemSelected(event);
						}
					}
				catch (SQLException exSql)
					{
					STGlobal.showException(exSql);
					}
				}
			});
		}
	
	public void initSetupTree() throws SQLException
		{
		// Create the groups for the libraries, departments and such. Their
		// entries are loaded when a group is expanded.
		root = new STADNode(STGlobal.strLabel("PHAL_TREE_ROOT"));
		// The model keeps a reference to root, so the add calls below still appear in the tree
		// once setModel runs.
		mTree = new DefaultTreeModel(root);
		this.root.add(new STADSetupNode(STGlobal.strLabel("PHAL_TREE_LIBRARIES")));
		this.root.add(new STADSetupNode(STGlobal.strLabel("PHAL_TREE_DEPARTMENTS")));
		this.root.add(new STADSetupNode(STGlobal.strLabel("PHAL_TREE_FORMAT_TYPES")));
		this.root.add(new STADSetupNode(STGlobal.strLabel("PHAL_TREE_DOCUMENT_TYPES")));
		this.root.add(new STADSetupNode(STGlobal.strLabel("PHAL_TREE_SECURITY_CLASSES")));
		this.setModel(mTree);
		}
	
	public void itemSelected(TreeSelectionEvent event) throws SQLException
		{
		TreePath newPath = event.getNewLeadSelectionPath();
	
		currentSelection = (STADNode) newPath.getLastPathComponent();
	
		if(currentSelection == null)
			return;
	
		// The root has no panel to show, so nothing else happens.
		if(currentSelection.getType() == STADNode.NODE_ROOT)
			return;
	
		if(currentSelection.getType() == STADNode.NODE_SETUP)
			{
			STADSetupGroupPanel panData = (STADSetupGroupPanel) STResource.getResource(STADRid.ID_SETUP_GROUP_PANEL);
			panData.callPanel((STADSetupNode) currentSelection);
			}

		// Any type above NODE_SETUP is handled as an entry node and cast to STADSetupDataNode.
		if(currentSelection.getType() > STADNode.NODE_SETUP)
			{
			STADSetupDataPanel panData = (STADSetupDataPanel) STResource.getResource(STADRid.ID_SETUP_DATA_PANEL);
			panData.callPanel((STADSetupDataNode) currentSelection);
			}
		}
		
	public void triggerUserSelection(String name)
		{
		TreePath tp;
		
		// Selecting row 0 (the root) first means the later selection is a real change and fires
		// itemSelected again, even for an already selected node.
		this.setSelectionRow(0);
		tp = findUserTreePath(name);
		this.setSelectionPath(tp);
		this.repaint();
		}
			
	public void updateDepartments() throws SQLException
		{
		STADSetupDataNode newNode;
		
		Statement s = SQLHandler.openNewStatement();
		ResultSet rs = SQLHandler.queryGetDepartments(s);

		while(rs.next())
			{
			newNode = new STADSetupDataNode(STADNode.NODE_SETUP_DEPARTMENT, rs.getString("DEPARTMENT"), "", rs.getInt("ACTIVE_FLAG"));
			STGlobal.debugOut(currentSelection.toString());
			// Skips a row whose first field already names a child of the group, so duplicate rows
			// add only one node. New nodes are appended at the end through the model, so the tree
			// view updates.
			if(findNode(currentSelection, newNode.getFieldA()) == null)
				((DefaultTreeModel) this.getModel()).insertNodeInto(newNode, currentSelection, currentSelection.getChildCount());	
			}
		
		// Closing the statement also closes its result set, under the JDBC rules.
		s.close();
		}
	
	public void updateDocTypes() throws SQLException
		{
		STADSetupDataNode newNode;
		
		Statement s = SQLHandler.openNewStatement();
		ResultSet rs = SQLHandler.queryGetDocumentTypes(s);

		while(rs.next())
			{
			newNode = new STADSetupDataNode(STADNode.NODE_SETUP_DOCTYPE, rs.getString("DOCUMENT_TYPE_NAME"), "", rs.getInt("ACTIVE_FLAG"));
			if(findNode(currentSelection, newNode.getFieldA()) == null)
				((DefaultTreeModel) this.getModel()).insertNodeInto(newNode, currentSelection, currentSelection.getChildCount());	
				
			}
		
		s.close();
		}
	
	public void updateFormats() throws SQLException
		{
		STADSetupDataNode newNode;
		
		Statement s = SQLHandler.openNewStatement();
		ResultSet rs = SQLHandler.queryGetFormatTypes(s);

		while(rs.next())
			{
			// Format entries keep the VIEWER column as their second field; departments and
			// document types use an empty string there.
			newNode = new STADSetupDataNode(STADNode.NODE_SETUP_FORMAT, rs.getString("FORMAT_NAME"), rs.getString("VIEWER"), rs.getInt("ACTIVE_FLAG"));
			if(findNode(currentSelection, newNode.getFieldA()) == null)
				((DefaultTreeModel) this.getModel()).insertNodeInto(newNode, currentSelection, currentSelection.getChildCount());		
			}
		
		s.close();
		}
	
	public void updateLibraries() throws SQLException
		{
		STADSetupDataNode newNode = null;
		
		Statement s = SQLHandler.openNewStatement();
		ResultSet rs = SQLHandler.queryGetLibraries(s);
		
		while(rs.next())
			{
			// Library entries store the code as the first field, which is matched against existing
			// child names, and the display name as the second field.
			newNode = new STADSetupDataNode(STADNode.NODE_SETUP_LIB, rs.getString("LIBRARY_CODE"), rs.getString("LIBRARY_NAME"), rs.getInt("ACTIVE_FLAG"));
			if(findNode(currentSelection, newNode.getFieldA()) == null)
				((DefaultTreeModel) this.getModel()).insertNodeInto(newNode, currentSelection, currentSelection.getChildCount());
			}
		s.close();
		}
		
	public void updateSecurity() throws SQLException
		{
		STADSetupDataNode newNode;
		Statement s = SQLHandler.openNewStatement();
		ResultSet rs = SQLHandler.queryGetSecurityClasses(s);

		while(rs.next())
			{
			// Security classes have no active column read, so each one is created with the active
			// value 1.
			newNode = new STADSetupDataNode(STADNode.NODE_SETUP_SECURITY, rs.getString("SECURITY_CODE"), rs.getString("SECURITY_NAME"), 1);
			if(findNode(currentSelection, newNode.getFieldA()) == null)
				((DefaultTreeModel) this.getModel()).insertNodeInto(newNode, currentSelection, currentSelection.getChildCount());
			}
		
		s.close();
		}
	}
