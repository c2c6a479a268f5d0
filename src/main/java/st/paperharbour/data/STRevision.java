/*
 * Represents one revision of a document: its author, comment, check-in date, acceptance flag and
 * the file record that holds its content. A new check-in is built with all its values and stamped
 * with the current time. The two-argument constructor names an existing revision for retrieveData
 * to load. acceptRevision and rejectRevision put the review comment in front, set the flag and
 * store the change, and rejection also moves the file in the archive.
 */
package st.paperharbour.data;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

import st.common.data.STDataStructure;
import st.paperharbour.database.SQLHandler;
import st.paperharbour.errorhandling.STException;
import st.paperharbour.file.STArchive;

public class STRevision
    extends STDataStructure
    {
    int rAcceptFlag;
    String rAuthor;
    String rCheckInDate;
    String rComment;
    STDocument rDocument;
    STRevisionFile rFileData;
    String rRevisionNumber;

    public STRevision(STDocument document, STRevisionFile fileData, String revisionNumber, String author, String creationDate, String comment)
        {
        this.rDocument = document;
        this.rFileData = fileData;
        this.rRevisionNumber = revisionNumber;
        this.rAuthor = author;
        this.rComment = comment;
        // A new revision starts with flag 1, the same value acceptRevision sets; rejectRevision
        // sets 2.
        this.rAcceptFlag = 1;
        Date timestamp = new Date();
        SimpleDateFormat df = new SimpleDateFormat();
        // The check-in date is the local time at construction, formatted as year-month-day and
        // 24-hour time with seconds.
        df.applyPattern("yyyy-MM-dd HH:mm:ss");
        this.rCheckInDate = df.format(timestamp);
        }

    public STRevision(STDocument document, String revisionNumber)
        {
        this.rDocument = document;
        this.rRevisionNumber = revisionNumber;
        }

    public void acceptRevision(String reviewComment) throws SQLException
        {
        // The review comment goes first, in brackets on its own line: review ok on comment draft
        // gives "[ok]\ndraft". A null comment appears as the text null.
        rComment = "[" + reviewComment + "]\n" + rComment;
        rAcceptFlag = 1;
        SQLHandler.queryUpdateRevision(this);
        }

    @Override
    public void createData() throws SQLException
        {
        // The statement is opened for this insert alone and closed after it.
        Statement s = SQLHandler.openNewStatement();
        SQLHandler.queryAddRevision(s, this);
        s.close();
        }

    public int getAcceptFlag()
        {
        return rAcceptFlag;
        }

    public String getAuthor()
        {
        return rAuthor;
        }

    public String getCheckInDate()
        {
        return rCheckInDate;
        }

    public String getComment()
        {
        return rComment;
        }

    public STDocument getDocument()
        {
        return rDocument;
        }

    public STRevisionFile getRevisionFile()
        {
        return rFileData;
        }

    public String getRevisionNumber()
        {
        return rRevisionNumber;
        }

    public void rejectRevision(String reviewComment) throws SQLException, STException
        {
        rComment = "[" + reviewComment + "]\n" + rComment;
        // 2: rejected, neither awaiting review (0) nor accepted (1)
        rAcceptFlag = 2;
        // The reference is saved before the reject query, because the file is moved from this old
        // reference to whatever rFileData holds once the query has returned.
        String fileReference = rFileData.getFileReference();
        SQLHandler.queryRejectRevision(this);
        STArchive.moveFile(fileReference, rFileData.getFileReference());
        }

    @Override
    public void retrieveData() throws SQLException
        {
        Statement statement = SQLHandler.openNewStatement();
        ResultSet rs = SQLHandler.queryGetRevisionData(statement, rDocument, rRevisionNumber);
        // Each row replaces the file record and loads it, so the last row wins. With no rows the
        // revision keeps its earlier values, including rFileData.
        while (rs.next())
            {
            rAuthor = rs.getString("AUTHOR");
            rCheckInDate = rs.getString("CHECK_IN_DATE");
            rComment = rs.getString("COMMENT");
            rAcceptFlag = rs.getInt("APPROVED_FLAG");
            rFileData = new STRevisionFile(rs.getString("FILE_REFERENCE"));
            rFileData.retrieveData();
            }
        statement.close();
        }

    public void setAcceptFlag(int f)
        {
        rAcceptFlag = f;
        }

    public void setRevisionNumber(String n)
        {
        rRevisionNumber = n;
        }
    }
