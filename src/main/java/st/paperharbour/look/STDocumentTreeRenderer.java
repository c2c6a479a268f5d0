/*
 * Picks the icon for each cell of the document tree from the node's kind and expansion state,
 * after the default renderer has set the text and colours. Sixteen icons, a normal and a disabled
 * version of eight images, are loaded from the classpath when the renderer is created. Only values
 * whose exact class is one of the five tree node classes are handled. Any other value, including
 * subclasses of those classes, keeps the icon the default renderer chose. The root gets no icon,
 * libraries get books, groups get folders, documents get the document icon, and references get an
 * icon chosen by their target type.
 */
package st.paperharbour.look;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import st.paperharbour.data.STReference;
import st.paperharbour.gui.tree.STNode;
import st.paperharbour.gui.tree.STReferenceNode;

/** tree cell renderer for the document tree.
    it manages the different icons for the node types. */
public class STDocumentTreeRenderer extends DefaultTreeCellRenderer {
  /**
   * Set as a field initializer, so this icon loads before the constructor body loads the rest.
   */
  Icon openBook = new ImageIcon(this.getClass().getResource("/images/openBook1.jpg"));
  Icon closedBook;
  Icon openFolder;
  Icon closedFolder;
  Icon document;
  Icon openFolderRef;
  Icon closedFolderRef;
  Icon documentRef;

  Icon disOpenBook;
  Icon disClosedBook;
  Icon disOpenFolder;
  Icon disClosedFolder;
  Icon disDocument;
  Icon disOpenFolderRef;
  Icon disClosedFolderRef;
  Icon disDocumentRef;

  /** initialize the document Tree cell Renderer */
  public STDocumentTreeRenderer() {
    closedBook = new ImageIcon(this.getClass().getResource("/images/closedBook1.jpg"));
    openFolder = new ImageIcon(this.getClass().getResource("/images/openFolder1.jpg"));
    closedFolder = new ImageIcon(this.getClass().getResource("/images/closedFolder1.jpg"));
    document = new ImageIcon(this.getClass().getResource("/images/document1.jpg"));
    openFolderRef = new ImageIcon(this.getClass().getResource("/images/openFolderRef1.jpg"));
    closedFolderRef = new ImageIcon(this.getClass().getResource("/images/closedFolderRef1.jpg"));
    documentRef = new ImageIcon(this.getClass().getResource("/images/documentRef1.jpg"));

    disOpenBook = new ImageIcon(this.getClass().getResource("/images/d_openBook1.jpg"));
    disClosedBook = new ImageIcon(this.getClass().getResource("/images/d_closedBook1.jpg"));
    disOpenFolder = new ImageIcon(this.getClass().getResource("/images/d_openFolder1.jpg"));
    disClosedFolder = new ImageIcon(this.getClass().getResource("/images/d_closedFolder1.jpg"));
    disDocument = new ImageIcon(this.getClass().getResource("/images/d_document1.jpg"));
    disOpenFolderRef = new ImageIcon(this.getClass().getResource("/images/d_openFolderRef1.jpg"));
    disClosedFolderRef = new ImageIcon(this.getClass().getResource("/images/d_closedFolderRef1.jpg"));
    disDocumentRef = new ImageIcon(this.getClass().getResource("/images/d_documentRef1.jpg"));
  }

  /** set a tree cell component. calls the superclass method */
  public Component getTreeCellRendererComponent(JTree tree, Object value, 
                        boolean sel,boolean expanded,boolean leaf,int row,boolean hasFocus) {    
     // Called first so the text, selection colours and default icons are in place; the checks
     // below only replace icons.
     super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
     // set the icon string according to node
     String classType = value.getClass().getName();
     // Matching exact class names keeps out subclasses of these nodes, and anything that is not
     // one of them is never cast to STNode.
     if(classType.compareTo("st.paperharbour.gui.tree.STTreeRoot") == 0 ||
        classType.compareTo("st.paperharbour.gui.tree.STLibraryNode") == 0 ||
        classType.compareTo("st.paperharbour.gui.tree.STGroupNode") == 0 ||
        classType.compareTo("st.paperharbour.gui.tree.STDocumentNode") == 0 ||
        classType.compareTo("st.paperharbour.gui.tree.STReferenceNode") == 0) { 
    
       STNode node = (STNode)value;       
       // These are separate ifs rather than else-ifs, but each accepted class returns true from at
       // most one of isRoot, isLibrary, isGroup, isDocument and isReference. The library and group
       // pairs split on expanded, so only one branch sets the icon.
       if(node.isRoot()) {
         setIcon(null);
         setDisabledIcon(null);
       }       
       if(node.isLibrary() && expanded) {
         setIcon(openBook);
         setDisabledIcon(disOpenBook);
       }
       if(node.isLibrary() && !expanded) {
         setIcon(closedBook);
         setDisabledIcon(disClosedBook);
       }
       if(node.isGroup() && expanded) {
         setIcon(openFolder);
         setDisabledIcon(disOpenFolder);
       }
       if(node.isGroup() && !expanded) {
         setIcon(closedFolder);
         setDisabledIcon(disClosedFolder);
       }
       if(node.isDocument()) {
         setIcon(document);
         setDisabledIcon(disDocument);
       }
       if(node.isReference()) {
         // The cast holds because STReferenceNode is the only accepted class whose isReference
         // returns true.
         STReference ref = ((STReferenceNode)node).getData();
         // a reference to a group is shown as a folder
         if (ref.getType() == STReference.REF_GROUP) {
           if(expanded) {
             setIcon(closedFolderRef);
             setDisabledIcon(disClosedFolderRef);
           }
           else {
             setIcon(closedFolderRef);
             setDisabledIcon(disClosedFolderRef);
           }           
         }
         // A reference whose type is neither REF_GROUP nor REF_DOCUMENT keeps the icon set by the
         // superclass call.
         if (ref.getType() == STReference.REF_DOCUMENT) {
           setIcon(documentRef);
           setDisabledIcon(disDocumentRef);
         }
       }
     }

     // The same component is returned for every cell and reconfigured on each call, as
     // DefaultTreeCellRenderer is designed to work.
     return this;
   }
}
