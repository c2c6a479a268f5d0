package st.common.database;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Wraps a DatabaseHandler so that every call to it is synchronized.<br>
 */
public class ThreadSafeDBHandler {
	private DatabaseHandler hDatabase;

	private String myPass;

	private String myUrl;

	private String myUser;

	public ThreadSafeDBHandler() {
		hDatabase = new DatabaseHandler();
	}

	/**
	 * Joins URL, user and password with single spaces, in that order; a setting never stored shows
	 * as the text null.
	 */
	public synchronized String getDatabaseConfig() {
		return myUrl + " " + myUser + " " + myPass;
	}

	/**
	 * Uses the nominated JDBC driver, and paramaters to connect to the database,<br>
	 * then remembers the connection settings.<br>
	 * 
	 * @param url
	 *            the URL of the database.
	 * @param driver
	 *            the type of driver for access.
	 * @param user
	 *            the user login of the user.
	 * @param password
	 *            the user access password.
	 */
	public synchronized void tsConnectToDatabase(String url, String driver, String user, String password)
			throws SQLException, ClassNotFoundException {
		// The settings are stored only after the connect call returns, so a failed connect keeps
		// the previous values.
		hDatabase.connectToDatabase(url, driver, user, password);
		myUrl = url;
		myUser = user;
		myPass = password;
	}

	/**
	 * Every method holds this object's lock, so only one thread uses the wrapped handler at a
	 * time.
	 */
	public synchronized Statement tsOpenStatement() {
		return hDatabase.openNewStatement();
	}

	public synchronized ResultSet tsSQLQuery(String sql, Statement s) {
		return hDatabase.sendSQLQuery(sql, s);
	}

	public synchronized boolean tsSQLUpdate(String sql) {
		return hDatabase.sendSQLUpdate(sql);
	}
}
