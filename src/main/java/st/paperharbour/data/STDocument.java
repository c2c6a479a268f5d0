/*
 * Represents one document inside a group, with its descriptive texts and its integer flags for
 * review, encryption, frozen state and release. An object is made either for an existing tag or,
 * from the group alone, with a fresh tag taken from the database. retrieveData then fills the
 * fields from the database, and createData and updateData pass the whole object to SQLHandler to
 * insert or update it. The document number combines the group's library code, the group number and
 * the tag.
 */
package st.paperharbour.data;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import st.common.data.STDataStructure;
import st.paperharbour.database.SQLHandler;
import st.paperharbour.global.STGlobal;

public class STDocument
    extends STDataStructure
    {
    String dCreationDate;
    String dCreator;
    String dDescription;
    String dDistribution;
    /**
     * Flags are kept as ints and read with getInt; this class gives their values no meaning of its
     * own.
     */
    int dEncryption;
    int dFrozen;
    STGroup dGroup;
    String dInformation;
    String dName;
    int dReleaseDocument;
    int dReview;
    String dReviewer;
    String dSecurityCode;
    String dTag;
    String dType;

    /**
     * Used for a document that already exists. Only group and tag are set, and the other fields
     * stay null or zero until retrieveData or the setters fill them.
     */
    public STDocument(STGroup group, String tag)
        {
        dGroup = group;
        dTag = tag;
        }

    /**
     * Used for a new document. The group is stored first so that the object passed to the next-ID
     * query already carries it. If the query fails, the exception is shown, the tag stays null and
     * the constructor still returns normally.
     */
    public STDocument(STGroup group)
        {
        dGroup = group;
        try
            {
            dTag = generateDocumentTag();
            }
        catch (SQLException ex)
            {
            STGlobal.showException(ex);
            }
        }

    @Override
    public void createData() throws SQLException
        {
        SQLHandler.queryAddDocument(this);
        }

    /**
     * Opens a statement only for this lookup and closes it once the ID has been read.
     */
    private String generateDocumentTag() throws SQLException
        {
        Statement s = SQLHandler.openNewStatement();
        String id = SQLHandler.queryGetNextDocumentID(s, this);
        s.close();
        return id;
        }

    public String getCreationDate()
        {
        return dCreationDate;
        }

    public String getCreator()
        {
        return dCreator;
        }

    public String getDescription()
        {
        return dDescription;
        }

    public String getDistributionList()
        {
        return dDistribution;
        }

    /**
     * Joins library code, group number and tag with no separator, so library code LIB, group 0001
     * and tag 05 give LIB000105. A null tag appears as the text null, and a null group throws a
     * NullPointerException.
     */
    public String getDocumentNumber()
        {
        return dGroup.getLibrary().getCode() + dGroup.getGroupNumber() + dTag;
        }

    public int getEncryptionFlag()
        {
        return dEncryption;
        }

    public int getFrozenFlag()
        {
        return dFrozen;
        }

    public STGroup getGroup()
        {
        return dGroup;
        }

    public String getInformationList()
        {
        return dInformation;
        }

    public String getName()
        {
        return dName;
        }

    public int getReleaseFlag()
        {
        return dReleaseDocument;
        }

    public int getReviewFlag()
        {
        return dReview;
        }

    public String getReviewer()
        {
        return dReviewer;
        }

    public String getSecurityCode()
        {
        return dSecurityCode;
        }

    public String getTag()
        {
        return dTag;
        }

    public String getType()
        {
        return dType;
        }

    @Override
    public void retrieveData() throws SQLException
        {
        Statement statement = SQLHandler.openNewStatement();
        ResultSet rs = SQLHandler.queryGetDocumentData(statement, this);
        // Each row overwrites every field, so with several rows the last one wins. With no rows
        // the fields keep their earlier values.
        while (rs.next())
            {
            dCreator = rs.getString("CREATOR");
            dCreationDate = rs.getString("CREATION_DATE");
            dName = rs.getString("DOCUMENT_NAME");
            dType = rs.getString("DOCUMENT_TYPE");
            dSecurityCode = rs.getString("SECURITY_CODE");
            dReviewer = rs.getString("REVIEWER");
            dDescription = rs.getString("DOCUMENT_DESCRIPTION");
            dDistribution = rs.getString("DISTRIBUTION_LIST");
            dInformation = rs.getString("INFORMATION_LIST");
            dReview = rs.getInt("REVIEW_FLAG");
            dEncryption = rs.getInt("ENCRYPTION_FLAG");
            dFrozen = rs.getInt("FROZEN_FLAG");
            dReleaseDocument = rs.getInt("RELEASE_FLAG");
            }
        statement.close();
        }

    public void setCreationDate(String creationDate)
        {
        this.dCreationDate = creationDate;
        }

    public void setCreator(String creator)
        {
        this.dCreator = creator;
        }

    public void setDescription(String description)
        {
        this.dDescription = description;
        }

    public void setDistributionList(String d)
        {
        this.dDistribution = d;
        }

    public void setEncryptionFlag(int encryption)
        {
        this.dEncryption = encryption;
        }

    public void setFrozenFlag(int frozen)
        {
        this.dFrozen = frozen;
        }

    public void setInformationList(String i)
        {
        this.dInformation = i;
        }

    public void setName(String name)
        {
        this.dName = name;
        }

    public void setReleaseFlag(int release)
        {
        this.dReleaseDocument = release;
        }

    public void setReviewFlag(int review)
        {
        this.dReview = review;
        }

    public void setReviewer(String reviewer)
        {
        this.dReviewer = reviewer;
        }

    public void setSecurityCode(String securityCode)
        {
        this.dSecurityCode = securityCode;
        }

    public void setType(String t)
        {
        this.dType = t;
        }

    @Override
    public void updateData() throws SQLException
        {
        SQLHandler.queryUpdateDocument(this);
        }
    }
