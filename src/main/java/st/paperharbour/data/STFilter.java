/*
 * Collects search criteria for groups and documents and turns them into SQL condition fragments.
 * Each setter passes its value through SQLHandler.sqlStr before storing it. The two get methods
 * emit one AND condition for each criterion that is not the empty string. Every criterion starts
 * empty, so a new filter yields two empty fragments.
 */
package st.paperharbour.data;

import st.paperharbour.database.SQLHandler;

public class STFilter
    {
    String fDocumentCreationDateA;
    String fDocumentCreationDateB;
    String fDocumentCreator;
    String fDocumentSecurity;
    String fDocumentType;
    String fGroupCreationDateA;
    String fGroupCreationDateB;
    String fGroupDepartment = "";
    String fRelease;

    public STFilter()
        {
        fGroupCreationDateA = "";
        fGroupCreationDateB = "";
        fDocumentType = "";
        fDocumentSecurity = "";
        fDocumentCreator = "";
        fDocumentCreationDateA = "";
        fDocumentCreationDateB = "";
        fRelease = "";
        }

    /**
     * Each condition begins with AND and ends with a space, so the fragment can follow an existing
     * WHERE condition and the conditions chain together. Criteria are added in this order: type,
     * security, creator, release, then the date range.
     */
    public String getDocumentFilterSQL()
        {
        String sql = "";
        if (fDocumentType.compareTo("") != 0)
            sql += "AND DOCUMENT_TYPE = '" + fDocumentType + "' ";
        if (fDocumentSecurity.compareTo("") != 0)
            sql += "AND SECURITY_CODE = '" + fDocumentSecurity + "' ";
        if (fDocumentCreator.compareTo("") != 0)
            sql += "AND CREATOR = '" + fDocumentCreator + "' ";

        if (fRelease.compareTo("") != 0)
            {
            // RELEASE_FLAG is compared against the value in quotes, exactly as it was given to
            // setRelease.
            sql += "AND RELEASE_FLAG = '" + fRelease + "' ";
            }

        // The start date is exclusive and the end date is inclusive to the end of that day. From A
        // and to B give CREATION_DATE > 'A' AND CREATION_DATE <= 'B 23:59:59'. Either bound may be
        // left empty on its own.
        if (fDocumentCreationDateA.compareTo("") != 0)
            sql += "AND CREATION_DATE > '" + fDocumentCreationDateA + "' ";
        if (fDocumentCreationDateB.compareTo("") != 0)
            sql += "AND CREATION_DATE <= '" + fDocumentCreationDateB + " 23:59:59' ";
        return sql;
        }

    /**
     * Follows the same scheme as getDocumentFilterSQL, here for the department and the group date
     * range.
     */
    public String getGroupFilterSQL()
        {
        String sql = "";
        if (fGroupDepartment.compareTo("") != 0)
            sql += "AND GROUP_DEPARTMENT = '" + fGroupDepartment + "' ";
        if (fGroupCreationDateA.compareTo("") != 0)
            sql += "AND CREATION_DATE > '" + fGroupCreationDateA + "' ";
        if (fGroupCreationDateB.compareTo("") != 0)
            sql += "AND CREATION_DATE <= '" + fGroupCreationDateB + " 23:59:59' ";
        return sql;
        }

    public void setCreator(String c)
        {
        fDocumentCreator = SQLHandler.sqlStr(c);
        }

    public void setDocumentCreationDate(String from, String to)
        {
        fDocumentCreationDateA = SQLHandler.sqlStr(from);
        fDocumentCreationDateB = SQLHandler.sqlStr(to);
        }

    public void setDocumentType(String t)
        {
        fDocumentType = SQLHandler.sqlStr(t);
        }

    public void setGroupCreationDate(String from, String to)
        {
        fGroupCreationDateA = SQLHandler.sqlStr(from);
        fGroupCreationDateB = SQLHandler.sqlStr(to);
        }

    /**
     * Sets the same two fields as setGroupCreationDate.
     */
    public void setGroupDate(String from, String to)
        {
        fGroupCreationDateA = SQLHandler.sqlStr(from);
        fGroupCreationDateB = SQLHandler.sqlStr(to);
        }

    public void setGroupDepartment(String d)
        {
        fGroupDepartment = SQLHandler.sqlStr(d);
        }

    public void setRelease(String r)
        {
        fRelease = SQLHandler.sqlStr(r);
        }

    public void setSecurityClass(String s)
        {
        fDocumentSecurity = SQLHandler.sqlStr(s);
        }
    }
