/*
 * Empty base type whose create, retrieve, remove and update hooks do nothing unless a subclass
 * overrides them.
 */
package st.common.data;

public class STDataStructure {
	public STDataStructure() {
	}
  
  public void createData() throws Exception {}
  public void retrieveData() throws Exception {}
  public void removeData() throws Exception {}
  public void updateData() throws Exception {}
}
