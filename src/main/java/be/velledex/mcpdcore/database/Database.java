package be.velledex.mcpdcore.database;

/**
 * A database the framework stores data in.
 */
public interface Database {

	/**
	 * Check if the connection is open
	 * 
	 * @return True when open
	 */
	public boolean isOpen();

	/**
	 * Open the connection
	 */
	public void open();
}
