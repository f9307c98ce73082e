package be.velledex.mcpdcore.database;

import be.velledex.mcpdcore.chat.Log;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * A JDBC database, reached by its JDBC URL; its tables carry a prefix. SQL errors are printed, not
 * thrown.
 */
public class SqlDatabase implements Database {
	private String url = "";
	private String user = "";
	private String password = "";
	private String tablePrefix = "";
	private Connection connection = null;

	/**
	 * Create a database
	 * 
	 * @param url
	 *            JDBC URL
	 * @param user
	 *            User name
	 * @param password
	 *            Password
	 * @param tablePrefix
	 *            Prefix of the tables
	 */
	public SqlDatabase(String url, String user, String password, String tablePrefix) {
		this.url = url;
		this.user = user;
		this.password = password;
		this.tablePrefix = tablePrefix;
	}

	@Override
	public boolean isOpen() {
		try {
			return connection != null && !connection.isClosed();
		} catch (SQLException ex) {
			return false;
		}
	}

	@Override
	public void open() {
		try {
			connection = DriverManager.getConnection(url, user, password);
		} catch (SQLException ex) {
			Log.error("Unable to open the database: " + ex.getMessage());
		}
	}

	public String getTablePrefix() {
		return tablePrefix;
	}

	/**
	 * Check if a table exists
	 * 
	 * @param table
	 *            Table name
	 * @return True when it exists
	 */
	public boolean tableExists(String table) {
		try (ResultSet tables = connection.getMetaData().getTables(null, null, table, null)) {
			return tables.next();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Run a statement
	 * 
	 * @param query
	 *            SQL statement
	 * @return The result of a query, null for other statements or on an error
	 */
	public ResultSet query(String query) {
		try {
			Statement statement = connection.createStatement();
			if (statement.execute(query)) {
				statement.closeOnCompletion();
				return statement.getResultSet();
			}
			statement.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Create a table
	 * 
	 * @param query
	 *            CREATE TABLE statement
	 */
	public void createTable(String query) {
		query(query);
	}
}
