/*
 * Represents a library identified by its code, with a name and an active flag. Unlike the other
 * data classes here, its create, retrieve and update methods declare no SQLException. retrieveData
 * catches any exception and shows it through STGlobal.
 */
package st.paperharbour.data;

import java.sql.ResultSet;
import java.sql.Statement;

import st.common.data.STDataStructure;
import st.paperharbour.database.SQLHandler;
import st.paperharbour.global.STGlobal;

public class STLibrary
    extends STDataStructure
    {
    protected int lActive;
    protected String lCode;
    protected String lName;

    public STLibrary(String code, String name, int active)
        {
        this.lCode = code;
        this.lName = name;
        this.lActive = active;
        }

    /**
     * Leaves the name null and the flag 0 until retrieveData runs, and isActive reports 0 as
     * inactive.
     */
    public STLibrary(String code)
        {
        lCode = code;
        }

    @Override
    public void createData()
        {
        // Only code and name are passed, so the active flag is not part of the insert.
        SQLHandler.queryAddLibrary(lCode, lName);
        }

    public String getCode()
        {
        return lCode;
        }

    public String getName()
        {
        return lName;
        }

    /**
     * Only the value 1 counts as active; 0 or any other value does not.
     */
    public boolean isActive()
        {
        return lActive == 1;
        }

    @Override
    public void retrieveData()
        {
        try
            {
            Statement statement = SQLHandler.openNewStatement();
            ResultSet rs = SQLHandler.queryGetLibrary(statement, lCode);
            rs.next();
            lName = rs.getString("LIBRARY_NAME");
            lActive = rs.getInt("ACTIVE_FLAG");
            statement.close();
            }
        catch (Exception e)
            {
            STGlobal.showException(e);
            }
        }

    public void setName(String name)
        {
        lName = name;
        }

    @Override
    public void updateData()
        {
        SQLHandler.queryUpdateLibrary(lCode, lName, lActive);
        }
    }
