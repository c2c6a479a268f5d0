package st.paperharbour.gui.tree;

import st.paperharbour.data.STReference;

public class STReferenceNode extends STNode {
  STReference referenceData;
  
  public STReferenceNode(STReference ref) {
    // The first label has a "Ref: " prefix, while updateName sets the bare name.
    super("Ref: " + ref.getName());
    referenceData = ref;
  }

  /** can this node contain other nodes? */
  public boolean getAllowsChildren() {
    return false;
  }

  /** get the associated data object for this reference node */
  public STReference getData() {
    return referenceData;
  }

  /** is this a leaf node? */
  public boolean isLeaf() {
    return true;
  }

  /** is this A reference node */
  public boolean isReference() {
    return true;
  }
  
  /** update the name of the reference */
  public void updateName() {
    setUserObject(referenceData.getName());    
  }
}
