/*
 * Represents a link from a group to another group or to a single document. It stores the target's
 * library code, group number, document tag and security code. The two target constructors copy
 * those fields from the target and take a new reference ID from the database. The string
 * constructor is for an existing reference, which retrieveData fills in. createData validates the
 * reference before inserting it, and removeData deletes it.
 */
package st.paperharbour.data;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import st.common.data.STDataStructure;
import st.paperharbour.database.SQLHandler;
import st.paperharbour.errorhandling.STException;
import st.paperharbour.global.STGlobal;

public class STReference
    extends STDataStructure
    {
    /**
     * Values of rType, stored in the REFERENCE_TYPE column.
     */
    public final static int REF_GROUP = 0;
    public final static int REF_DOCUMENT = 1;
    STGroup rGroup;
    String rName;
    String rReference;
    int rType;
    String refDocument;
    String refGroup;
    String refLibrary;
    String refSecurity;

    public STReference(STGroup group, String ref)
        {
        rGroup = group;
        rReference = ref;
        }

    /**
     * Group and type are assigned before getReferenceID, so the object passed to the ID query
     * already carries them. The name and target fields are set afterwards.
     */
    public STReference(STGroup group, STDocument target)
        {
        rGroup = group;
        rType = REF_DOCUMENT;
        rReference = getReferenceID();
        rName = target.getName();
        refLibrary = target.getGroup().getLibrary().getCode();
        refGroup = target.getGroup().getGroupNumber();
        refDocument = target.getTag();
        refSecurity = target.getSecurityCode();
        }

    public STReference(STGroup group, STGroup target)
        {
        rGroup = group;
        rType = REF_GROUP;
        rReference = getReferenceID();
        rName = target.getName();
        refLibrary = target.getLibrary().getCode();
        refGroup = target.getGroupNumber();
        //reference to all documents in group
        refDocument = "**";
        // A group reference has no single document to take a security code from, so it gets the
        // fixed code ALL together with the document placeholder above.
        refSecurity = "ALL";
        }

    @Override
    public void createData() throws SQLException, STException
        {
        // Validation runs first, so a self-reference or a duplicate throws STException before
        // anything is inserted.
        validateReference();
        SQLHandler.queryAddReference(this);
        }

    public STGroup getGroup()
        {
        return rGroup;
        }

    public String getName()
        {
        return rName;
        }

    public String getRefDocument()
        {
        return refDocument;
        }

    public String getRefGroup()
        {
        return refGroup;
        }

    public String getRefLibrary()
        {
        return refLibrary;
        }

    public String getRefSecurity()
        {
        return refSecurity;
        }

    public String getReference()
        {
        return rReference;
        }

    /**
     * Returns the next ID from the database. If the query fails, it shows the exception and
     * returns null, and that null then stays in rReference.
     */
    private String getReferenceID()
        {
        String id = "";
        try
            {
            Statement s = SQLHandler.openNewStatement();
            id = SQLHandler.queryGetNextReferenceID(s, this);
            s.close();
            return id;
            }
        catch (SQLException e)
            {
            STGlobal.showException(e);
            }
        return null;
        }

    public int getType()
        {
        return rType;
        }

    @Override
    public void removeData() throws SQLException
        {
        SQLHandler.queryRemoveReference(this);
        }

    @Override
    public void retrieveData() throws SQLException
        {
        Statement statement = SQLHandler.openNewStatement();
        ResultSet rs = SQLHandler.queryGetReferenceData(statement, this);
        // Each row overwrites the fields, so the last row wins. refSecurity is not read here and
        // keeps whatever value it had.
        while (rs.next())
            {
            rType = rs.getInt("REFERENCE_TYPE");
            rName = rs.getString("REFERENCE_NAME");
            refLibrary = rs.getString("REF_LIBRARY");
            refGroup = rs.getString("REF_GROUP");
            refDocument = rs.getString("REF_DOCUMENT");
            }
        statement.close();
        }

    @Override
    public void updateData() throws SQLException
        {
        }

    /**
     * Rejects the reference when its target lies in the same library and group as the owning
     * group. This also covers a document inside that same group. It also rejects the reference
     * when SQLHandler reports that a matching one already exists. Both errors carry messages
     * looked up through STGlobal.strError.
     */
    private void validateReference() throws STException, SQLException
        {
        //cant reference to self...
        if (sameString(rGroup.getLibrary().getCode(), refLibrary) && sameString(rGroup.getGroupNumber(), refGroup))
            {
            throw new STException(STGlobal.strError("USR_GENERAL_REFERENCE_ERROR"));
            }

        if (SQLHandler.doesReferenceExist(this))
            {
            throw new STException(STGlobal.strError("USR_DUPLICATE_REFERENCE_ERROR"));
            }
        }

    /**
     * Compares two strings where either may be null; two nulls count as equal.
     */
    private static boolean sameString(String first, String second)
        {
        return first == null ? second == null : first.equals(second);
        }
    }
