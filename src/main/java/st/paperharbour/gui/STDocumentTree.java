package st.paperharbour.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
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

import st.paperharbour.data.STDocument;
import st.paperharbour.data.STGroup;
import st.paperharbour.data.STLibrary;
import st.paperharbour.data.STReference;
import st.paperharbour.database.SQLHandler;
import st.paperharbour.global.STGlobal;
import st.paperharbour.global.STResource;
import st.paperharbour.gui.tree.STDocumentNode;
import st.paperharbour.gui.tree.STGroupNode;
import st.paperharbour.gui.tree.STLibraryNode;
import st.paperharbour.gui.tree.STNode;
import st.paperharbour.gui.tree.STReferenceNode;
import st.paperharbour.gui.tree.STTreeRoot;
import st.paperharbour.look.STDocumentTreeRenderer;

public class STDocumentTree extends JTree 
{
	public static final int ALL_NODES 				= 0;
	public static final int DOCUMENTS_ONLY			= 1;
	public static final int REFERENCES_ONLY			= 2;
	
	public static final int SELECTION_MODE_NORMAL 	= 0;
	public static final int SELECTION_MODE_REFERENCE= 1;
	
	STDocumentTree dTree;

	String sql;
	
	ResultSet rs;
	DefaultTreeModel mTree;

	DefaultMutableTreeNode root;
	
	STNode currentSelection = null;
	
	STPopupMenu popupMenu;
	
	/**
	 * Own reference/normal mode, separate from the tree selection model, which the constructor
	 * fixes to single selection.
	 */
	private int selectionMode = SELECTION_MODE_NORMAL;
	
	public STDocumentTree()
	{
		// Lets the anonymous listeners refer to this tree.
		dTree = this;
		popupMenu = new STPopupMenu();
		this.setCellRenderer(new STDocumentTreeRenderer());
		
		this.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);		
		initEventHandlers();
		root = new STTreeRoot();		
		mTree = new DefaultTreeModel(root);
		this.setModel(mTree);
	}
	
	public void checkPopupEvent(MouseEvent e)
	{
		// A disabled tree shows no popup; the menu is built from the current selection, not from
		// the node under the cursor.
		if(!this.isEnabled()) return;
		if(e.getButton()==MouseEvent.BUTTON3)
		{
			popupMenu.updateMenu(currentSelection);
			popupMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}
	
	/**
	 * Clears the children of currentSelection, which treeWillCollapse has just set to the
	 * collapsing node; the node passed in the event is not used directly.
	 */
	public void collapseItem(TreeExpansionEvent e)
	{
		//get the nodes that have loaded values in the tree
		STNode parent = currentSelection;
		//remove the first child until none are left
		for(int count = 0; count < parent.getChildCount();)
		{
			STNode node = (STNode)parent.getChildAt(count);			
			((DefaultTreeModel)getModel()).removeNodeFromParent(node);
		}
	}
	
	/**
	 * Lazily fills the selected node: root gets libraries, a library gets groups, a group gets
	 * references and documents. Documents are leaves and load nothing.
	 */
	public void expandItem(TreeExpansionEvent e) throws SQLException 
	{
		if(currentSelection==null) return;
		
		STGlobal.debugOut("EXPAND");
		
		if(currentSelection.isRoot()) loadLibraries();
		if(currentSelection.isLibrary()) updateLibraryGroups((STLibraryNode)currentSelection);
		if(currentSelection.isGroup()) updateGroupDocuments((STGroupNode)currentSelection);
		
		if(currentSelection.isDocument()) return;		
	}
	
	/**
	 * Expands the nodes up to the given document
	 * @param lib
	 * @param group
	 * @param document
	 * @param type
	 */
	public void expandToDocument(String lib,String group,String document,int type)
	{
		TreePath rp = new TreePath(root.getPath());		
		if(!this.isExpanded(rp))
		{
			// Selection is set before expanding so the will-expand handler loads children into
			// this node.
			this.setSelectionPath(rp);
			this.expandPath(rp);
		}
		
		STNode gNode = expandToGroup(lib,group);
		if(gNode==null) return;
		if(!gNode.isGroup()) return;	
					
		TreePath tp = new TreePath(gNode.getPath());
		if(!this.isExpanded(tp))
		{
			this.setSelectionPath(tp);
			this.expandPath(tp);
			//fire the event so children trigger
			fireTreeExpanded(tp);
		}
		
		STNode node = this.findNode(gNode,document,type);
		if(node==null) return;
		if(type==DOCUMENTS_ONLY)
			if(!node.isDocument()) return;
		if(type==REFERENCES_ONLY)
			if(!node.isReference()) return;
		
		tp = new TreePath(node.getPath());
		// Clearing first forces a selection event even when tp is already selected, so the info
		// panels are refreshed.
		this.setSelectionPath(null);
		this.setSelectionPath(tp);
		this.repaint();
	}
	
	/**
	 * Expands the nodes up to the given group
	 * @param lib
	 * @param group
	 * @return the group node, or null if it was not found
	 */
	public STNode expandToGroup(String lib,String group)
	{
		TreePath rp = new TreePath(root.getPath());		
		if(!this.isExpanded(rp))
		{
			this.setSelectionPath(rp);
			this.expandPath(rp);
		}
		
		// ALL_NODES can also match a non-library child with the same text, which the isLibrary check
		// below rejects.
		STNode libNode = this.findNode((STNode)root,lib,ALL_NODES);
	    if(libNode==null) return null;
		if(!libNode.isLibrary()) return null;
				
		TreePath tp = new TreePath(libNode.getPath());
		if(!this.isExpanded(tp))
		{
			this.setSelectionPath(tp);
			this.expandPath(tp);
			//fire the event so children trigger
			fireTreeExpanded(tp);
		}
		
		STGlobal.debugOut("XP_FOUND LIBRARY");
		
		STNode gNode = this.findNode(libNode,group,ALL_NODES);
		if(gNode==null) return null;
		if(!gNode.isGroup()) return null;		
		STGlobal.debugOut("XP_FOUND GROUP");
		tp = new TreePath(gNode.getPath());
		this.setSelectionPath(null);
		this.setSelectionPath(tp);
		this.repaint();
		return gNode;
	}
	
	/**
	 * Searches only the direct children of aRoot and returns the first whose key equals text, or
	 * null. ALL_NODES matches any kind; libraries and groups are matched only with ALL_NODES,
	 * documents also with DOCUMENTS_ONLY, references with REFERENCES_ONLY.
	 */
	public STNode findNode(STNode aRoot, String text, int type)
	{
		for(int count = 0; count < aRoot.getChildCount(); count++)
		{
			STNode node = (STNode)aRoot.getChildAt(count);
			if(node.isLibrary() && type==ALL_NODES)				
				if(((STLibraryNode)node).getData().getCode().compareTo(text)==0)				
					return node;			
							
			if(node.isGroup() && type==ALL_NODES)				
				if(((STGroupNode)node).getData().getGroupNumber().compareTo(text)==0)				
					return node;
						
			if(node.isDocument()&&(type==ALL_NODES||type==DOCUMENTS_ONLY))				
				if(((STDocumentNode)node).getData().getTag().compareTo(text)==0)				
					return node;
			
			if(node.isReference()&&(type==ALL_NODES||type==REFERENCES_ONLY))				
				if(((STReferenceNode)node).getData().getReference().compareTo(text)==0)				
					return node;
		}
		
		STGlobal.debugOut("NODE NOT FOUND: "+text);		
		return null;
	}
	
	public STNode getCurrentSelection()
	{
		return currentSelection;
	}
	
	public int getSelectionMode()
	{
		return selectionMode;
	}
	
	/**
	 * Defines the event handling methods/events for the JTree
	 */
	protected void initEventHandlers()
	{		
		addTreeWillExpandListener(new TreeWillExpandListener(){
			public void treeWillCollapse(TreeExpansionEvent e)
			{
				// Must run before collapseItem, which empties currentSelection rather than the
				// event's node.
				dTree.setSelectionPath(e.getPath());
				collapseItem(e);
			}
			public void treeWillExpand(TreeExpansionEvent e)
			{
				try {
					// Selecting the path first makes itemSelected set currentSelection to the node
					// being expanded, which expandItem reads; reversing these lines would load
					// children for the wrong node.
					dTree.setSelectionPath(e.getPath());
					expandItem(e);
				} catch(SQLException ex) 
				{					
					STGlobal.showException(ex);	
				}
			}
		});
		
		this.addTreeSelectionListener(new TreeSelectionListener(){
			public void valueChanged(TreeSelectionEvent e)
			{
				try {
					itemSelected(e);
				} catch(SQLException ex) 
				{					
					STGlobal.showException(ex);	
				}
			}
		});
		
		addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e)
			{
				checkPopupEvent(e);
			}
		});
	}
	
	/*
	 * Event handling routines for the JTree
	 */
	
	public void itemSelected(TreeSelectionEvent e) throws SQLException
	{
		STGlobal.debugOut("SELECTION FIRED");
		// An empty selection, such as after setSelectionPath(null), leaves no current node.
		if(this.isSelectionEmpty())
		{
			currentSelection = null;
			return;
		}
		
		TreePath newPath = e.getNewLeadSelectionPath();
		currentSelection = (STNode)newPath.getLastPathComponent();
		
		//have to catch the reference mode of the jtree here
		if(this.getSelectionMode()==SELECTION_MODE_REFERENCE)
		{
			//a group or a document sets the reference panel fields,
			//anything else clears them
			
			if(currentSelection.isGroup())
			{
				STGroup group = ((STGroupNode)currentSelection).getData();
				((STReferencePanel)STResource.getResource(STRid.ID_REFERENCE_PANEL))
					.callPanel(group.getName(),group.getDescription());
			}else
			if(currentSelection.isDocument())
			{
				STDocument document = ((STDocumentNode)currentSelection).getData();
				((STReferencePanel)STResource.getResource(STRid.ID_REFERENCE_PANEL))
					.callPanel(document.getName(),document.getDescription());
			}else
			{
				((STReferencePanel)STResource.getResource(STRid.ID_REFERENCE_PANEL)).callPanel("-","");
			}
			
			//now break out!
			return;
		}
		
		if(currentSelection.isRoot())
			STGlobal.writeToStatusBar(STGlobal.getSecurityHandler().getCurrentUser().getRealName()+
					" "+STGlobal.strLabel("LB_SB_CURRENT_USER"));
		
		if(currentSelection.isLibrary())
			((STLibraryInfoPanel)STResource.getResource(STRid.ID_LIBRARY_INFO)).callPanel();
		
		if(currentSelection.isGroup())
			((STGroupInfoPanel)STResource.getResource(STRid.ID_DOCGROUP_INFO)).callPanel(currentSelection);
		
		if(currentSelection.isDocument())
			((STDocumentPanel)STResource.getResource(STRid.ID_DOC_PANEL)).callPanel(currentSelection);
		
		if(currentSelection.isReference())			
		{
			// A document reference is shown in the document panel and a group reference in the
			// group panel; any other type updates no panel.
			STReference rData = ((STReferenceNode)currentSelection).getData();
			//if document then we use its panel
			if(rData.getType()==STReference.REF_DOCUMENT)
				((STDocumentPanel)STResource.getResource(STRid.ID_DOC_PANEL)).callPanel(currentSelection);
			//if group then we use its panel
			if(rData.getType()==STReference.REF_GROUP)
				((STGroupInfoPanel)STResource.getResource(STRid.ID_DOCGROUP_INFO)).callPanel(currentSelection);
							
		}
				
	}
	
	/**
	 * Appends every library without a duplicate check; this relies on collapsing the root having
	 * removed the previous ones.
	 */
	public void loadLibraries() throws SQLException
	{
		//creates the necessary tree nodes with associated class data (library)
		Statement statement = SQLHandler.openNewStatement();
		rs = SQLHandler.queryGetLibraries(statement);			
		while(rs.next())
		{			
			STLibrary newLib = new STLibrary(rs.getString("LIBRARY_CODE"));
			newLib.retrieveData();			
			mTree.insertNodeInto(new STLibraryNode(newLib),root,root.getChildCount());
		}
			
		statement.close();
	}
	
	public void setSelectionMode(int mode)
	{
		selectionMode = mode;
	}
	
	/**
	 * Safe to call on a group that already has children: each reference and document is inserted
	 * only if no child with the same key exists. References are added before documents, so they
	 * are listed first.
	 */
	public void updateGroupDocuments(String libraryCode, String groupCode) throws SQLException
	{
		//find the correct groupnode then...
		STNode root = (STNode)mTree.getRoot();	
		
		STLibraryNode lNode = null;		
		
		//find the library node first
		STGlobal.debugOut("GROUP UPDATE: Finding Library..."+libraryCode);		
		lNode = (STLibraryNode)this.findNode(root,libraryCode,ALL_NODES);
		if(lNode==null) return;
		
		STGlobal.debugOut("GROUP UPDATE: Finding Group..."+groupCode);		
		STGroupNode gNode = (STGroupNode)this.findNode(lNode,groupCode,ALL_NODES);
		if(gNode==null) return;
		
		STGroup groupData = gNode.getData();
		
		STGlobal.debugOut("GROUP UPDATE: Reading references from db...");		
		Statement statement = SQLHandler.openNewStatement();
		rs = SQLHandler.queryGetReferences(statement,groupData);
		
		while(rs.next())
		{
			STReference referenceData = new STReference(groupData,rs.getString("REFERENCE_CODE"));
			referenceData.retrieveData();
		
			//rNode must be checked for first so no duplication occurs
			STReferenceNode rNode = new STReferenceNode(referenceData);
			
			//now loop through the children to see if it exists or not
			if(this.findNode(gNode,rNode.getData().getReference(),STDocumentTree.REFERENCES_ONLY)==null)
			{
				STGlobal.debugOut("GROUP UPDATE: Added Reference..."+rNode.getData().getName());				
				mTree.insertNodeInto(rNode,gNode,gNode.getChildCount());
			}
			
		}
		
		// Closing the statement also closes the reference result set held in rs, so a new
		// statement is opened for the document query.
		statement.close();
		statement = SQLHandler.openNewStatement();
		rs = SQLHandler.queryGetDocuments(statement,groupData);
		
		//update the documents!
		while(rs.next())
		{
			STDocument documentData = new STDocument(groupData,rs.getString("DOCUMENT_KEY_ID"));
			documentData.retrieveData();
		
			//dNode must be checked for first so no duplication occurs
			STDocumentNode dNode = new STDocumentNode(documentData);
			
			//now loop through the children to see if it exists or not
			if(this.findNode(gNode,dNode.getData().getTag(),STDocumentTree.DOCUMENTS_ONLY)==null)
			{
				STGlobal.debugOut("GROUP UPDATE: Added Document..."+dNode.getData().getName());				
				mTree.insertNodeInto(dNode,gNode,gNode.getChildCount());
			}
		}		
		
		this.repaint();
		statement.close();
	}
	
	public void updateGroupDocuments(STGroupNode group) throws SQLException
	{
		updateGroupDocuments(
			group.getData().getLibrary().getCode(),group.getData().getGroupNumber());
	}
	
	public void updateLibraryGroups(String libraryCode) throws SQLException
	{
		//find the correct librarynode then...
		STNode root = (STNode)mTree.getRoot();		
		STNode node = null;
		STGroupNode newNode = null;
		
		boolean foundItem = false;
		
		//this loop finds the library to update
		for(int count = 0; count<root.getChildCount()&&!foundItem; count++)
		{
			node = (STNode)root.getChildAt(count);
			if(node.isLibrary())
			{
				if(libraryCode.compareTo(((STLibraryNode)node).getData().getCode())==0)
					foundItem = true;									
			}
		}
		if(!foundItem) return;
		
		Statement statement = SQLHandler.openNewStatement();
		STGlobal.debugOut("SQL CALL TO GET CHILDREN");
		rs = SQLHandler.queryGetLibraryChildren(statement,libraryCode);			
		while(rs.next())
		{				
			STGlobal.debugOut("SQL CALL TO GET KEY");
			
			STGroup newGroupData = new STGroup(	((STLibraryNode)node).getData(),	rs.getString("GROUP_KEY_ID"));
			
			STGlobal.debugOut("SQL CALL TO GET DATA");
			newGroupData.retrieveData();							
			newNode = new STGroupNode(newGroupData);			
			
			//now loop through the children to see if it exists or not
			if(this.findNode(node,newNode.getData().getGroupNumber(),ALL_NODES)==null)				
				mTree.insertNodeInto(newNode,node,node.getChildCount());						
		}
		
		this.repaint();
		statement.close();
	}
	
	public void updateLibraryGroups(STLibraryNode library) throws SQLException
	{
		updateLibraryGroups(library.getData().getCode());
	}
}
