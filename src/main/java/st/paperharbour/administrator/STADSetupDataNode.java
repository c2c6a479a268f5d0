/*
 * Leaf node of the setup tree holding two text fields and an integer active value. fieldA is also
 * the node's user object, so setFieldA changes what the tree shows.
 */
package st.paperharbour.administrator;

public class STADSetupDataNode extends STADNode
{
	int nActive;
	String nFieldA;
	String nFieldB;

	public STADSetupDataNode(int nodeType, String fieldA, String fieldB, int active)
	{
		super(fieldA);
		// Replaces the NODE_ROOT default with the caller's type.
		this.type = nodeType;
		this.nFieldA = fieldA;
		this.nFieldB = fieldB;
		this.nActive = active;
	}

	public int getActive()
	{
		return nActive;
	}

	public boolean getAllowsChildren()
	{
		return false;
	}

	public String getFieldA()
	{
		return this.nFieldA;
	}

	public String getFieldB()
	{
		return this.nFieldB;
	}

	public boolean isLeaf()
	{
		return true;
	}

	public void setActive(int active)
	{
		this.nActive = active;
	}

	public void setFieldA(String name)
	{
		this.nFieldA = name;
		this.setUserObject(name);
	}

	public void setFieldB(String name)
	{
		this.nFieldB = name;
	}

}
