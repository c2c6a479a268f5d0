/*
 * Gathers the program's database access into static methods that build SQL text by concatenation
 * and run it through one shared handle. Reads go through sqlQuery, which passes the text and a
 * caller-supplied Statement to the static DatabaseHandler. Writes go through sqlUpdate, which
 * sends the text to the global server interface instead. Methods that open their own Statement
 * close it on their normal path, while methods that take a Statement return a ResultSet the caller
 * must read before closing or reusing it. The handle must be set through the constructor or
 * setDatabaseHandle before any read, script run or statement.
 */
package st.paperharbour.database;

import java.io.BufferedReader;
import java.io.FileReader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import st.common.database.DatabaseHandler;
import st.paperharbour.data.STDocument;
import st.paperharbour.data.STGroup;
import st.paperharbour.data.STReference;
import st.paperharbour.data.STRevision;
import st.paperharbour.data.STRevisionFile;
import st.paperharbour.data.STUserData;
import st.paperharbour.errorhandling.STException;
import st.paperharbour.global.STGlobal;

public class SQLHandler {
    /**
     * Named lock strings for queryLockTable and queryUnlockTable. The database matches named locks
     * by exact text, so every caller must use the same string for the same lock.
     */
    public static String AUDIT_TRAIL_LOCK = "AUDIT_TRAIL_LOCK";
    public static String DOCUMENT_LOCK = "DOCUMENT_LOCK";
    public static String GROUP_LOCK = "GROUP_LOCK";
    public static String REVISION_LOCK = "REVISION_LOCK";
    /**
     * Shared by every instance and every static method. It is null until the constructor or
     * setDatabaseHandle runs, and sqlQuery, openNewStatement, processScriptFile and closeDatabase
     * all go through it.
     */
    private static DatabaseHandler hDatabase = null;
    
    
    /**
     * Constructing an instance only replaces the static handle, so the most recently constructed
     * handler serves all callers.
     */
    public SQLHandler(DatabaseHandler dbH) {
        hDatabase = dbH;
    }
    
    
    /**
     * Returns one more than the largest FILE_REFERENCE, read by its column label. On an empty
     * FILE_LINK table MAX yields SQL NULL, which getLong reads as 0, so the result is 1. With a
     * maximum of 41 the result is 42. The caller's Statement is used and left open.
     */
    public static long XqueryGetNextRevisionFileRef(Statement statement) throws SQLException {
        ResultSet rs;
        rs = sqlQuery("SELECT MAX(FILE_REFERENCE) FROM FILE_LINK", statement);
        rs.next();
        return (rs.getLong("MAX(FILE_REFERENCE)")+1);
    }
    
    //Clears the audit trail
    public static boolean clearAuditTrail() throws SQLException{
        // The result is sqlUpdate's flag, which is false when the server interface raised an
        // error.
        return sqlUpdate("DELETE FROM AUDIT_TRAIL");
    }
    
    public static boolean closeDatabase() {
        // Returns false when no handle was ever set, so callers can tell that nothing was closed.
        // The handle stays assigned after closing.
        if (hDatabase!=null) {
            hDatabase.closeDatabase();
            return true;
        }
        return false;
    }
    
    public static boolean doesReferenceExist(STReference ref) throws SQLException {
        ResultSet rs;
        Statement s = openNewStatement();
        String sql;
        // Group-type references point at a whole group, so they match on referenced library and
        // group alone. Other types also compare the referenced document; a reference to library
        // AB, group 0001, document 05 adds REF_DOCUMENT = '05'.
        if (ref.getType()==STReference.REF_GROUP) {
            sql = "SELECT COUNT(*) FROM REFERENCE_DATA WHERE"
            + " REF_LIBRARY = '" + sqlStr(ref.getRefLibrary()) + "' AND "
            + "REF_GROUP = '" + sqlStr(ref.getRefGroup()) + "'";
        }
        else
            sql = "SELECT COUNT(*) FROM REFERENCE_DATA WHERE"
            + " REF_LIBRARY = '" + sqlStr(ref.getRefLibrary()) + "' AND "
            + "REF_GROUP = '" + sqlStr(ref.getRefGroup()) + "' AND "
            + "REF_DOCUMENT = '" + sqlStr(ref.getRefDocument()) + "'";
        
        // Both branches are then narrowed to the owning library, owning group and the same type.
        // The same target stored under another group or with another type does not count.
        sql += " AND LIBRARY_CODE = '" + sqlStr(ref.getGroup().getLibrary().getCode()) + "' AND "
        + "GROUP_CODE = '" + sqlStr(ref.getGroup().getGroupNumber()) + "' AND "
        + "REFERENCE_TYPE = '" + ref.getType() + "'";
        
        rs = sqlQuery(sql, s);
        // A COUNT(*) query always yields one row, so next() is called without a check. The value
        // must be read before close(), because closing a Statement also closes its ResultSet under
        // JDBC.
        rs.next();
        
        int value = rs.getInt("COUNT(*)");
        s.close();
        
        return (value!=0);
    }
    
    public static boolean isUserReviewer(String sUsername) throws SQLException {
        ResultSet rs;
        Statement s = openNewStatement();
        // Counts documents whose REVIEWER column equals the name exactly; any count above zero
        // gives true.
        rs = sqlQuery("SELECT COUNT(*) FROM DOCUMENT_DATA WHERE REVIEWER = '" + sqlStr(sUsername) + "'", s);
        rs.next();
        
        int value = rs.getInt("COUNT(*)");
        
        s.close();
        
        return (value!=0);
    }
    
    //Opens a new statement object on the database
    public static Statement openNewStatement() {
        Statement statement = null;
        try {
            // If createStatement fails, the exception is shown and null is returned, so callers
            // receive null rather than an SQLException.
            statement = hDatabase.getConnection().createStatement();
        }
        catch (SQLException e) {
            STGlobal.showException(e);
        }
        return statement;
    }
    
    //Processes the file specified as containing SQL commands
    public static boolean processScriptFile(String file) {
        String line="";
        String errors="";
        // Line numbers start at 1 for the file's first line and advance for every line read, blank
        // lines included.
        int count=1;
        
        try {
            BufferedReader inFile = new BufferedReader(new FileReader(file));
            // Each line is sent on its own as one statement, so the file must hold one complete
            // statement per line.
            for (line = inFile.readLine();line!=null;line = inFile.readLine()) {
                boolean error = hDatabase.sendSQLUpdate(line);
                if (!error)
                    errors += "Error in Line:"
                    + count + "\n";
                count++;
            }
            STGlobal.debugOut(errors);
            // Returns true only when no line failed. An unreadable file or any thrown exception
            // gives false after its text is written to the debug output.
            return (errors.length()==0);
        }
        catch (Exception e) {
            STGlobal.debugOut(e.toString());
            return false;
        }
    }
    
    public static void queryAddDepartment(String department) {
        String query;
        
        // VALUES has no column list here, so the order of values must follow the table's own
        // column order; the same holds for the other positional inserts below.
        query = "INSERT INTO DEPARTMENTS VALUES('"
        + sqlStr(department) + "', 1)";
        sqlUpdate(query);
    }
    
    public static boolean queryAddDocument(STDocument document) throws SQLException {
        String query;
        // The four flags are written unquoted as numbers, and every text value goes through
        // sqlStr. The owning group's number and library code come last, in the table's column
        // order.
        query = "INSERT INTO DOCUMENT_DATA VALUES('"
                + sqlStr(document.getTag()) + "','"
                + sqlStr(document.getCreator()) + "','"
                + sqlStr(document.getCreationDate()) + "','"
                + sqlStr(document.getSecurityCode()) + "','"
                + sqlStr(document.getReviewer()) + "','"
                + sqlStr(document.getDescription()) + "',"
                + document.getReviewFlag() + ","
                + document.getReleaseFlag() + ","
                + document.getFrozenFlag() + ","
                + document.getEncryptionFlag() + ",'"
                + sqlStr(document.getName()) + "','"
                + sqlStr(document.getType()) + "','"
                + sqlStr(document.getDistributionList()) + "','"
                + sqlStr(document.getInformationList()) + "','"
                + sqlStr(document.getGroup().getGroupNumber()) + "','"
                + sqlStr(document.getGroup().getLibrary().getCode()) + "')";
        return (sqlUpdate(query));
        
    }
    
    public static void queryAddDocumentType(String name) {
        String query;
        query = "INSERT INTO DOCUMENT_TYPES VALUES('"
        + sqlStr(name) + "',1)";
        
        sqlUpdate(query);
    }
    
    public static void queryAddFormatType(String format, String viewer) {
        String query;
        query = "INSERT INTO FORMAT_TYPES VALUES('"
        + sqlStr(format) + "', '"
        + sqlStr(viewer)
        + "',1)";
        
        sqlUpdate(query);
    }
    
    public static boolean queryAddGroup(STGroup g) throws SQLException {
        // The unquoted 1 after the description fills GROUP_DATA's fourth column. The owning
        // library code and the creation date close the row.
        String query = "INSERT INTO GROUP_DATA VALUES('"
        + sqlStr(g.getGroupNumber()) + "',"
        + "'" + sqlStr(g.getName()) + "','"
        + sqlStr(g.getDescription()) + "',"
        + " " + 1 + ", '"
        + sqlStr(g.getDepartment()) + "','"
        + sqlStr(g.getLibrary().getCode()) + "','"
        + sqlStr(g.getCreationDate()) + "')";
        
        
        return (sqlUpdate(query));
    }
    
    public static void queryAddLibrary(String libCode, String libName) {
        String query;
        query = "INSERT INTO LIBRARIES VALUES('"
        + sqlStr(libCode) + "', '"
        + sqlStr(libName) + "', 1)";
        
        sqlUpdate(query);
    }
    
    public static void queryAddReference(STReference ref) {
        String query;
        // The first three values are the owning library, owning group and this reference's code.
        // These are the keys queryGetReferenceData and queryRemoveReference use to find the row.
        query = "INSERT INTO REFERENCE_DATA VALUES('"
        + sqlStr(ref.getGroup().getLibrary().getCode()) + "',"
        + "'" + sqlStr(ref.getGroup().getGroupNumber()) + "',"
        + "'" + sqlStr(ref.getReference()) + "',"
        + "'" + ref.getType() + "',"
        + "'" + sqlStr(ref.getName()) + "',"
        + "'" + sqlStr(ref.getRefLibrary()) + "',"
        + "'" + sqlStr(ref.getRefGroup()) + "',"
        + "'" + sqlStr(ref.getRefDocument()) + "',"
        + "'" + sqlStr(ref.getRefSecurity()) + "'"
        + ")";
        
        sqlUpdate(query);
    }
    
    public static boolean queryAddRevision(Statement statement, STRevision revision) throws SQLException {
        String query;
        STDocument document = revision.getDocument();
        STRevisionFile file = revision.getRevisionFile();
        
        // The FILE_LINK row is written before the REVISION_DATA row that points to it through the
        // same file reference. Only the second insert's success is returned.
        query = "INSERT INTO FILE_LINK VALUES('"
                + sqlStr(file.getFileReference()) + "', '"
                + sqlStr(file.getFile()) + "', '"
                + sqlStr(file.getFormat()) + "')";
        
        sqlUpdate(query);
        // The revision number is written unquoted as a numeric literal, so it must be text that
        // parses as a number, such as 2.01.
        query = "INSERT INTO REVISION_DATA VALUES('"
                + sqlStr(document.getTag()) + "',"
                + revision.getRevisionNumber() + ", '"
                + sqlStr(revision.getAuthor()) + "', '"
                + sqlStr(revision.getCheckInDate()) + "', '"
                + sqlStr(revision.getComment()) + "', '"
                + sqlStr(file.getFileReference()) + "', "
                + revision.getAcceptFlag() + ",'"
                + sqlStr(document.getGroup().getGroupNumber()) + "', '"
                + sqlStr(document.getGroup().getLibrary().getCode()) + "')";
        
        return (sqlUpdate(query));
    }
    
    public static void queryAddSecurityClass(String code, String name) {
        String query;
        query = "INSERT INTO SECURITY_CLASSES VALUES('"
        + sqlStr(code) + "', '"
        + sqlStr(name)
        + "')";
        
        sqlUpdate(query);
    }
    
    public static void queryAddUser(STUserData d, String password) {
        String query;
        query = "INSERT INTO USER_ID VALUES('"
        + sqlStr(d.getUserName()) + "','"
        + sqlStr(d.getRealName()) + "','"
        + sqlStr(d.getEmail()) + "','"
        + sqlStr(d.getUserRights()) + "')";
        
        sqlUpdate(query);
        
        // The credential row is keyed by the same user name as the profile row, and it stores the
        // result of MySQL's PASSWORD() function applied to the given password.
        query = "INSERT INTO SECTABLE VALUES('"
        + sqlStr(d.getUserName()) + "', PASSWORD('"
        + sqlStr(password)
        + "'))";
        
        sqlUpdate(query);
    }
    
    public static boolean queryCheckPassword(String username, String password) throws SQLException {
        ResultSet rs;
        Statement statement = openNewStatement();
        
        // The given password goes through PASSWORD() inside the query, so it is compared with the
        // value stored the same way by queryAddUser or queryUpdateUser. Any matching row means
        // success.
        rs = sqlQuery("SELECT * FROM SECTABLE WHERE SECTABLE_A = '" + sqlStr(username) + "' AND SECTABLE_B = PASSWORD('" + sqlStr(password) + "')", statement);
        if (rs.next()) {
            statement.close();
            return true;
        }
        else {
            statement.close();
            return false;
        }
    }
    
    public static boolean queryDepartmentExists(String dept) throws SQLException {
        Statement s = openNewStatement();
        ResultSet rs;
        
        // Matches the department name exactly. Like the other exists and in-use checks, it opens
        // its own Statement and closes it after reading the count.
        rs = sqlQuery("SELECT COUNT(*) FROM DEPARTMENTS WHERE DEPARTMENT = '" + sqlStr(dept) + "'",s);
        rs.next();
        int value = rs.getInt("COUNT(*)");
        s.close();
        return (value!=0);
    }
    
    public static boolean queryDepartmentInUse(String dept) throws SQLException {
        ResultSet rs;
        
        Statement s = openNewStatement();
        
        // A department counts as in use while at least one group names it in GROUP_DEPARTMENT.
        rs = sqlQuery("SELECT COUNT(*) FROM GROUP_DATA WHERE GROUP_DEPARTMENT = '" + sqlStr(dept) + "'", s);
        rs.next();
        int value = rs.getInt("COUNT(*)");
        s.close();
        return (value!=0);
    }
    
    public static boolean queryDocumentTypeExists(String type) throws SQLException {
        ResultSet rs;
        Statement s = openNewStatement();
        
        rs = sqlQuery("SELECT COUNT(*) FROM DOCUMENT_TYPES WHERE DOCUMENT_TYPE_NAME = '" + sqlStr(type) + "'", s);
        rs.next();
        int value = rs.getInt("COUNT(*)");
        
        s.close();
        return (value!=0);
    }
    
    public static boolean queryDocumentTypeInUse(String type) throws SQLException {
        ResultSet rs;
        Statement s = openNewStatement();
        // A document type counts as in use while any document carries it in DOCUMENT_TYPE.
        rs = sqlQuery("SELECT COUNT(*) FROM DOCUMENT_DATA WHERE DOCUMENT_TYPE = '" + sqlStr(type) + "'", s);
        rs.next();
        int value = rs.getInt("COUNT(*)");
        s.close();
        return (value!=0);
    }
    
    public static boolean queryFormatExists(String format) throws SQLException {
        ResultSet rs;
        Statement s = openNewStatement();
        
        rs = sqlQuery("SELECT COUNT(*) FROM FORMAT_TYPES WHERE FORMAT_NAME = '" + sqlStr(format) + "'", s);
        rs.next();
        int value = rs.getInt("COUNT(*)");
        
        s.close();
        return (value!=0);
    }
    
    public static boolean queryFormatInUse(String format) throws SQLException {
        ResultSet rs;
        Statement s = openNewStatement();
        
        // A format counts as in use while any stored file link names it.
        rs = sqlQuery("SELECT COUNT(*) FROM FILE_LINK WHERE FORMAT_NAME = '" + sqlStr(format) + "'", s);
        rs.next();
        int value = rs.getInt("COUNT(*)");
        
        s.close();
        return (value!=0);
    }
    
    /**
     * Returns every audit row with no ordering. The ResultSet stays valid only while the caller's
     * Statement is open and not reused.
     */
    public static ResultSet queryGetAuditTrail(Statement s) throws SQLException {
        return sqlQuery("SELECT * FROM AUDIT_TRAIL",s);
    }
    
    public static String queryGetConfig(String attribute) throws SQLException {
        ResultSet rs;
        Statement s = openNewStatement();
        
        rs = sqlQuery("SELECT * FROM CONFIGURATION WHERE ATTRIBUTE = '" + sqlStr(attribute) + "'", s);
        // Only the first matching row is read. With no row, next() returns false, the following
        // getString throws SQLException, and the exception propagates to the caller.
        rs.next();
        
        String value = rs.getString("ATTRIBUTE_VALUE");
        
        s.close();
        return value;
    }
    
    public static ResultSet queryGetDepartments(Statement statement) {
        return sqlQuery("SELECT * FROM DEPARTMENTS",statement);
    }
    
    public static ResultSet queryGetDocumentData(Statement statement, STDocument document) throws SQLException {
        return sqlQuery(
                "SELECT * FROM DOCUMENT_DATA WHERE LIBRARY_CODE = '"
                + sqlStr(document.getGroup().getLibrary().getCode())
                + "' AND GROUP_KEY_ID = '"
                + sqlStr(document.getGroup().getGroupNumber())
                + "' AND DOCUMENT_KEY_ID = '"
                + sqlStr(document.getTag())
                + "'", statement);
    }
    
    public static ResultSet queryGetDocumentTypes(Statement statement) {
        return sqlQuery("SELECT * FROM DOCUMENT_TYPES", statement);
    }
    
    public static ResultSet queryGetDocuments(Statement statement, STGroup group) throws SQLException {
        String sql = "SELECT * FROM DOCUMENT_DATA WHERE LIBRARY_CODE = '"
        + sqlStr(group.getLibrary().getCode()) + "' AND "
        + "GROUP_KEY_ID = '" + sqlStr(group.getGroupNumber()) + "' ";
        
        // Rows are limited by the current user's rights string unless it equals ALL after
        // trimming. A row is kept when its SECURITY_CODE occurs anywhere inside that string:
        // rights 'A B' keep rows coded A or B and drop rows coded C.
        String userSecurity = STGlobal.getSecurityHandler().getCurrentUser().getUserRights();
        
        if (userSecurity.trim().compareTo("ALL")!=0) {
            sql += "AND '"
            + sqlStr(STGlobal.getSecurityHandler().getCurrentUser().getUserRights())
            + "' LIKE CONCAT('%',SECURITY_CODE,'%') ";
        }
        
        
        
        // The global document filter is appended as it stands after a trailing space. When not
        // empty it must supply its own leading keyword, such as AND.
        sql += STGlobal.getFilter().getDocumentFilterSQL();
        
        return (sqlQuery(sql, statement));
    }
    
    public static ResultSet queryGetFormatType(Statement statement, String name) {
        return (sqlQuery("SELECT * FROM FORMAT_TYPES WHERE FORMAT_NAME = '" + sqlStr(name) + "'", statement));
    }
    
    public static ResultSet queryGetFormatTypes(Statement statement) {
        return sqlQuery("SELECT * FROM FORMAT_TYPES", statement);
    }
    
    public static ResultSet queryGetGroupData(Statement statement, STGroup g) throws SQLException {
        String query =
        "SELECT * FROM GROUP_DATA WHERE LIBRARY_CODE = '"
        + sqlStr(g.getLibrary().getCode()) + "' AND "
        + "GROUP_KEY_ID = '"
        + sqlStr(g.getGroupNumber()) + "' ";
        
        return (sqlQuery(query,statement));
    }
    
    public static ResultSet queryGetLibraries(Statement statement) {
        return sqlQuery("SELECT * FROM LIBRARIES", statement);
    }
    
    public static ResultSet queryGetLibrary(Statement statement, String libCode) {
        return sqlQuery("SELECT * FROM LIBRARIES WHERE LIBRARY_CODE = '" + sqlStr(libCode) + "'", statement);
    }
    
    public static ResultSet queryGetLibraryChildren(Statement statement, String lib) {
        // Only group keys are selected. The group filter follows the closing quote with no space
        // between, so any filter text must start with its own space and keyword.
        String query = "SELECT GROUP_KEY_ID FROM GROUP_DATA WHERE LIBRARY_CODE = '" + sqlStr(lib) + "'"
        + STGlobal.getFilter().getGroupFilterSQL();
        
        
        return (sqlQuery(query, statement));
    }
    
    public static String queryGetNextDocumentID(Statement statement, STDocument d) throws SQLException {
        String query = "SELECT MAX(DOCUMENT_KEY_ID) FROM DOCUMENT_DATA WHERE LIBRARY_CODE = '"
        + sqlStr(d.getGroup().getLibrary().getCode())
        + "' AND "
        + "GROUP_KEY_ID = '"
        + sqlStr(d.getGroup().getGroupNumber())
        + "'";
        
        
        ResultSet rs = (sqlQuery(query, statement));
        rs.next();
        String value = rs.getString("MAX(DOCUMENT_KEY_ID)");
        // With no document in the group, MAX returns NULL and getString gives null, so numbering
        // starts at 00. Otherwise the highest stored key is handed to STGlobal.incrementID.
        if (value == null)
            return ("00");
        else
            return STGlobal.incrementID(value);
    }
    
    public static String queryGetNextGroupID(Statement statement, STGroup g) throws SQLException{
        ResultSet rs = sqlQuery("SELECT MAX(GROUP_KEY_ID) FROM GROUP_DATA WHERE LIBRARY_CODE = '"
                + sqlStr(g.getLibrary().getCode()) + "'", statement);
        rs.next();
        String value = rs.getString("MAX(GROUP_KEY_ID)");
        
        // Groups are numbered per library, and an empty library starts at 0000.
        if (value==null)
            return ("0000");
        else
            return STGlobal.incrementID(value);
    }
    
    public static String queryGetNextReferenceID(Statement statement, STReference r) throws SQLException {
        ResultSet rs = sqlQuery("SELECT MAX(REFERENCE_CODE) FROM REFERENCE_DATA WHERE LIBRARY_CODE = '"
                + sqlStr(r.getGroup().getLibrary().getCode()) + "' AND "
                + "GROUP_CODE = '"
                + sqlStr(r.getGroup().getGroupNumber()) + "'", statement);
        rs.next();
        String value = rs.getString("MAX(REFERENCE_CODE)");
        
        // References are numbered per owning group, starting at 00 when the group has none.
        if (value==null)
            return ("00");
        else
            return (STGlobal.incrementID(value));
    }
    
    /**
     * Computes the next number from the highest revision stored for this document's library, group
     * and tag. The caller's Statement is used and left open.
     */
    public static double queryGetNextRevisionNumber(Statement statement, STDocument d, boolean preliminary) throws SQLException {
        ResultSet rs;
        rs = sqlQuery("SELECT MAX(REVISION_NUMBER) FROM REVISION_DATA WHERE LIBRARY_CODE = '"
                + sqlStr(d.getGroup().getLibrary().getCode()) + "' AND"
                + " GROUP_KEY_ID = '"
                + sqlStr(d.getGroup().getGroupNumber()) + "' AND"
                + " DOCUMENT_KEY_ID = '"
                + sqlStr(d.getTag()) + "'"
                ,statement);
        rs.next();
        // getDouble reads SQL NULL as 0, so a document with no revisions gets 0.01 as a
        // preliminary number and 1.0 as a full one.
        double dbl = rs.getDouble("MAX(REVISION_NUMBER)");
        roundDouble(dbl,2);
        // A preliminary revision adds 0.01 to the highest number, so 2.03 becomes about 2.04. A
        // full revision first rounds to a whole number and then adds one: 2.03 becomes 2.0 and
        // then 3.0, while 2.5 rounds up to 3.0 and becomes 4.0.
        if (preliminary) dbl += 0.01;
        else {
            dbl = roundDouble(dbl,0);
            dbl += 1.0;
        }
        return dbl;
    }
    
    public static ResultSet queryGetReferenceData(Statement statement, STReference ref) throws SQLException {
        return sqlQuery(
                "SELECT * FROM REFERENCE_DATA WHERE LIBRARY_CODE = '"
                + sqlStr(ref.getGroup().getLibrary().getCode())
                + "' AND GROUP_CODE = '"
                + sqlStr(ref.getGroup().getGroupNumber())
                + "' AND REFERENCE_CODE = '"
                + sqlStr(ref.getReference())
                + "'", statement);
    }
    
    public static ResultSet queryGetReferences(Statement statement, STGroup group) throws SQLException {
        String sql = "SELECT * FROM REFERENCE_DATA WHERE LIBRARY_CODE = '"
        + sqlStr(group.getLibrary().getCode()) + "' AND "
        + "GROUP_CODE = '" + sqlStr(group.getGroupNumber()) + "' ";
        
        // Uses the same rights test as queryGetDocuments, but references of type 0 are kept
        // whatever their security code. Results come ordered by type, lower type numbers first.
        String userSecurity = STGlobal.getSecurityHandler().getCurrentUser().getUserRights();
        
        if (userSecurity.trim().compareTo("ALL")!=0) {
            sql += "AND ('"
            + sqlStr(STGlobal.getSecurityHandler().getCurrentUser().getUserRights())
            + "' LIKE CONCAT('%',SECURITY_CODE,'%') OR REFERENCE_TYPE = 0) ";
        }
        
        
        sql += "ORDER BY REFERENCE_TYPE ASC";
        
        return (sqlQuery(sql, statement));
    }
    
    public static ResultSet queryGetRevisionData(Statement statement, STDocument document, String revisionNumber) throws SQLException {
        // Joins each revision to its file link. FILE_REFERENCE exists in both tables, so it is
        // qualified in the select list and in the join condition. revisionNumber is inserted
        // unquoted as a number, and matching rows come newest first.
        String query = "SELECT REVISION_NUMBER, AUTHOR, CHECK_IN_DATE, COMMENT, APPROVED_FLAG, FORMAT_NAME, REVISION_DATA.FILE_REFERENCE FROM REVISION_DATA, FILE_LINK WHERE LIBRARY_CODE = '" + sqlStr(document.getGroup().getLibrary().getCode()) + "' AND "
                + "GROUP_KEY_ID = '" + sqlStr(document.getGroup().getGroupNumber()) + "' AND "
                + "DOCUMENT_KEY_ID = '" + sqlStr(document.getTag()) + "' AND "
                + "REVISION_NUMBER = " + revisionNumber + " AND "
                + "REVISION_DATA.FILE_REFERENCE = FILE_LINK.FILE_REFERENCE "
                + "ORDER BY REVISION_NUMBER DESC";
        return sqlQuery(query, statement);
    }
    
    public static ResultSet queryGetRevisionFileData(Statement statement, String fileReference) throws SQLException {
        String query = "SELECT * FROM FILE_LINK WHERE FILE_REFERENCE = '"
        + sqlStr(fileReference) + "'";
        return sqlQuery(query, statement);
    }
    
    /**
     * Lists the document's revision numbers, approval flags and comments, highest revision number
     * first.
     */
    public static ResultSet queryGetRevisions(Statement statement, STDocument document) throws SQLException {
        ResultSet rs = sqlQuery(
                "SELECT REVISION_NUMBER, APPROVED_FLAG, COMMENT FROM REVISION_DATA WHERE LIBRARY_CODE = '"
                + document.getGroup().getLibrary().getCode()
                + "' AND "
                + "GROUP_KEY_ID = '"
                + sqlStr(document.getGroup().getGroupNumber())
                + "' AND "
                + "DOCUMENT_KEY_ID = '"
                + sqlStr(document.getTag())
                + "' "
                + "ORDER BY REVISION_NUMBER DESC", statement);
        return rs;
    }
    
    public static ResultSet queryGetSecurityClasses(Statement statement) {
        String query = "SELECT * FROM SECURITY_CLASSES";
        return sqlQuery(query, statement);
    }
    
    public static ResultSet queryGetUserData(Statement statement, String userName) {
        String query = "SELECT * FROM USER_ID WHERE USER_NAME = '"
                + sqlStr(userName) + "'";
        return sqlQuery(query, statement);
    }
    
    public static ResultSet queryGetUserNames(Statement statement) {
        String query = "SELECT * FROM USER_ID";
        return sqlQuery(query, statement);
    }
    
    public static boolean queryLibraryExists(String lib) throws SQLException {
        Statement s = openNewStatement();
        ResultSet rs;
        
        rs = sqlQuery("SELECT COUNT(*) FROM LIBRARIES WHERE LIBRARY_CODE = '" + sqlStr(lib) + "'", s);
        rs.next();
        int value = rs.getInt("COUNT(*)");
        
        s.close();
        return (value!=0);
    }
    
    public static boolean queryLibraryInUse(String code) throws SQLException {
        ResultSet rs;
        Statement s = openNewStatement();
        
        rs = sqlQuery("SELECT COUNT(*) FROM GROUP_DATA WHERE LIBRARY_CODE = '" + sqlStr(code) + "'", s);
        rs.next();
        int value = rs.getInt("COUNT(*)");
        s.close();
        return (value!=0);
    }
    
    /**
     * Uses MySQL's GET_LOCK, which waits up to timeout seconds for the named lock. It returns 1
     * when the lock is taken, 0 on timeout and NULL on error, and getInt reads NULL as 0, so only
     * a taken lock gives true.
     */
    public static boolean queryLockTable(String lock, int timeout) throws SQLException {
        Statement s = openNewStatement();
        ResultSet rs;
        rs = sqlQuery("SELECT GET_LOCK('" + lock + "'," + timeout + ")",s);
        rs.next();
        
        // The result column is labelled with the expression text itself, so the label is rebuilt
        // from the same lock and timeout. With DOCUMENT_LOCK and 10 the label is
        // GET_LOCK('DOCUMENT_LOCK',10).
        int value = rs.getInt("GET_LOCK('" + lock + "'," + timeout + ")");
        
        s.close();
        return (value!=0);
    }
    
    /**
     * Each audit row is stamped by the database's NOW() rather than the client clock, followed by
     * the operation and its data.
     */
    public static boolean queryLogEvent(String operation, String data) throws SQLException{
        return sqlUpdate("INSERT INTO AUDIT_TRAIL VALUES( NOW(), '" + sqlStr(operation) + "', '" + sqlStr(data) + "')");
        
    }
    
    public static boolean queryRejectRevision(STRevision revision) throws SQLException {
        boolean ret;
        STDocument document = revision.getDocument();
        String fileIndex;
        
        Statement s = openNewStatement();
        
        // The rejected revision row and its file link are deleted first, so the MAX read below no
        // longer sees the rejected number. With revisions 1.0 and a rejected 1.01, the maximum
        // becomes 1.0 and the revision returns as about 1.01.
        sqlUpdate("DELETE FROM REVISION_DATA WHERE DOCUMENT_KEY_ID = '"
                + sqlStr(document.getTag()) + "' AND "
                + "REVISION_NUMBER = " + revision.getRevisionNumber() + " AND "
                + "GROUP_KEY_ID = '" + sqlStr(document.getGroup().getGroupNumber()) + "' AND "
                + "LIBRARY_CODE = '" + sqlStr(document.getGroup().getLibrary().getCode()) + "'");
        
        sqlUpdate("DELETE FROM FILE_LINK WHERE FILE_REFERENCE = '"
                + sqlStr(revision.getRevisionFile().getFileReference()) + "'");
        
        // The preliminary step of 0.01 is used here whatever number the rejected revision had.
        double rNumber = queryGetNextRevisionNumber(s, revision.getDocument(), true);
        
        revision.setRevisionNumber(String.valueOf(rNumber));
        
        // Builds the library code, a space, the group number, a space, then the tag followed
        // directly by the number's text. Library AB, group 0001, tag 05 and number 2.01 give AB
        // 0001 052.01.
        fileIndex = document.getGroup().getLibrary().getCode() + " "
        + document.getGroup().getGroupNumber() + " "
        + document.getTag() + rNumber;
        
        // The new reference is set on the file object before the re-insert, so the fresh FILE_LINK
        // and REVISION_DATA rows share it.
        revision.getRevisionFile().replaceFileReference(fileIndex);
        
        // Re-adds both rows under the new number and reference. The success of that insert is the
        // method's result.
        ret = queryAddRevision(s, revision);
        
        s.close();
        
        return ret;
    }
    
    
    public static void queryRemoveDepartment(String dept) {
        sqlUpdate("DELETE FROM DEPARTMENTS WHERE DEPARTMENT = '"
        + sqlStr(dept) + "'");
    }
    
    public static void queryRemoveDocumentType(String type) {
        sqlUpdate("DELETE FROM DOCUMENT_TYPES WHERE DOCUMENT_TYPE_NAME = '" + sqlStr(type) + "'");
    }
    
    public static void queryRemoveFormatType(String type) {
        sqlUpdate("DELETE FROM FORMAT_TYPES WHERE FORMAT_NAME = '" + sqlStr(type) + "'");
    }
    
    public static void queryRemoveLibrary(String libCode) {
        String query;
        query = "DELETE FROM LIBRARIES WHERE LIBRARY_CODE = '"
        + sqlStr(libCode) + "'";
        sqlUpdate(query);
    }
    
    public static void queryRemoveReference(STReference ref) {
        String query;
        query = "DELETE FROM REFERENCE_DATA WHERE LIBRARY_CODE='"
        + sqlStr(ref.getGroup().getLibrary().getCode())
        + "' AND " + "GROUP_CODE='"
        + sqlStr(ref.getGroup().getGroupNumber())
        + "' AND " + "REFERENCE_CODE='"
        + sqlStr(ref.getReference()) + "'";
        sqlUpdate(query);
    }
    
    public static void queryRemoveSecurityClass(String sec) {
        sqlUpdate("DELETE FROM SECURITY_CLASSES WHERE SECURITY_CODE = '" + sqlStr(sec) + "'");
    }
    
    public static boolean queryRemoveUser(String userName) {
        // The profile row is removed first and then the credential row. Only the second delete's
        // success is returned.
        sqlUpdate("DELETE FROM USER_ID WHERE USER_NAME = '" + sqlStr(userName) + "'");
        return (sqlUpdate("DELETE FROM SECTABLE WHERE SECTABLE_A = '" + sqlStr(userName) + "'"));
    }
    
    public static void queryRemoveUserFromDistribution(String username) {
        String query;
        // Lists are space-separated names, and each name must be followed by a space to match. A
        // space is prepended, the name with spaces on both sides is replaced by one space, and the
        // leading character is dropped. Removing bob from 'ann bob ' gives ' ann bob ', then ' ann
        // ', then 'ann '.
        query = "UPDATE DOCUMENT_DATA SET DISTRIBUTION_LIST = SUBSTRING(REPLACE(CONCAT(' ', DISTRIBUTION_LIST), ' "
                + sqlStr(username) + " ', ' '), 2) "
                + "WHERE CONCAT(' ', DISTRIBUTION_LIST) LIKE '% " + sqlStr(username) + " %'";
        sqlUpdate(query);
    }
    
    public static void queryRemoveUserFromInformation(String username) {
        String query = "UPDATE DOCUMENT_DATA SET INFORMATION_LIST = SUBSTRING(REPLACE(CONCAT(' ', INFORMATION_LIST), ' "
        + sqlStr(username) + " ', ' '), 2) "
        + "WHERE CONCAT(' ', INFORMATION_LIST) LIKE '% " + sqlStr(username) + " %'";
        
        sqlUpdate(query);
    }
    
    public static void queryReplaceAuthor(String username, String realName) {
        // Every revision whose AUTHOR holds the user name is rewritten to show the real name
        // instead; queryReplaceCreator does the same for document creators.
        sqlUpdate("UPDATE REVISION_DATA SET AUTHOR = '" + sqlStr(realName) + "' " + "WHERE AUTHOR = '" + sqlStr(username) + "'");
    }
    
    public static void queryReplaceCreator(String username, String realName) {
        sqlUpdate("UPDATE DOCUMENT_DATA SET CREATOR = '" + sqlStr(realName) + "' " + "WHERE CREATOR = '" + sqlStr(username) + "'");
    }
    
    /**
     * Renames the department in its own table and then in every group that names it, so groups
     * keep pointing at an existing department name.
     */
    public static void queryReplaceDepartment(String department, String newDepartment) {
        String query;
        query = "UPDATE DEPARTMENTS SET DEPARTMENT = '"
        + sqlStr(newDepartment) + "' WHERE DEPARTMENT = '"
        + sqlStr(department) + "'";
        
        sqlUpdate(query);
        
        query = "UPDATE GROUP_DATA SET GROUP_DEPARTMENT = '"
        + sqlStr(newDepartment) + "' WHERE GROUP_DEPARTMENT = '"
        + sqlStr(department) + "'";
        
        sqlUpdate(query);
    }
    
    public static void queryReplaceDocumentType(String name, String newName) {
        // Renames the type in DOCUMENT_TYPES and then in every document that carries it, in two
        // separate updates.
        sqlUpdate("UPDATE DOCUMENT_TYPES SET DOCUMENT_TYPE_NAME = '" + sqlStr(newName) + "' WHERE DOCUMENT_TYPE_NAME = '" + sqlStr(name) + "'");
        
        sqlUpdate("UPDATE DOCUMENT_DATA SET DOCUMENT_TYPE = '" + sqlStr(newName) + "' WHERE DOCUMENT_TYPE = '" + sqlStr(name) + "'");
        
    }
    
    public static void queryReplaceLibrary(String code, String newCode) {
        
        // Moves the code through LIBRARIES, GROUP_DATA, DOCUMENT_DATA and REVISION_DATA in that
        // order, each as a separate update.
        sqlUpdate("UPDATE LIBRARIES SET LIBRARY_CODE = '"
        + sqlStr(newCode) + "' WHERE LIBRARY_CODE = '" + sqlStr(code) + "'");
        
        sqlUpdate("UPDATE GROUP_DATA SET LIBRARY_CODE = '"
        + sqlStr(newCode) + "' WHERE LIBRARY_CODE = '" + sqlStr(code) + "'");
        
        sqlUpdate("UPDATE DOCUMENT_DATA SET LIBRARY_CODE = '"
        + sqlStr(newCode) + "' WHERE LIBRARY_CODE = '" + sqlStr(code) + "'");
        
        sqlUpdate("UPDATE REVISION_DATA SET LIBRARY_CODE = '"
        + sqlStr(newCode) + "' WHERE LIBRARY_CODE = '" + sqlStr(code) + "'");
    }
    
    public static boolean queryReplaceReviewer(String oldUser, String newUser) throws SQLException {
        return sqlUpdate("UPDATE DOCUMENT_DATA SET REVIEWER = '" + sqlStr(newUser) + "' WHERE " + "REVIEWER = '" + sqlStr(oldUser) + "'");
    }
    
    public static boolean querySecurityClassExists(String sec) throws SQLException {
        ResultSet rs;
        Statement s = openNewStatement();
        
        rs = sqlQuery("SELECT COUNT(*) FROM SECURITY_CLASSES WHERE SECURITY_CODE = '" + sqlStr(sec) + "'", s);
        rs.next();
        int value = rs.getInt("COUNT(*)");
        
        s.close();
        return (value!=0);
    }
    
    public static boolean querySecurityInUse(String sec) throws SQLException {
        ResultSet rs;
        Statement s = SQLHandler.openNewStatement();
        
        // A space is appended to each user's class list, and the code is sought with a space on
        // both sides. A code counts only when a space precedes it: ' A B' becomes ' A B ', which
        // matches both A and B.
        rs = SQLHandler.sqlQuery("SELECT COUNT(*) FROM USER_ID WHERE CONCAT(SECURITY_CLASS, ' ') LIKE '% " + sqlStr(sec) + " %'",s);
        rs.next();
        int value = rs.getInt("COUNT(*)");
        
        // The same Statement is reused only after the first count has been read. Documents
        // carrying the code add to the user count, so either kind of use gives true.
        rs = SQLHandler.sqlQuery("SELECT COUNT(*) FROM DOCUMENT_DATA WHERE SECURITY_CODE = '" + sqlStr(sec) + "'", s);
        rs.next();
        value += rs.getInt("COUNT(*)");
        s.close();
        return (value!=0);
    }
    
    public static void querySetConfigurationAttribute(String attribute, String value) {
        sqlUpdate("UPDATE CONFIGURATION SET ATTRIBUTE_VALUE = '" + sqlStr(value) + "' WHERE ATTRIBUTE = '" + sqlStr(attribute) + "'");
        
    }
    
    public static ResultSet queryTextSearchDocument(Statement s, String text, int field, STUserData user) throws SQLException {
        text = sqlStr(text);
        
        String search;
        // Field 1 searches names, field 2 searches descriptions, and any other value searches
        // both. The OR pair is parenthesised so the AND clauses added later apply to both terms.
        switch (field) {
            case 1 :
                search = " DOCUMENT_NAME LIKE '%" + text + "%' ";
                break;
            case 2 :
                search = " DOCUMENT_DESCRIPTION LIKE '%" + text + "%' ";
                break;
            default :
                search = " (DOCUMENT_NAME LIKE '%"
                + text + "%' OR"
                + " DOCUMENT_DESCRIPTION LIKE '%"
                + text + "%') ";
        }
        //SECURITY CLASSES RESTRICTION ITEMS
        //'{user rights}' LIKE CONCAT('%',SECURITY_CODE,'%')
        if (user.getUserRights().compareTo("ALL")!=0)
            search += "AND '"
            + sqlStr(user.getUserRights())
            + "' LIKE CONCAT('%', SECURITY_CODE, '%') ";
        //END RESTRICTION ITEMS
        //STATE RESTRICTION ITEMS
        search += STGlobal.getFilter().getDocumentFilterSQL();
        //END RESTRICTION ITEMS
        
        
        return sqlQuery("SELECT * FROM DOCUMENT_DATA WHERE"
        + search, s);
    }
    
    
    
    public static ResultSet queryTextSearchDocumentNumber(Statement s, String text, STUserData user) throws SQLException {
        text = sqlStr(text);
        
        // The text must equal the library code, a space, and then the group key and document key
        // run together. Library AB, group 0001 and document 05 match 'AB 000105'.
        String securityString = "";
        //SECURITY CLASSES RESTRICTION ITEMS
        //'{user rights}' LIKE CONCAT('%',SECURITY_CODE,'%')
        if (user.getUserRights().compareTo("ALL")!=0)
            securityString += "AND '"
            + sqlStr(user.getUserRights())
            + "' LIKE CONCAT('%', SECURITY_CODE, '%') ";
        //END RESTRICTION ITEMS
        //STATE RESTRICTION ITEMS
        securityString += STGlobal.getFilter().getDocumentFilterSQL();
        //END RESTRICTION ITEMS
        
        
        return sqlQuery("SELECT * FROM DOCUMENT_DATA WHERE '"
        + text
        + "' = CONCAT(LIBRARY_CODE, ' ', GROUP_KEY_ID, DOCUMENT_KEY_ID) "
        + securityString, s);
    }
    
    
    public static ResultSet queryTextSearchGroup(Statement s, String text, int field) throws SQLException {
        text = sqlStr(text);
        
        String search;
        switch (field) {
            case 1 :
                search = " GROUP_NAME LIKE '%" + text + "%' ";
                break;
            case 2 :
                search = " GROUP_DESCRIPTION LIKE '%" + text + "%' ";
                break;
            default :
                search = " (GROUP_NAME LIKE '%"
                + text + "%' OR"
                + " GROUP_DESCRIPTION LIKE '%"
                + text + "%') ";
        }
        
        search += STGlobal.getFilter().getGroupFilterSQL();
        
        return (sqlQuery(
                "SELECT * FROM GROUP_DATA WHERE" + search, s));
    }
    
    public static ResultSet queryTextSearchGroupNumber(Statement s, String text) throws SQLException  {
        text = sqlStr(text);
        
        String filter = STGlobal.getFilter().getGroupFilterSQL();
        // The text must equal the library code, a space and the group key, so library AB and group
        // 0001 match 'AB 0001'; the group filter follows.
        return (sqlQuery("SELECT * FROM GROUP_DATA WHERE '" + text
                + "' = CONCAT(LIBRARY_CODE, ' ', GROUP_KEY_ID) "
                + filter, s));
    }
    
    /**
     * Releases a lock taken by queryLockTable through MySQL's RELEASE_LOCK. The result row is not
     * read.
     */
    public static void queryUnlockTable(String lock) throws SQLException {
        Statement s = openNewStatement();
        sqlQuery("SELECT RELEASE_LOCK('" + lock + "')",s);
        s.close();
    }
    
    public static boolean queryUpdateConfig(String var, String value) throws SQLException {
        return sqlUpdate("UPDATE CONFIGURATION SET ATTRIBUTE_VALUE = '" + sqlStr(value) + "' " + "WHERE ATTRIBUTE = '" + sqlStr(var) + "'");
    }
    
    public static void queryUpdateDepartmentActive(String department, int active) {
        String query;
        query = "UPDATE DEPARTMENTS SET ACTIVE_FLAG = '"
        + active + "' WHERE DEPARTMENT = '"
        + sqlStr(department) + "'";
        sqlUpdate(query);
    }
    
    /**
     * Changes only the reviewer, description, name, both lists and the frozen and review flags.
     * The creator, type, security code and the other flags keep their stored values. The
     * three-part key selects the row.
     */
    public static boolean queryUpdateDocument(STDocument document) throws SQLException {
        return sqlUpdate("UPDATE DOCUMENT_DATA SET REVIEWER = '"
                + sqlStr(document.getReviewer()) + "', "
                + "DOCUMENT_DESCRIPTION = '" + sqlStr(document.getDescription()) + "', "
                + "DOCUMENT_NAME = '" + sqlStr(document.getName()) + "',"
                + "DISTRIBUTION_LIST = '" + sqlStr(document.getDistributionList()) + "', "
                + "INFORMATION_LIST = '" + sqlStr(document.getInformationList()) + "', "
                + "FROZEN_FLAG = " + document.getFrozenFlag() + ", "
                + "REVIEW_FLAG = " + document.getReviewFlag() + " "
                + "WHERE DOCUMENT_KEY_ID = '" + sqlStr(document.getTag()) + "' AND "
                + "GROUP_KEY_ID = '" + sqlStr(document.getGroup().getGroupNumber()) + "' AND "
                + "LIBRARY_CODE = '" + sqlStr(document.getGroup().getLibrary().getCode()) + "'"
                );
    }
    
    
    public static void queryUpdateDocumentType(String name, int active) {
        sqlUpdate("UPDATE DOCUMENT_TYPES SET ACTIVE_FLAG = '" + active + "' WHERE DOCUMENT_TYPE_NAME = '" + sqlStr(name) + "'");
    }
    
    public static void queryUpdateFormatType(String format, String viewer, int active) {
        String query;
        query = "UPDATE FORMAT_TYPES SET VIEWER = '"
        + sqlStr(viewer) + "', ACTIVE_FLAG = "
        + active + " WHERE "
        + "FORMAT_NAME = '"
        + sqlStr(format) + "'";
        
        sqlUpdate(query);
    }
    
    /**
     * Changes the name, description and department of the group chosen by group number and library
     * code. The key columns themselves stay unchanged.
     */
    public static boolean queryUpdateGroup(STGroup g) throws SQLException {
        String name = sqlStr(g.getName());
        
        String description = sqlStr(g.getDescription());
        
        String sql = "UPDATE GROUP_DATA SET GROUP_NAME = '"
        + name + "', GROUP_DESCRIPTION = '"
        + description + "', GROUP_DEPARTMENT = '"
        + sqlStr(g.getDepartment()) + "' "
        + "WHERE GROUP_KEY_ID = '"
        + sqlStr(g.getGroupNumber()) + "' "
        + "AND LIBRARY_CODE = '"
        + sqlStr(g.getLibrary().getCode()) + "'";
        
        return sqlUpdate(sql);
    }
    
    public static void queryUpdateLibrary(String code, String name, int active) {
        String query;
        query = "UPDATE LIBRARIES SET LIBRARY_NAME = '"
        + sqlStr(name) + "', ACTIVE_FLAG = "
        + active + " WHERE LIBRARY_CODE = '"
        + sqlStr(code) + "'";
        
        sqlUpdate(query);
    }
    
    /**
     * Only the approval flag and comment change. The row is chosen by its four-part key, with the
     * revision number unquoted.
     */
    public static boolean queryUpdateRevision(STRevision revision) throws SQLException {
        STDocument document = revision.getDocument();
        
        return sqlUpdate("UPDATE REVISION_DATA SET APPROVED_FLAG = "
                + revision.getAcceptFlag() + ","
                + "COMMENT = '" + sqlStr(revision.getComment()) + "' WHERE "
                + "DOCUMENT_KEY_ID = '" + sqlStr(document.getTag()) + "' AND "
                + "REVISION_NUMBER = " + revision.getRevisionNumber() + " AND "
                + "GROUP_KEY_ID = '" + sqlStr(document.getGroup().getGroupNumber()) + "' AND "
                + "LIBRARY_CODE = '" + sqlStr(document.getGroup().getLibrary().getCode()) + "'");
    }
    
    public static void queryUpdateSecurityClass(String code, String name) {
        String query;
        query = "UPDATE SECURITY_CLASSES SET SECURITY_NAME = '"
        + sqlStr(name) + "' WHERE SECURITY_CODE = '"
        + sqlStr(code) + "'";
        
        sqlUpdate(query);
    }
    
    public static void queryUpdateUser(STUserData data, String password) {
        String query;
        query = "UPDATE USER_ID SET REAL_NAME = '"
        + sqlStr(data.getRealName()) + "', EMAIL = '"
        + sqlStr(data.getEmail()) + "', SECURITY_CLASS = '"
        + sqlStr(data.getUserRights()) + "' WHERE USER_NAME = '"
        + sqlStr(data.getUserName()) + "'";
        
        sqlUpdate(query);
        // A null password leaves the stored credential unchanged. Any other value, even an empty
        // one, is written again through PASSWORD().
        if (password != null) {
            query = "UPDATE SECTABLE SET SECTABLE_B = PASSWORD('"
            + sqlStr(password)
            + "') WHERE SECTABLE_A =  '"
            + sqlStr(data.getUserName())
            + "'";
            
            sqlUpdate(query);
        }
    }
    
    public static boolean queryUserExists(String user) throws SQLException {
        Statement s = openNewStatement();
        ResultSet rs;
        
        rs = sqlQuery("SELECT COUNT(*) FROM USER_ID WHERE USER_NAME = '" + sqlStr(user) + "'", s);
        rs.next();
        int value = rs.getInt("COUNT(*)");
        
        s.close();
        return (value!=0);
    }
    
    /**
     * Scales by ten to the given power, rounds to the nearest long and scales back. With 2 places,
     * 2.034 becomes 203.4, then 203, then 2.03. With 0 places the factor stays 1, so 2.5 gives
     * 3.0.
     */
    private static double roundDouble(double value, int decimalPlace)
    {
        double power_of_ten = 1;
        // floating point arthemtic is not very precise
        // for example, 772.7 * 100 might be 77269.999999
        while (decimalPlace-- > 0)
            power_of_ten *= 10.0;
        return Math.round(value * power_of_ten) / power_of_ten;
    }
    
    /**
     * Has the same effect as the constructor without creating an instance.
     */
    public static void setDatabaseHandle(DatabaseHandler dbH) {
        hDatabase = dbH;
    }
    
    
    /**
     * Reads run through the stored handle with the caller's Statement, while writes take
     * sqlUpdate's separate route.
     */
    public static ResultSet sqlQuery(String sql, Statement statement) {
        return hDatabase.sendSQLQuery(sql, statement);
    }
    
    public static String sqlStr(String value) {
        // String.valueOf turns a null argument into the text null. Backslashes are doubled before
        // quotes are handled, so the backslashes added in the next step are not doubled again.
        value = String.valueOf(value).replaceAll("\\\\", "\\\\\\\\");
        
        // Each single quote gets a backslash in front: it's becomes it\'s, while a\b has already
        // become a\\b.
        value = value.replaceAll("'", "\\\\'");
        
        return value;
    }
    
    /**
     * Writes go through the global server interface. An STException is shown to the user and
     * reported as false, so callers get a boolean and never the exception.
     */
    public static boolean sqlUpdate(String sql){
        try {
            return (STGlobal.getServerInterface().sendSQLUpdate(sql));
        }
        catch (STException ex) {
            ex.showError();
        }
        return false;
    }
    
}
