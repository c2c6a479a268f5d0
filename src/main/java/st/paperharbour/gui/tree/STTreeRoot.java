package st.paperharbour.gui.tree;

import st.paperharbour.global.STGlobal;

public class STTreeRoot extends STNode {

  /**
   * The label is read from the language resources once, when the root is created.
   */
  public STTreeRoot() {
    super(STGlobal.strLabel("LB_TREE_ROOT"));
  }

  /** can this node contain other nodes? */
  public boolean getAllowsChildren() {
    return true;
  }
  
  /** is this a leaf node? */
  public boolean isLeaf() {
    return false;
  }

  public boolean isRoot() {
    return true;
  }
}
