/*
 * Records and reads the application's audit trail through SQLHandler. logRecord writes one event
 * of a given type, with its data, while the audit-trail lock is held. getCurrentAuditTrail reads
 * the stored events back as one tab-separated block of text. The class keeps no state of its own,
 * so its methods can be called in any order and on any instance.
 */
package st.paperharbour.data;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import st.paperharbour.database.SQLHandler;
import st.paperharbour.global.STGlobal;

public class STAuditTrail
    {
    /**
     * Operation type names for logged events. Each value is spelled exactly like its constant, so
     * a changed value changes the operation text that gets stored for it.
     */
    public final static String PHA_AUDIT_TRAIL_EXPORT = "PHA_AUDIT_TRAIL_EXPORT";
    public final static String PHA_CONFIGURATION_EDIT = "PHA_CONFIGURATION_EDIT";
    public final static String PHA_DEPARTMENT_ADD = "PHA_DEPARTMENT_ADD";
    public final static String PHA_DEPARTMENT_EDIT = "PHA_DEPARTMENT_EDIT";
    public final static String PHA_DEPARTMENT_REMOVE = "PHA_DEPARTMENT_REMOVE";
    public final static String PHA_DOC_TYPE_ADD = "PHA_DOC_TYPE_ADD";
    public final static String PHA_DOC_TYPE_EDIT = "PHA_DOC_TYPE_EDIT";
    public final static String PHA_DOC_TYPE_REMOVE = "PHA_DOC_TYPE_REMOVE";
    public final static String PHA_FORMAT_ADD = "PHA_FORMAT_ADD";
    public final static String PHA_FORMAT_EDIT = "PHA_FORMAT_EDIT";
    public final static String PHA_FORMAT_REMOVE = "PHA_FORMAT_REMOVE";
    public final static String PHA_LIBRARY_ADD = "PHA_LIBRARY_ADD";
    public final static String PHA_LIBRARY_EDIT = "PHA_LIBRARY_EDIT";
    public final static String PHA_LIBRARY_REMOVE = "PHA_LIBRARY_REMOVE";
    public final static String PHA_LOGIN = "PHA_LOGIN";
    public final static String PHA_LOGIN_FAIL = "PHA_LOGIN_FAIL";
    public final static String PHA_LOGOUT = "PHA_LOGOUT";
    public final static String PHA_PASSWORD_RESET = "PHA_PASSWORD_RESET";
    public final static String PHA_SECURITY_ADD = "PHA_SECURITY_ADD";
    public final static String PHA_SECURITY_EDIT = "PHA_SECURITY_EDIT";
    public final static String PHA_SECURITY_REMOVE = "PHA_SECURITY_REMOVE";
    public final static String PHA_USER_ADD = "PHA_USER_ADD";
    public final static String PHA_USER_EDIT = "PHA_USER_EDIT";
    public final static String PHA_USER_REMOVE = "PHA_USER_REMOVE";
    public final static String PHC_ADD_DOCUMENT = "PHC_ADD_DOCUMENT";
    public final static String PHC_ADD_GROUP = "PHC_ADD_GROUP";
    public final static String PHC_APPROVE_REVISION = "PHC_APPROVE_REVISION";
    public final static String PHC_CHANGE_PASSWORD = "PHC_CHANGE_PASSWORD";
    public final static String PHC_CHECK_IN = "PHC_CHECK_IN";
    public final static String PHC_CHECK_OUT = "PHC_CHECK_OUT";
    public final static String PHC_DISTRIBUTE_FILE = "PHC_DISTRIBUTE_FILE";
    public final static String PHC_DISTRIBUTE_INFO = "PHC_DISTRIBUTE_INFO";
    public final static String PHC_DISTRIBUTE_REVIEWER = "PHC_DISTRIBUTE_REVIEWER";
    public final static String PHC_EDIT_DOCUMENT = "PHC_EDIT_DOCUMENT";
    public final static String PHC_EDIT_GROUP = "PHC_EDIT_GROUP";
    public final static String PHC_LOGIN = "PHC_LOGIN";
    public final static String PHC_LOGIN_FAIL = "PHC_LOGIN_FAIL";
    public final static String PHC_LOGOUT = "PHC_LOGOUT";
    public final static String PHC_OPEN = "PHC_OPEN";
    public final static String PHC_REJECT_REVISION = "PHC_REJECT_REVISION";

    /**
     * Builds one line per audit-trail row, in the order the query returns the rows, from
     * TIME_STAMP, OPERATION and DESCRIPTION joined by tabs and ended by a newline. For example, a
     * row T, PHC_LOGIN, x gives "T\tPHC_LOGIN\tx\n". With no rows the result is the empty string.
     */
    public String getCurrentAuditTrail() throws SQLException
        {
        Statement s = SQLHandler.openNewStatement();
        String auditTrail = "";
        ResultSet rs = SQLHandler.queryGetAuditTrail(s);
        // All rows are read before the statement is closed, because closing a JDBC Statement also
        // closes its ResultSet. A null column value appears as the text null.
        while (rs.next())
            auditTrail += rs.getString("TIME_STAMP") + "\t" + rs.getString("OPERATION") + "\t" + rs.getString("DESCRIPTION") + "\n";
        s.close();
        return auditTrail;
        }

    /**
     * Writes one event of the given type and data. A SQLException from locking, writing or
     * unlocking is shown through STGlobal.showException and not rethrown, so callers get no signal
     * that the event was not stored.
     */
    public void logRecord(String type, String data)
        {
        try
            {
            // The lock is taken before the write and released after it, so the event is written
            // while SQLHandler.AUDIT_TRAIL_LOCK is held.
            SQLHandler.queryLockTable(SQLHandler.AUDIT_TRAIL_LOCK, 30);
            SQLHandler.queryLogEvent(type, data);
            SQLHandler.queryUnlockTable(SQLHandler.AUDIT_TRAIL_LOCK);
            }
        catch (SQLException ex)
            {
            STGlobal.showException(ex);
            }
        }
    }
