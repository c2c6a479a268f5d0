package st.paperharbour.gui.tree;

import st.paperharbour.data.STLibrary;
import st.paperharbour.global.STGlobal;

public class STLibraryNode extends STNode {
  protected STLibrary libraryData;
  
  /**
   * An inactive library gets a translated marker in brackets appended to its label.
   */
  public STLibraryNode(STLibrary library) {
    super(library.getCode() + ": " + library.getName() 
          + (library.isActive() ? "" : " [" 
          + STGlobal.strLabel("LB_INACTIVE_LIBRARY") + "]"));
    libraryData = library;
  }

  /** can this node contain other nodes? */
  public boolean getAllowsChildren() {
    return true;
  }

  /** get the associated data object for this library node */
  public STLibrary getData() {
    return libraryData;
  }

  /** is this a leaf node? */
  public boolean isLeaf() {
    return false;
  }
  
  /** is this A library node */
  public boolean isLibrary() {
    return true;
  }
  
  /** update the name of the library */
  public void updateName() {
    // Unlike the constructor, this label never carries the inactive marker.
    setUserObject(libraryData.getCode() + ": " + libraryData.getName());    
  }
}
