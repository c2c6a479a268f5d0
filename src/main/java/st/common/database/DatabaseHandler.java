package st.common.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Holds one JDBC connection and runs queries and updates on it.
 */
public class DatabaseHandler {
	private Connection connection = null;

	public DatabaseHandler() {
	}

	/**
	 * Loads the JDBC driver class and opens the connection.
	 */
	public void connectToDatabase(String url, String driver, String user, String password)
			throws SQLException, ClassNotFoundException {
		Class.forName(driver);
		connection = DriverManager.getConnection(url, user, password);
	}

	public Connection getConnection() {
		return connection;
	}

	/**
	 * Returns a new statement, or null when the connection cannot give one.
	 */
	public Statement openNewStatement() {
		try {
			return connection.createStatement();
		} catch (SQLException e) {
			System.out.println(e.toString());
			return null;
		}
	}

	/**
	 * Runs a query on the given statement; null when the database refuses it.
	 */
	public ResultSet sendSQLQuery(String sql, Statement statement) {
		try {
			return statement.executeQuery(sql);
		} catch (SQLException e) {
			System.out.println(e.toString() + "\n" + sql);
			return null;
		}
	}

	/**
	 * Runs an update; true when the statement ran, whatever its row count.
	 */
	public boolean sendSQLUpdate(String sql) {
		try {
			Statement statement = connection.createStatement();
			statement.executeUpdate(sql);
			statement.close();
			return true;
		} catch (SQLException e) {
			System.out.println(e.toString() + "\n" + sql);
			return false;
		}
	}

	public void closeDatabase() {
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (SQLException e) {
			System.out.println(e.toString());
		}
	}
}
