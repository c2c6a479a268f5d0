package st.common.data;

/**
 * Base type whose data hooks do nothing unless a subclass overrides them.
 */
public class STDataStructure {
	public STDataStructure() {
	}
  
  public void createData() throws Exception {}
  public void retriveData() throws Exception {}
  public void updateData() throws Exception {}
}
