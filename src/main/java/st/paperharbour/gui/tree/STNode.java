package st.paperharbour.gui.tree;

import javax.swing.tree.DefaultMutableTreeNode;

/** Baseclass for all different nodes which are possible in the doc tree */
public class STNode extends DefaultMutableTreeNode {
  /**
   * Keeps the label given at creation so updateName can restore it after setUserObject has
   * replaced the display value.
   */
  String nodeName;  
  public STNode(String name) {
    super(name);
    nodeName = name;
  }

  /** is this A document node */
  public boolean isDocument() {
    return false;
  }
  
  /** is this A group node */
  public boolean isGroup() {
    return false;
  }
  
  /** is this A library node */
  public boolean isLibrary() {
    return false;
  }

  /** is this a reference node */
  public boolean isReference() {
    return false;
  }
  
  /** is this the root node */
  public boolean isRoot() {
    return false;
  }
  
  /** reset the displayed name to the name given at creation */
  public void updateName() {
    setUserObject(nodeName);
  }
}
