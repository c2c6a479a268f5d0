package st.paperharbour.gui.tree;

import st.paperharbour.data.STDocument;

/**
 * Leaf node for one document, labelled "type: name".
 */
public class STDocumentNode extends STNode {
  STDocument documentData;
  
  public STDocumentNode(STDocument document) {
    super(document.getType() + ": " + document.getName());
    documentData = document;
  }

  /** can this node contain other nodes? */
  public boolean getAllowsChildren() {
    return false;
  }

  /** get the associated data object for this document node */
  public STDocument getData() {
    return documentData;
  }

  /** get the associated document identification string */
  public String getDocNumber() {
    // Example: library code "AB", group number 12 and tag "c" give "AB 12c". No separator is put
    // between the group number and the tag.
    return documentData.getGroup().getLibrary().getCode() + " "
            + documentData.getGroup().getGroupNumber()
            + documentData.getTag();
  }
  
  /** is this node a document node? */
  public boolean isDocument() {
    return true;
  }

  /** is this a leaf node? */
  public boolean isLeaf() {
    return true;
  }

  /** update the name of the document */
  public void updateName() {
    // Rebuilds the label in the same "type: name" format that the constructor uses.
    setUserObject(documentData.getType() + ": " + documentData.getName());    
  }
}
