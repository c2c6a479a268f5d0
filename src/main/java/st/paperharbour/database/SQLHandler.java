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
    public static String AUDIT_TRAIL_LOCK = "AUDIT_TRAIL_LOCK";
    public static String DOCUMENT_LOCK = "DOCUMENT_LOCK";
    public static String GROUP_LOCK = "GROUP_LOCK";
    public static String REVISION_LOCK = "REVISION_LOCK";
    private static DatabaseHandler hDatabase = null;
    
    
    public SQLHandler(DatabaseHandler dbH) {
        hDatabase = dbH;
    }
    
    
    public static long XqueryGetNextRevisionFileRef(Statement statement) throws SQLException {
        ResultSet rs;
        rs = sqlQuery(new String("SELECT MAX(FILE_REFERENCE) FROM FILE_LINK"), statement);
        rs.next();
        return (rs.getLong("MAX(FILE_REFERENCE)")+1);
    }
    
    //Clears the audit trail
    public static boolean clearAuditTrail() throws SQLException{
        return sqlUpdate(new String("DELETE FROM AUDIT_TRAIL"));
    }
    
    public static boolean closeDatabase() {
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
        if (ref.getType()==0) {
            sql = new StringBuffer().append("SELECT COUNT(*) FROM REFERENCE_DATA WHERE")
            .append(" REF_LIBRARY = '").append(sqlStr(ref.getRefLibrary())).append("' AND ")
            .append("REF_GROUP = '").append(sqlStr(ref.getRefGroup())).append("'").toString();
        }
        else
            sql = new StringBuffer().append("SELECT COUNT(*) FROM REFERENCE_DATA WHERE")
            .append(" REF_LIBRARY = '").append(sqlStr(ref.getRefLibrary())).append("' AND ")
            .append("REF_GROUP = '").append(sqlStr(ref.getRefGroup())).append("' AND ")
            .append("REF_DOCUMENT = '").append(sqlStr(ref.getRefDocument())).append("'").toString();
        
        sql = new StringBuffer().append(sql)
        .append(" AND LIBRARY_CODE = '").append(sqlStr(ref.getGroup().getLibrary().getCode())).append("' AND ")
        .append("GROUP_CODE = '").append(sqlStr(ref.getGroup().getGroupNumber())).append("' AND ")
        .append("REFERENCE_TYPE = '").append(ref.getType()).append("'").toString();
        
        rs = sqlQuery(sql, s);
        rs.next();
        
        int value = rs.getInt("COUNT(*)");
        s.close();
        
        return (value!=0);
    }
    
    public static boolean isUserReviewer(String sUsername) throws SQLException {
        ResultSet rs;
        Statement s = openNewStatement();
        rs = sqlQuery(new String(new StringBuffer().append(
                "SELECT COUNT(*) FROM DOCUMENT_DATA WHERE REVIEWER = '").append(sqlStr(sUsername)).append("'").toString()), s);
        rs.next();
        
        int value = rs.getInt("COUNT(*)");
        
        s.close();
        
        return (value!=0);
    }
    
    //Opens a new statement object on the database
    public static Statement openNewStatement() {
        Statement statement = null;
        try {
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
        int count=1;
        
        try {
            BufferedReader inFile = new BufferedReader(new FileReader(file));
            for (line = inFile.readLine();line!=null;line = inFile.readLine()) {
                boolean error = hDatabase.sendSQLUpdate(line);
                if (!error)
                    errors = new StringBuffer().append(errors).append("Error in Line:")
                    .append(count).append("\n").toString();
                count++;
            }
            STGlobal.debugOut(errors);
            return (errors.length()==0);
        }
        catch (Exception e) {
            STGlobal.debugOut(e.toString());
            return false;
        }
    }
    
    public static void queryAddDepartment(String department) {
        String query;
        
        query = new StringBuffer().append("INSERT INTO DEPARTMENTS VALUES('")
        .append(sqlStr(department)).append("', 1)").toString();
        sqlUpdate((new String(query)));
    }
    
    public static boolean queryAddDocument(STDocument document) throws SQLException {
        String query;
        query = new StringBuffer().append(
                "INSERT INTO DOCUMENT_DATA VALUES('")
                .append(sqlStr(document.getTag())).append("','")
                .append(sqlStr(document.getCreator())).append("','")
                .append(sqlStr(document.getCreationDate())).append("','")
                .append(sqlStr(document.getSecurityCode())).append("','")
                .append(sqlStr(document.getReviewer())).append("','")
                .append(sqlStr(document.getDescription())).append("',")
                .append(document.getReviewFlag()).append(",")
                .append(document.getReleaseFlag()).append(",")
                .append(document.getFrozenFlag()).append(",")
                .append(document.getEncryptionFlag()).append(",'")
                .append(sqlStr(document.getName())).append("','")
                .append(sqlStr(document.getType())).append("','")
                .append(sqlStr(document.getDistributionList())).append("','")
                .append(sqlStr(document.getInformationList())).append("','")
                .append(sqlStr(document.getGroup().getGroupNumber())).append("','")
                .append(sqlStr(document.getGroup().getLibrary().getCode())).append("')").toString();
        return (sqlUpdate(new String(query)));
        
    }
    
    public static void queryAddDocumentType(String name) {
        String query;
        query = new StringBuffer().append("INSERT INTO DOCUMENT_TYPES VALUES('")
        .append(sqlStr(name)).append("',1)").toString();
        
        sqlUpdate((new String(query)));
    }
    
    public static void queryAddFormatType(String format, String viewer) {
        String query;
        query = new StringBuffer().append("INSERT INTO FORMAT_TYPES VALUES('")
        .append(sqlStr(format)).append("', '")
        .append(sqlStr(viewer))
        .append("',1)").toString();
        
        sqlUpdate((new String(query)));
    }
    
    public static boolean queryAddGroup(STGroup g) throws SQLException {
        String query = new StringBuffer().append("INSERT INTO GROUP_DATA VALUES('")
        .append(sqlStr(g.getGroupNumber())).append("',")
        .append("'").append(sqlStr(g.getName())).append("','")
        .append(sqlStr(g.getDescription())).append("',")
        .append(" ").append(1).append(", '")
        .append(sqlStr(g.getDepartment())).append("','")
        .append(sqlStr(g.getLibrary().getCode())).append("','")
        .append(sqlStr(g.getCreationDate())).append("')").toString();
        
        
        return (sqlUpdate(new String(query)));
    }
    
    public static void queryAddLibrary(String libCode, String libName) {
        String query;
        query = new StringBuffer().append("INSERT INTO LIBRARIES VALUES('")
        .append(sqlStr(libCode)).append("', '")
        .append(sqlStr(libName)).append("', 1)").toString();
        
        sqlUpdate(new String(query));
    }
    
    public static void queryAddReference(STReference ref) {
        String query;
        query = new StringBuffer().append("INSERT INTO REFERENCE_DATA VALUES('")
        .append(sqlStr(ref.getGroup().getLibrary().getCode())).append("',")
        .append("'").append(sqlStr(ref.getGroup().getGroupNumber())).append("',")
        .append("'").append(sqlStr(ref.getReference())).append("',")
        .append("'").append(ref.getType()).append("',")
        .append("'").append(sqlStr(ref.getName())).append("',")
        .append("'").append(sqlStr(ref.getRefLibrary())).append("',")
        .append("'").append(sqlStr(ref.getRefGroup())).append("',")
        .append("'").append(sqlStr(ref.getRefDocument())).append("',")
        .append("'").append(sqlStr(ref.getRefSecurity())).append("'")
        .append(")").toString();
        
        sqlUpdate(new String(query));
    }
    
    public static boolean queryAddRevision(Statement statement, STRevision revision) throws SQLException {
        String query;
        STDocument document = revision.getDocument();
        STRevisionFile file = revision.getRevisionFile();
        
        query = new StringBuffer().append(
                "INSERT INTO FILE_LINK VALUES('")
                .append(sqlStr(file.getFileReference())).append("', '")
                .append(sqlStr(file.getFile())).append("', '")
                .append(sqlStr(file.getFormat())).append("')").toString();
        
        sqlUpdate(new String(query));
        query = new StringBuffer().append(
                "INSERT INTO REVISION_DATA VALUES('")
                .append(sqlStr(document.getTag())).append("',")
                .append(revision.getRevisionNumber()).append(", '")
                .append(sqlStr(revision.getAuthor())).append("', '")
                .append(sqlStr(revision.getCheckInDate())).append("', '")
                .append(sqlStr(revision.getComment())).append("', '")
                .append(sqlStr(file.getFileReference())).append("', ")
                .append(revision.getAcceptFlag()).append(",'")
                .append(sqlStr(document.getGroup().getGroupNumber())).append("', '")
                .append(sqlStr(document.getGroup().getLibrary().getCode())).append("')").toString();
        
        return (sqlUpdate(new String(query)));
    }
    
    public static void queryAddSecurityClass(String code, String name) {
        String query;
        query = new StringBuffer().append("INSERT INTO SECURITY_CLASSES VALUES('")
        .append(sqlStr(code)).append("', '")
        .append(sqlStr(name))
        .append("')").toString();
        
        sqlUpdate((new String(query)));
    }
    
    public static void queryAddUser(STUserData d, String password) {
        String query;
        query = new StringBuffer().append("INSERT INTO USER_ID VALUES('")
        .append(sqlStr(d.getUserName())).append("','")
        .append(sqlStr(d.getRealName())).append("','")
        .append(sqlStr(d.getEmail())).append("','")
        .append(sqlStr(d.getUserRights())).append("')").toString();
        
        sqlUpdate(new String(query));
        
        query = new StringBuffer().append("INSERT INTO SECTABLE VALUES('")
        .append(sqlStr(d.getUserName())).append("', PASSWORD('")
        .append(sqlStr(password))
        .append("'))").toString();
        
        sqlUpdate(new String(query));
    }
    
    public static boolean queryCheckPassword(String username, String password) throws SQLException {
        ResultSet rs;
        Statement statement = openNewStatement();
        
        rs = sqlQuery(new String(new StringBuffer().append("SELECT * FROM SECTABLE WHERE SECTABLE_A = '").append(sqlStr(String.valueOf(username))).append("' AND SECTABLE_B = PASSWORD('").append(sqlStr(password)).append("')").toString()), statement);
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
        
        rs = sqlQuery(new String(new StringBuffer().append("SELECT COUNT(*) FROM DEPARTMENTS WHERE DEPARTMENT = '").append(sqlStr(dept)).append("'").toString()),s);
        rs.next();
        int value = rs.getInt("COUNT(*)");
        s.close();
        return (value!=0);
    }
    
    public static boolean queryDepartmentInUse(String dept) throws SQLException {
        ResultSet rs;
        
        Statement s = openNewStatement();
        
        rs = sqlQuery(new String(new StringBuffer().append("SELECT COUNT(*) FROM GROUP_DATA WHERE GROUP_DEPARTMENT = '").append(sqlStr(dept)).append("'").toString()), s);
        rs.next();
        int value = rs.getInt("COUNT(*)");
        s.close();
        return (value!=0);
    }
    
    public static boolean queryDocumentTypeExists(String type) throws SQLException {
        ResultSet rs;
        Statement s = openNewStatement();
        
        rs = sqlQuery(new String(new StringBuffer().append("SELECT COUNT(*) FROM DOCUMENT_TYPES WHERE DOCUMENT_TYPE_NAME = '").append(sqlStr(type)).append("'").toString()), s);
        rs.next();
        int value = rs.getInt("COUNT(*)");
        
        s.close();
        return (value!=0);
    }
    
    public static boolean queryDocumentTypeInUse(String type) throws SQLException {
        ResultSet rs;
        Statement s = openNewStatement();
        rs = sqlQuery(new String(new StringBuffer().append("SELECT COUNT(*) FROM DOCUMENT_DATA WHERE DOCUMENT_TYPE = '").append(sqlStr(type)).append("'").toString()), s);
        rs.next();
        int value = rs.getInt("COUNT(*)");
        s.close();
        return (value!=0);
    }
    
    public static boolean queryFormatExists(String format) throws SQLException {
        ResultSet rs;
        Statement s = openNewStatement();
        
        rs = sqlQuery(new String(new StringBuffer().append("SELECT COUNT(*) FROM FORMAT_TYPES WHERE FORMAT_NAME = '").append(sqlStr(format)).append("'").toString()), s);
        rs.next();
        int value = rs.getInt("COUNT(*)");
        
        s.close();
        return (value!=0);
    }
    
    public static boolean queryFormatInUse(String format) throws SQLException {
        ResultSet rs;
        Statement s = openNewStatement();
        
        rs = sqlQuery(new String(new StringBuffer().append("SELECT COUNT(*) FROM FILE_LINK WHERE FORMAT_NAME = '").append(sqlStr(format)).append("'").toString()), s);
        rs.next();
        int value = rs.getInt("COUNT(*)");
        
        s.close();
        return (value!=0);
    }
    
    public static ResultSet queryGetAuditTrail(Statement s) throws SQLException {
        return sqlQuery(new String("SELECT * FROM AUDIT_TRAIL"),s);
    }
    
    public static String queryGetConfig(String attribute) throws SQLException {
        ResultSet rs;
        Statement s = openNewStatement();
        
        rs = sqlQuery(new String(new StringBuffer().append("SELECT * FROM CONFIGURATION WHERE ATTRIBUTE = '").append(sqlStr(attribute)).append("'").toString()), s);
        rs.next();
        
        String value = rs.getString("ATTRIBUTE_VALUE");
        
        s.close();
        return value;
    }
    
    public static ResultSet queryGetDepartments(Statement statement) {
        return sqlQuery(new String("SELECT * FROM DEPARTMENTS"),statement);
    }
    
    public static ResultSet queryGetDocumentData(Statement statement, STDocument document) throws SQLException {
        return sqlQuery(new String(
                new StringBuffer().append(
                "SELECT * FROM DOCUMENT_DATA WHERE LIBRARY_CODE = '")
                .append(sqlStr(document.getGroup().getLibrary().getCode()))
                .append("' AND GROUP_KEY_ID = '")
                .append(sqlStr(document.getGroup().getGroupNumber()))
                .append("' AND DOCUMENT_KEY_ID = '")
                .append(sqlStr(document.getTag()))
                .append("'").toString()), statement);
    }
    
    public static ResultSet queryGetDocumentTypes(Statement statement) {
        return sqlQuery(new String("SELECT * FROM DOCUMENT_TYPES"), statement);
    }
    
    public static ResultSet queryGetDocuments(Statement statement, STGroup group) throws SQLException {
        String sql = "";
        
        sql = new StringBuffer().append(
        "SELECT * FROM DOCUMENT_DATA WHERE LIBRARY_CODE = '")
        .append(sqlStr(group.getLibrary().getCode())).append("' AND ")
        .append("GROUP_KEY_ID = '").append(sqlStr(group.getGroupNumber())).append("' ").toString();
        
        String userSecurity = STGlobal.getSecurityHandler().getCurrentUser().getUserRights();
        
        if (userSecurity.trim().compareTo("ALL")!=0) {
            sql = new StringBuffer().append(sql)
            .append("AND '")
            .append(sqlStr(STGlobal.getSecurityHandler().getCurrentUser().getUserRights()))
            .append("' LIKE CONCAT('%',SECURITY_CODE,'%') ").toString();
        }
        
        
        
        sql = new StringBuffer().append(sql)
        .append(STGlobal.getFilter().getDocumentFilterSQL()).toString();
        
        return (sqlQuery(sql, statement));
    }
    
    public static ResultSet queryGetFormatType(Statement statement, String name) {
        return (sqlQuery((new String(new StringBuffer().append("SELECT * FROM FORMAT_TYPES WHERE FORMAT_NAME = '").append(sqlStr(name)).append("'").toString())), statement));
    }
    
    public static ResultSet queryGetFormatTypes(Statement statement) {
        return sqlQuery(new String("SELECT * FROM FORMAT_TYPES"), statement);
    }
    
    public static ResultSet queryGetGroupData(Statement statement, STGroup g) throws SQLException {
        String query =
        new StringBuffer().append("SELECT * FROM GROUP_DATA WHERE LIBRARY_CODE = '")
        .append(sqlStr(g.getLibrary().getCode())).append("' AND ")
        .append("GROUP_KEY_ID = '")
        .append(sqlStr(g.getGroupNumber())).append("' ")
        .toString();
        
        return (sqlQuery(new String(query),statement));
    }
    
    public static ResultSet queryGetLibraries(Statement statement) {
        return sqlQuery(new String("SELECT * FROM LIBRARIES"), statement);
    }
    
    public static ResultSet queryGetLibrary(Statement statement, String libCode) {
        return sqlQuery((new String(new StringBuffer().append("SELECT * FROM LIBRARIES WHERE LIBRARY_CODE = '").append(sqlStr(libCode)).append("'").toString())), statement);
    }
    
    public static ResultSet queryGetLibraryChildren(Statement statement, String lib) {
        String query = new StringBuffer()
        .append("SELECT GROUP_KEY_ID FROM GROUP_DATA WHERE LIBRARY_CODE = '").append(sqlStr(lib)).append("'")
        .append(STGlobal.getFilter().getGroupFilterSQL()).toString();
        
        
        return (sqlQuery(new String(query), statement));
    }
    
    public static String queryGetNextDocumentID(Statement statement, STDocument d) throws SQLException {
        String query = new StringBuffer()
        .append("SELECT MAX(DOCUMENT_KEY_ID) FROM DOCUMENT_DATA WHERE LIBRARY_CODE = '")
        .append(sqlStr(d.getGroup().getLibrary().getCode()))
        .append("' AND ")
        .append("GROUP_KEY_ID = '")
        .append(sqlStr(d.getGroup().getGroupNumber()))
        .append("'")
        .toString();
        
        
        ResultSet rs = (sqlQuery(new String(query), statement));
        rs.next();
        String value = rs.getString("MAX(DOCUMENT_KEY_ID)");
        if (value == null)
            return (new String("00"));
        else
            return STGlobal.incrementID(value);
    }
    
    public static String queryGetNextGroupID(Statement statement, STGroup g) throws SQLException{
        ResultSet rs = sqlQuery(new String(new StringBuffer().append(
                "SELECT MAX(GROUP_KEY_ID) FROM GROUP_DATA WHERE LIBRARY_CODE = '")
                .append(sqlStr(g.getLibrary().getCode())).append("'").toString()), statement);
        rs.next();
        String value = rs.getString("MAX(GROUP_KEY_ID)");
        
        if (value==null)
            return (new String("0000"));
        else
            return STGlobal.incrementID(value);
    }
    
    public static String queryGetNextReferenceID(Statement statement, STReference r) throws SQLException {
        ResultSet rs = sqlQuery(new String(new StringBuffer().append(
                "SELECT MAX(REFERENCE_CODE) FROM REFERENCE_DATA WHERE LIBRARY_CODE = '")
                .append(sqlStr(r.getGroup().getLibrary().getCode())).append("' AND ")
                .append("GROUP_CODE = '")
                .append(sqlStr(r.getGroup().getGroupNumber())).append("'").toString()), statement);
        rs.next();
        String value = rs.getString("MAX(REFERENCE_CODE)");
        
        if (value==null)
            return (new String("00"));
        else
            return (STGlobal.incrementID(value));
    }
    
    public static double queryGetNextRevisionNumber(Statement statement, STDocument d, boolean preliminary) throws SQLException {
        ResultSet rs;
        rs = sqlQuery(new String(new StringBuffer().append(
                "SELECT MAX(REVISION_NUMBER) FROM REVISION_DATA WHERE LIBRARY_CODE = '")
                .append(sqlStr(d.getGroup().getLibrary().getCode())).append("' AND")
                .append(" GROUP_KEY_ID = '")
                .append(sqlStr(d.getGroup().getGroupNumber())).append("' AND")
                .append(" DOCUMENT_KEY_ID = '")
                .append(sqlStr(d.getTag())).append("'").toString())
                ,statement);
        rs.next();
        double dbl = rs.getDouble("MAX(REVISION_NUMBER)");
        roundDouble(dbl,2);
        if (preliminary) dbl += 0.01;
        else {
            dbl = roundDouble(dbl,0);
            dbl += 1.0;
        }
        return dbl;
    }
    
    public static ResultSet queryGetReferenceData(Statement statement, STReference ref) throws SQLException {
        return sqlQuery(new String(
                new StringBuffer().append(
                "SELECT * FROM REFERENCE_DATA WHERE LIBRARY_CODE = '")
                .append(sqlStr(ref.getGroup().getLibrary().getCode()))
                .append("' AND GROUP_CODE = '")
                .append(sqlStr(ref.getGroup().getGroupNumber()))
                .append("' AND REFERENCE_CODE = '")
                .append(sqlStr(ref.getReference()))
                .append("'").toString()), statement);
    }
    
    public static ResultSet queryGetReferences(Statement statement, STGroup group) throws SQLException {
        String sql = "";
        
        sql = new StringBuffer().append(
        "SELECT * FROM REFERENCE_DATA WHERE LIBRARY_CODE = '")
        .append(sqlStr(group.getLibrary().getCode())).append("' AND ")
        .append("GROUP_CODE = '").append(sqlStr(group.getGroupNumber())).append("' ").toString();
        
        String userSecurity = STGlobal.getSecurityHandler().getCurrentUser().getUserRights();
        
        if (userSecurity.trim().compareTo("ALL")!=0) {
            sql = new StringBuffer().append(sql)
            .append("AND ('")
            .append(sqlStr(STGlobal.getSecurityHandler().getCurrentUser().getUserRights()))
            .append("' LIKE CONCAT('%',SECURITY_CODE,'%') OR REFERENCE_TYPE = 0) ").toString();
        }
        
        
        sql = new StringBuffer().append(sql)
        .append("ORDER BY REFERENCE_TYPE ASC").toString();
        
        return (sqlQuery(sql, statement));
    }
    
    public static ResultSet queryGetRevisionData(Statement statement, STDocument document, String revisionNumber) throws SQLException {
        String query = new String(
                new StringBuffer().append(
                "SELECT REVISION_NUMBER, AUTHOR, CHECK_IN_DATE, COMMENT, APPROVED_FLAG, FORMAT_NAME, REVISION_DATA.FILE_REFERENCE FROM REVISION_DATA, FILE_LINK WHERE LIBRARY_CODE = '").append(sqlStr(document.getGroup().getLibrary().getCode())).append("' AND ")
                .append("GROUP_KEY_ID = '").append(sqlStr(document.getGroup().getGroupNumber())).append("' AND ")
                .append("DOCUMENT_KEY_ID = '").append(sqlStr(document.getTag())).append("' AND ")
                .append("REVISION_NUMBER = ").append(revisionNumber).append(" AND ")
                .append("REVISION_DATA.FILE_REFERENCE = FILE_LINK.FILE_REFERENCE ")
                .append("ORDER BY REVISION_NUMBER DESC").toString());
        return sqlQuery(query, statement);
    }
    
    public static ResultSet queryGetRevisionFileData(Statement statement, String fileReference) throws SQLException {
        String query = new StringBuffer()
        .append("SELECT * FROM FILE_LINK WHERE FILE_REFERENCE = '")
        .append(sqlStr(fileReference)).append("'").toString();
        return sqlQuery(query, statement);
    }
    
    public static ResultSet queryGetRevisions(Statement statement, STDocument document) throws SQLException {
        ResultSet rs = sqlQuery(new String(
                new StringBuffer().append(
                "SELECT REVISION_NUMBER, APPROVED_FLAG, COMMENT FROM REVISION_DATA WHERE LIBRARY_CODE = '").
                append(document.getGroup().getLibrary().getCode())
                .append("' AND ")
                .append("GROUP_KEY_ID = '")
                .append(sqlStr(document.getGroup().getGroupNumber()))
                .append("' AND ")
                .append("DOCUMENT_KEY_ID = '")
                .append(sqlStr(document.getTag()))
                .append("' ")
                .append("ORDER BY REVISION_NUMBER DESC").toString()), statement);
        return rs;
    }
    
    public static ResultSet queryGetSecurityClasses(Statement statement) {
        String query = new String("SELECT * FROM SECURITY_CLASSES");
        return sqlQuery(query, statement);
    }
    
    public static ResultSet queryGetUserData(Statement statement, String userName) {
        String query = new String(new StringBuffer().append(
                "SELECT * FROM USER_ID WHERE USER_NAME = '")
                .append(sqlStr(userName)).append("'").toString());
        return sqlQuery(query, statement);
    }
    
    public static ResultSet queryGetUserNames(Statement statement) {
        String query = new String("SELECT * FROM USER_ID");
        return sqlQuery(query, statement);
    }
    
    public static boolean queryLibraryExists(String lib) throws SQLException {
        Statement s = openNewStatement();
        ResultSet rs;
        
        rs = sqlQuery(new String(new StringBuffer().append("SELECT COUNT(*) FROM LIBRARIES WHERE LIBRARY_CODE = '").append(sqlStr(lib)).append("'").toString()), s);
        rs.next();
        int value = rs.getInt("COUNT(*)");
        
        s.close();
        return (value!=0);
    }
    
    public static boolean queryLibraryInUse(String code) throws SQLException {
        ResultSet rs;
        Statement s = openNewStatement();
        
        rs = sqlQuery(new String(new StringBuffer().append("SELECT COUNT(*) FROM GROUP_DATA WHERE LIBRARY_CODE = '").append(sqlStr(code)).append("'").toString()), s);
        rs.next();
        int value = rs.getInt("COUNT(*)");
        s.close();
        return (value!=0);
    }
    
    public static boolean queryLockTable(String lock, int timeout) throws SQLException {
        Statement s = openNewStatement();
        ResultSet rs;
        rs = sqlQuery(new String(new StringBuffer().append("SELECT GET_LOCK('").append(lock).append("',").append(timeout).append(")").toString()),s);
        rs.next();
        
        int value = rs.getInt(new StringBuffer().append("GET_LOCK('").append(lock).append("',").append(timeout).append(")").toString());
        
        s.close();
        return (value!=0);
    }
    
    public static boolean queryLogEvent(String operation, String data) throws SQLException{
        return sqlUpdate(new String(new StringBuffer().append("INSERT INTO AUDIT_TRAIL VALUES( NOW(), '").append(sqlStr(operation)).append("', '").append(sqlStr(data)).append("')").toString()));
        
    }
    
    public static boolean queryRejectRevision(STRevision revision) throws SQLException {
        boolean ret;
        STDocument document = revision.getDocument();
        String fileIndex;
        
        Statement s = openNewStatement();
        
        sqlUpdate(new String(new StringBuffer().append(
                "DELETE FROM REVISION_DATA WHERE DOCUMENT_KEY_ID = '")
                .append(sqlStr(document.getTag())).append("' AND ")
                .append("REVISION_NUMBER = ").append(revision.getRevisionNumber()).append(" AND ")
                .append("GROUP_KEY_ID = '").append(sqlStr(document.getGroup().getGroupNumber())).append("' AND ")
                .append("LIBRARY_CODE = '").append(sqlStr(document.getGroup().getLibrary().getCode())).append("'").toString()));
        
        sqlUpdate(new String(new StringBuffer().append(
                "DELETE FROM FILE_LINK WHERE FILE_REFERENCE = '")
                .append(sqlStr(revision.getRevisionFile().getFileReference())).append("'").toString()));
        
        double rNumber = queryGetNextRevisionNumber(s, revision.getDocument(), true);
        
        revision.setRevisionNumber(new StringBuffer().append("").append(rNumber).toString());
        
        fileIndex = new StringBuffer().append(document.getGroup().getLibrary().getCode()).append(" ")
        .append(document.getGroup().getGroupNumber()).append(" ")
        .append(document.getTag()).append(rNumber).toString();
        
        revision.getRevisionFile().replaceFileReference(fileIndex);
        
        ret = queryAddRevision(s, revision);
        
        s.close();
        
        return ret;
    }
    
    
    public static void queryRemoveDepartment(String dept) {
        sqlUpdate(new String(new StringBuffer().append("DELETE FROM DEPARTMENTS WHERE DEPARTMENT = '")
        .append(sqlStr(dept)).append("'").toString()));
    }
    
    public static void queryRemoveDocumentType(String type) {
        sqlUpdate(new String(new StringBuffer().append("DELETE FROM DOCUMENT_TYPES WHERE DOCUMENT_TYPE_NAME = '").append(sqlStr(type)).append("'").toString()));
    }
    
    public static void queryRemoveFormatType(String type) {
        sqlUpdate((new String(new StringBuffer().append("DELETE FROM FORMAT_TYPES WHERE FORMAT_NAME = '").append(sqlStr(type)).append("'").toString())));
    }
    
    public static void queryRemoveLibrary(String libCode) {
        String query;
        query = new StringBuffer().append("DELETE FROM LIBRARIES WHERE LIBRARY_CODE = '")
        .append(sqlStr(libCode)).append("'").toString();
        sqlUpdate((new String(query)));
    }
    
    public static void queryRemoveReference(STReference ref) {
        String query;
        query = new StringBuffer().append("DELETE FROM REFERENCE_DATA WHERE LIBRARY_CODE='")
        .append(sqlStr(ref.getGroup().getLibrary().getCode()))
        .append("' AND ").append("GROUP_CODE='")
        .append(sqlStr(ref.getGroup().getGroupNumber()))
        .append("' AND ").append("REFERENCE_CODE='")
        .append(sqlStr(ref.getReference())).append("'").toString();
        sqlUpdate(new String(query));
    }
    
    public static void queryRemoveSecurityClass(String sec) {
        sqlUpdate(new String(new StringBuffer().append("DELETE FROM SECURITY_CLASSES WHERE SECURITY_CODE = '").append(sqlStr(sec)).append("'").toString()));
    }
    
    public static boolean queryRemoveUser(String userName) {
        sqlUpdate(new String(new StringBuffer().append("DELETE FROM USER_ID WHERE USER_NAME = '").append(sqlStr(userName)).append("'").toString()));
        return (sqlUpdate(new String(new StringBuffer().append("DELETE FROM SECTABLE WHERE SECTABLE_A = '").append(sqlStr(userName)).append("'").toString())));
    }
    
    public static void queryRemoveUserFromDistribution(String username) {
        String query;
        query = new StringBuffer().append(
                "UPDATE DOCUMENT_DATA SET DISTRIBUTION_LIST = SUBSTRING(REPLACE(CONCAT(' ', DISTRIBUTION_LIST), ' ")
                .append(sqlStr(username)).append(" ', ' '), 2) ")
                .append("WHERE CONCAT(' ', DISTRIBUTION_LIST) LIKE '% ").append(sqlStr(username)).append(" %'").toString();
        sqlUpdate(new String(query));
    }
    
    public static void queryRemoveUserFromInformation(String username) {
        String query = new StringBuffer().append("UPDATE DOCUMENT_DATA SET INFORMATION_LIST = SUBSTRING(REPLACE(CONCAT(' ', INFORMATION_LIST), ' ")
        .append(sqlStr(username)).append(" ', ' '), 2) ")
        .append("WHERE CONCAT(' ', INFORMATION_LIST) LIKE '% ").append(sqlStr(username)).append(" %'").toString();
        
        sqlUpdate(new String(query));
    }
    
    public static void queryReplaceAuthor(String username, String realName) {
        sqlUpdate(new String(new StringBuffer().append("UPDATE REVISION_DATA SET AUTHOR = '").append(sqlStr(realName)).append("' ").append("WHERE AUTHOR = '").append(sqlStr(username)).append("'").toString()));
    }
    
    public static void queryReplaceCreator(String username, String realName) {
        sqlUpdate(new String(new StringBuffer().append("UPDATE DOCUMENT_DATA SET CREATOR = '").append(sqlStr(realName)).append("' ").append("WHERE CREATOR = '").append(sqlStr(username)).append("'").toString()));
    }
    
    public static void queryReplaceDepartment(String department, String newDepartment) {
        String query;
        query = new StringBuffer().append("UPDATE DEPARTMENTS SET DEPARTMENT = '")
        .append(sqlStr(newDepartment)).append("' WHERE DEPARTMENT = '")
        .append(sqlStr(department)).append("'").toString();
        
        sqlUpdate((new String(query)));
        
        query = new StringBuffer().append("UPDATE GROUP_DATA SET GROUP_DEPARTMENT = '")
        .append(sqlStr(newDepartment)).append("' WHERE GROUP_DEPARTMENT = '")
        .append(sqlStr(department)).append("'").toString();
        
        sqlUpdate((new String(query)));
    }
    
    public static void queryReplaceDocumentType(String name, String newName) {
        sqlUpdate(new String(new StringBuffer().append("UPDATE DOCUMENT_TYPES SET DOCUMENT_TYPE_NAME = '").append(sqlStr(newName)).append("' WHERE DOCUMENT_TYPE_NAME = '").append(sqlStr(name)).append("'").toString()));
        
        sqlUpdate(new String(new StringBuffer().append("UPDATE DOCUMENT_DATA SET DOCUMENT_TYPE = '").append(sqlStr(newName)).append("' WHERE DOCUMENT_TYPE = '").append(sqlStr(name)).append("'").toString()));
        
    }
    
    public static void queryReplaceLibrary(String code, String newCode) {
        
        sqlUpdate(new String(new StringBuffer().append("UPDATE LIBRARIES SET LIBRARY_CODE = '")
        .append(sqlStr(newCode)).append("' WHERE LIBRARY_CODE = '").append(sqlStr(code)).append("'").toString()));
        
        sqlUpdate(new String(new StringBuffer().append("UPDATE GROUP_DATA SET LIBRARY_CODE = '")
        .append(sqlStr(newCode)).append("' WHERE LIBRARY_CODE = '").append(sqlStr(code)).append("'").toString()));
        
        sqlUpdate(new String(new StringBuffer().append("UPDATE DOCUMENT_DATA SET LIBRARY_CODE = '")
        .append(sqlStr(newCode)).append("' WHERE LIBRARY_CODE = '").append(sqlStr(code)).append("'").toString()));
        
        sqlUpdate(new String(new StringBuffer().append("UPDATE REVISION_DATA SET LIBRARY_CODE = '")
        .append(sqlStr(newCode)).append("' WHERE LIBRARY_CODE = '").append(sqlStr(code)).append("'").toString()));
    }
    
    public static boolean queryReplaceReviewer(String oldUser, String newUser) throws SQLException {
        return sqlUpdate(new String(new StringBuffer().append("UPDATE DOCUMENT_DATA SET REVIEWER = '").append(sqlStr(newUser)).append("' WHERE ").append("REVIEWER = '").append(sqlStr(oldUser)).append("'").toString()));
    }
    
    public static boolean querySecurityClassExists(String sec) throws SQLException {
        ResultSet rs;
        Statement s = openNewStatement();
        
        rs = sqlQuery(new String(new StringBuffer().append("SELECT COUNT(*) FROM SECURITY_CLASSES WHERE SECURITY_CODE = '").append(sqlStr(sec)).append("'").toString()), s);
        rs.next();
        int value = rs.getInt("COUNT(*)");
        
        s.close();
        return (value!=0);
    }
    
    public static boolean querySecurityInUse(String sec) throws SQLException {
        ResultSet rs;
        Statement s = SQLHandler.openNewStatement();
        
        rs = SQLHandler.sqlQuery(new String(new StringBuffer().append("SELECT COUNT(*) FROM USER_ID WHERE CONCAT(SECURITY_CLASS, ' ') LIKE '% ").append(sqlStr(sec)).append(" %'").toString()),s);
        rs.next();
        int value = rs.getInt("COUNT(*)");
        
        rs = SQLHandler.sqlQuery(new String(new StringBuffer().append("SELECT COUNT(*) FROM DOCUMENT_DATA WHERE SECURITY_CODE = '").append(sqlStr(sec)).append("'").toString()), s);
        rs.next();
        value += rs.getInt("COUNT(*)");
        s.close();
        return (value!=0);
    }
    
    public static void querySetConfigurationAttribute(String attribute, String value) {
        sqlUpdate(new String(new StringBuffer().append("UPDATE CONFIGURATION SET ATTRIBUTE_VALUE = '").append(sqlStr(value)).append("' WHERE ATTRIBUTE = '").append(sqlStr(attribute)).append("'").toString()));
        
    }
    
    public static ResultSet queryTextSearchDocument(Statement s, String text, int field, STUserData user) throws SQLException {
        text = sqlStr(text);
        
        String search;
        switch (field) {
            case 1 :
                search = new StringBuffer()
                .append(" DOCUMENT_NAME LIKE '%").append(text).append("%' ").toString();
                break;
            case 2 :
                search = new StringBuffer()
                .append(" DOCUMENT_DESCRIPTION LIKE '%").append(text).append("%' ").toString();
                break;
            default :
                search = new StringBuffer()
                .append(" (DOCUMENT_NAME LIKE '%")
                .append(text).append("%' OR")
                .append(" DOCUMENT_DESCRIPTION LIKE '%")
                .append(text).append("%') ").toString();
        }
        //SECURITY CLASSES RESTRICTION ITEMS
        //'{user rights}' LIKE CONCAT('%',SECURITY_CODE,'%')
        if (user.getUserRights().compareTo("ALL")!=0)
            search = new StringBuffer().append(search).append("AND '")
            .append(sqlStr(user.getUserRights()))
            .append("' LIKE CONCAT('%', SECURITY_CODE, '%') ").toString();
        else
            search = new StringBuffer().append(search).append("").toString();
        //END RESTRICTION ITEMS
        //STATE RESTRICTION ITEMS
        search = new StringBuffer().append(search).append(STGlobal.getFilter().getDocumentFilterSQL()).toString();
        //END RESTRICTION ITEMS
        
        
        return sqlQuery(new String(new StringBuffer().append("SELECT * FROM DOCUMENT_DATA WHERE")
        .append(search).toString()), s);
    }
    
    
    
    public static ResultSet queryTextSearchDocumentNumber(Statement s, String text, STUserData user) throws SQLException {
        text = sqlStr(text);
        
        String securityString = "";
        //SECURITY CLASSES RESTRICTION ITEMS
        //'{user rights}' LIKE CONCAT('%',SECURITY_CODE,'%')
        if (user.getUserRights().compareTo("ALL")!=0)
            securityString = new StringBuffer().append(securityString).append("AND '")
            .append(sqlStr(user.getUserRights()))
            .append("' LIKE CONCAT('%', SECURITY_CODE, '%') ").toString();
        else
            securityString = new StringBuffer().append(securityString).append("").toString();
        //END RESTRICTION ITEMS
        //STATE RESTRICTION ITEMS
        securityString = new StringBuffer().append(securityString).append(STGlobal.getFilter().getDocumentFilterSQL()).toString();
        //END RESTRICTION ITEMS
        
        
        return sqlQuery(new String(new StringBuffer().append("SELECT * FROM DOCUMENT_DATA WHERE '")
        .append(text)
        .append("' = CONCAT(LIBRARY_CODE, ' ', GROUP_KEY_ID, DOCUMENT_KEY_ID) ")
        .append(securityString)
        .toString()), s);
    }
    
    
    public static ResultSet queryTextSearchGroup(Statement s, String text, int field) throws SQLException {
        text = sqlStr(text);
        
        String search;
        switch (field) {
            case 1 :
                search = new StringBuffer()
                .append(" GROUP_NAME LIKE '%").append(text).append("%' ").toString();
                break;
            case 2 :
                search = new StringBuffer()
                .append(" GROUP_DESCRIPTION LIKE '%").append(text).append("%' ").toString();
                break;
            default :
                search = new StringBuffer()
                .append(" (GROUP_NAME LIKE '%")
                .append(text).append("%' OR")
                .append(" GROUP_DESCRIPTION LIKE '%")
                .append(text).append("%') ").toString();
        }
        
        search = new StringBuffer().append(search).append(STGlobal.getFilter().getGroupFilterSQL()).toString();
        
        return (sqlQuery(new String(
                new StringBuffer().append(
                "SELECT * FROM GROUP_DATA WHERE").append(search).toString()), s));
    }
    
    public static ResultSet queryTextSearchGroupNumber(Statement s, String text) throws SQLException  {
        text = sqlStr(text);
        
        String filter = STGlobal.getFilter().getGroupFilterSQL();
        return (sqlQuery(new String(new StringBuffer().append(
                "SELECT * FROM GROUP_DATA WHERE '").append(text)
                .append("' = CONCAT(LIBRARY_CODE, ' ', GROUP_KEY_ID) ")
                .append(filter).toString()), s));
    }
    
    public static void queryUnlockTable(String lock) throws SQLException {
        Statement s = openNewStatement();
        sqlQuery(new String(new StringBuffer().append("SELECT RELEASE_LOCK('").append(lock).append("')").toString()),s);
        s.close();
    }
    
    public static boolean queryUpdateConfig(String var, String value) throws SQLException {
        return sqlUpdate(new String(new StringBuffer().append("UPDATE CONFIGURATION SET ATTRIBUTE_VALUE = '").append(sqlStr(value)).append("' ").append("WHERE ATTRIBUTE = '").append(sqlStr(var)).append("'").toString()));
    }
    
    public static void queryUpdateDepartmentActive(String department, int active) {
        String query;
        query = new StringBuffer().append("UPDATE DEPARTMENTS SET ACTIVE_FLAG = '")
        .append(active).append("' WHERE DEPARTMENT = '")
        .append(sqlStr(department)).append("'").toString();
        sqlUpdate((new String(query)));
    }
    
    public static boolean queryUpdateDocument(STDocument document) throws SQLException {
        return sqlUpdate(new String(new StringBuffer().append(
                "UPDATE DOCUMENT_DATA SET REVIEWER = '")
                .append(sqlStr(document.getReviewer())).append("', ")
                .append("DOCUMENT_DESCRIPTION = '").append(sqlStr(document.getDescription())).append("', ")
                .append("DOCUMENT_NAME = '").append(sqlStr(document.getName())).append("',")
                .append("DISTRIBUTION_LIST = '").append(sqlStr(document.getDistributionList())).append("', ")
                .append("INFORMATION_LIST = '").append(sqlStr(document.getInformationList())).append("', ")
                .append("FROZEN_FLAG = ").append(document.getFrozenFlag()).append(", ")
                .append("REVIEW_FLAG = ").append(document.getReviewFlag()).append(" ")
                .append("WHERE DOCUMENT_KEY_ID = '").append(sqlStr(document.getTag())).append("' AND ")
                .append("GROUP_KEY_ID = '").append(sqlStr(document.getGroup().getGroupNumber())).append("' AND ")
                .append("LIBRARY_CODE = '").append(sqlStr(document.getGroup().getLibrary().getCode())).append("'").toString()
                ));
    }
    
    
    public static void queryUpdateDocumentType(String name, int active) {
        sqlUpdate(new String(new StringBuffer().append("UPDATE DOCUMENT_TYPES SET ACTIVE_FLAG = '").append(active).append("' WHERE DOCUMENT_TYPE_NAME = '").append(sqlStr(name)).append("'").toString()));
    }
    
    public static void queryUpdateFormatType(String format, String viewer, int active) {
        String query;
        query = new StringBuffer().append("UPDATE FORMAT_TYPES SET VIEWER = '")
        .append(sqlStr(viewer)).append("', ACTIVE_FLAG = ")
        .append(active).append(" WHERE ")
        .append("FORMAT_NAME = '")
        .append(sqlStr(format)).append("'").toString();
        
        sqlUpdate(new String(query));
    }
    
    public static boolean queryUpdateGroup(STGroup g) throws SQLException {
        String name = sqlStr(g.getName());
        
        String description = sqlStr(g.getDescription());
        
        String sql = new StringBuffer().append("UPDATE GROUP_DATA SET GROUP_NAME = '")
        .append(name).append("', GROUP_DESCRIPTION = '")
        .append(description).append("', GROUP_DEPARTMENT = '")
        .append(sqlStr(g.getDepartment())).append("' ")
        .append("WHERE GROUP_KEY_ID = '")
        .append(sqlStr(g.getGroupNumber())).append("' ")
        .append("AND LIBRARY_CODE = '")
        .append(sqlStr(g.getLibrary().getCode())).append("'").toString();
        
        return sqlUpdate(sql);
    }
    
    public static void queryUpdateLibrary(String code, String name, int active) {
        String query;
        query = new StringBuffer().append("UPDATE LIBRARIES SET LIBRARY_NAME = '")
        .append(sqlStr(name)).append("', ACTIVE_FLAG = ")
        .append(active).append(" WHERE LIBRARY_CODE = '")
        .append(sqlStr(code)).append("'").toString();
        
        sqlUpdate(new String(query));
    }
    
    public static boolean queryUpdateRevision(STRevision revision) throws SQLException {
        STDocument document = revision.getDocument();
        
        return sqlUpdate(new String(new StringBuffer().append(
                "UPDATE REVISION_DATA SET APPROVED_FLAG = ")
                .append(revision.getAcceptFlag()).append(",")
                .append("COMMENT = '").append(sqlStr(String.valueOf(revision.getComment()))).append("' WHERE ")
                .append("DOCUMENT_KEY_ID = '").append(sqlStr(document.getTag())).append("' AND ")
                .append("REVISION_NUMBER = ").append(revision.getRevisionNumber()).append(" AND ")
                .append("GROUP_KEY_ID = '").append(sqlStr(document.getGroup().getGroupNumber())).append("' AND ")
                .append("LIBRARY_CODE = '").append(sqlStr(document.getGroup().getLibrary().getCode())).append("'").toString()));
    }
    
    public static void queryUpdateSecurityClass(String code, String name) {
        String query;
        query = new StringBuffer().append("UPDATE SECURITY_CLASSES SET SECURITY_NAME = '")
        .append(sqlStr(name)).append("' WHERE SECURITY_CODE = '")
        .append(sqlStr(code)).append("'").toString();
        
        sqlUpdate(new String(query));
    }
    
    public static void queryUpdateUser(STUserData data, String password) {
        String query;
        query = new StringBuffer().append("UPDATE USER_ID SET REAL_NAME = '")
        .append(sqlStr(data.getRealName())).append("', EMAIL = '")
        .append(sqlStr(data.getEmail())).append("', SECURITY_CLASS = '")
        .append(sqlStr(data.getUserRights())).append("' WHERE USER_NAME = '")
        .append(sqlStr(data.getUserName())).append("'").toString();
        
        sqlUpdate(new String(query));
        if (password != null) {
            query = new StringBuffer().append("UPDATE SECTABLE SET SECTABLE_B = PASSWORD('")
            .append(sqlStr(password))
            .append("') WHERE SECTABLE_A =  '")
            .append(sqlStr(data.getUserName()))
            .append("'").toString();
            
            sqlUpdate(new String(query));
        }
    }
    
    public static boolean queryUserExists(String user) throws SQLException {
        Statement s = openNewStatement();
        ResultSet rs;
        
        rs = sqlQuery(new String(new StringBuffer().append("SELECT COUNT(*) FROM USER_ID WHERE USER_NAME = '").append(sqlStr(user)).append("'").toString()), s);
        rs.next();
        int value = rs.getInt("COUNT(*)");
        
        s.close();
        return (value!=0);
    }
    
    private static double roundDouble(double value, int decimalPlace)
    {
        double power_of_ten = 1;
        // floating point arthemtic is not very precise
        // for example, 772.7 * 100 might be 77269.999999
        while (decimalPlace-- > 0)
            power_of_ten *= 10.0;
        return Math.round(value * power_of_ten) / power_of_ten;
    }
    
    public static void setDatabaseHandle(DatabaseHandler dbH) {
        hDatabase = dbH;
    }
    
    
    public static ResultSet sqlQuery(String sql, java.sql.Statement statement) {
        return hDatabase.sendSQLQuery(sql, statement);
    }
    
    public static String sqlStr(String value) {
        value = String.valueOf(value).replaceAll("\\\\", "\\\\\\\\");
        
        value = value.replaceAll("'", "\\\\'");
        
        return value;
    }
    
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
