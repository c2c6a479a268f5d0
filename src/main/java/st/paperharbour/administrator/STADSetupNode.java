/*
 * Tree node for one setup group: it keeps the group label it was built with and always reports
 * that it can hold children.
 */
package st.paperharbour.administrator;

public class STADSetupNode extends STADNode {
   String sGroup;
   public STADSetupNode(String setupGroup) {
      super(setupGroup);
      sGroup = setupGroup;
      type = NODE_SETUP;
   }

   public boolean getAllowsChildren(){
      return true;
   }

   public String getSetupGroup(){
     return sGroup;
   }

   public boolean isLeaf(){
      return false;
   }

}
