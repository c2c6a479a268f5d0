/*
 * Holds the file record behind a revision: a reference, the format name and the file path. Built
 * from a reference alone, it gets its format and path from retrieveData; built with all three
 * values, it needs no lookup.
 */
package st.paperharbour.data;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import st.common.data.STDataStructure;
import st.paperharbour.database.SQLHandler;

public class STRevisionFile
    extends STDataStructure
    {
    String rFile;
    String rFileReference;
    String rFormat;

    public STRevisionFile(String fileReference)
        {
        this.rFileReference = fileReference;
        }

    public STRevisionFile(String fileReference, String format, String file)
        {
        this.rFileReference = fileReference;
        this.rFormat = format;
        this.rFile = file;
        }

    public String getFile()
        {
        return rFile;
        }

    public String getFileReference()
        {
        return rFileReference;
        }

    public String getFormat()
        {
        return rFormat;
        }

    /**
     * Only the reference changes; format and path keep their values.
     */
    public void replaceFileReference(String newReference)
        {
        this.rFileReference = newReference;
        }

    @Override
    public void retrieveData() throws SQLException
        {
        Statement statement = SQLHandler.openNewStatement();
        ResultSet rs = SQLHandler.queryGetRevisionFileData(statement, rFileReference);
        // Each row overwrites format and path, so the last row wins. With no rows both keep their
        // earlier values.
        while (rs.next())
            {
            rFormat = rs.getString("FORMAT_NAME");
            rFile = rs.getString("FILE_PATH");
            }
        statement.close();
        }
    }
