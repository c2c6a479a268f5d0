/*
 * Represents a group within a library, with its name, description, department and creation date. A
 * group is built either for a known number or, from the library alone, with a new number taken
 * from the database. retrieveData loads the other fields, and createData and updateData pass the
 * object to SQLHandler.
 */
package st.paperharbour.data;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import st.common.data.STDataStructure;
import st.paperharbour.database.SQLHandler;
import st.paperharbour.global.STGlobal;

public class STGroup
    extends STDataStructure
    {
    String gCreationDate;
    String gDepartment;
    String gDescription;
    STLibrary gLibrary;
    String gName;
    String gNumber;

    public STGroup(STLibrary library, String groupNumber)
        {
        this.gLibrary = library;
        this.gNumber = groupNumber;
        }

    /**
     * The library is stored before the number query so that the object passed to it already
     * carries its library. If the query fails, the exception is shown and the number stays null.
     */
    public STGroup(STLibrary library)
        {
        this.gLibrary = library;
        try
            {
            gNumber = generateGroupNumber();
            }
        catch (SQLException ex)
            {
            STGlobal.showException(ex);
            }
        }

    @Override
    public void createData() throws SQLException
        {
        SQLHandler.queryAddGroup(this);
        }

    private String generateGroupNumber() throws SQLException
        {
        Statement s = SQLHandler.openNewStatement();
        String id = SQLHandler.queryGetNextGroupID(s, this);
        s.close();
        return id;
        }

    public String getCreationDate()
        {
        return gCreationDate;
        }

    public String getDepartment()
        {
        return gDepartment;
        }

    public String getDescription()
        {
        return gDescription;
        }

    public String getGroupNumber()
        {
        return gNumber;
        }

    /**
     * Library code followed by the group number with no separator. This is the same prefix that
     * STDocument uses for its document number.
     */
    public String getGroupString()
        {
        return getLibrary().getCode() + getGroupNumber();
        }

    public STLibrary getLibrary()
        {
        return gLibrary;
        }

    public String getName()
        {
        return gName;
        }

    @Override
    public void retrieveData() throws SQLException
        {
        Statement statement = SQLHandler.openNewStatement();
        ResultSet rs = SQLHandler.queryGetGroupData(statement, this);

        // Only the first row is read, and nothing checks that such a row exists, so this method
        // relies on the group already being stored.
        rs.next();
        gName = rs.getString("GROUP_NAME");
        gDescription = rs.getString("GROUP_DESCRIPTION");
        gDepartment = rs.getString("GROUP_DEPARTMENT");
        gCreationDate = rs.getString("CREATION_DATE");
        statement.close();
        }

    public void setCreationDate(String date)
        {
        gCreationDate = date;
        }

    public void setDepartment(String d)
        {
        gDepartment = d;
        }

    public void setDescription(String description)
        {
        gDescription = description;
        }

    public void setName(String name)
        {
        gName = name;
        }

    @Override
    public void updateData() throws SQLException
        {
        SQLHandler.queryUpdateGroup(this);
        }
    }
