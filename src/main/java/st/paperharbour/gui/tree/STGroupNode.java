package st.paperharbour.gui.tree;

import st.paperharbour.data.STGroup;

/** This tree node is used to represent a document group */
public class STGroupNode extends STNode {
  STGroup groupData;
  
  /**
   * The label is only the group name. Library code and group number are available from
   * getGroupString.
   */
  public STGroupNode(STGroup group) {
    super(group.getName());
    groupData = group;
  }
  
  /** can this node contain other nodes? */
  public boolean getAllowsChildren() {
    return true;
  }

  /** get the associated data object for this group node */
  public STGroup getData() {
    return groupData;
  }
  
  /** get the group number AND libarary code */
  public String getGroupString() {
    // Example: code "AB" and group 12 give "AB 12", which is the same form as the start of a
    // document number.
    return groupData.getLibrary().getCode() + " " + groupData.getGroupNumber();
  }
  
  /** is this node a group node? */
  public boolean isGroup() {
    return true;
  }

  /** is this a leaf node? */
  public boolean isLeaf() {
    return false;
  }
  
  /** update the name of the document group */
  public void updateName() {
    setUserObject(groupData.getName());    
  }
}
