package be.velledex.mcpdcore.storage;

import be.velledex.mcpdcore.BasePlugin;
import be.velledex.mcpdcore.chat.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

import org.bukkit.plugin.Plugin;

/**
 * Class that reads a serializable file
 *
 */
public class DataFile {

	private Plugin plugin = null;
	private String configName = "";
	private String folder = "";
	private File file = null;
	private Object data = null;

	/**
	 * Configuration constructor
	 *
	 * @param plugin
	 *            Plugin to get data from
	 * @param folder
	 *            The folder containing the custom configuration files
	 * @param config
	 *            Config name filename without extension!
	 */
	public DataFile(Plugin plugin, String folder, String config) {
		// Loading happens in the constructor; data stays null if the file is missing, new or
		// unreadable.
		this.plugin = plugin;
		this.folder = folder;
		this.configName = config;
		load();
	}

	/**
	 * Load the data file
	 */
	@SuppressWarnings("resource")
	public void load() {
		// The path is the data folder, then folder, then config plus ".dat"; for example folder
		// "players" and config "stats" give players/stats.dat.
		file = new File(plugin.getDataFolder() + "/" + folder,
				this.configName + ".dat");
		if (file.exists()) {
			try (FileInputStream fis = new FileInputStream(file);
					ObjectInputStream ois = new ObjectInputStream(fis)) {
				this.data = ois.readObject();
			} catch (FileNotFoundException ex) {
				Log.error("Error in [" + this.configName
						+ "] - File not found!");
			} catch (IOException | ClassNotFoundException e) {
				// Ignore unreadable data
			}

		} else {
			// A missing file is seeded from a same-named .dat resource at the jar root, or else
			// created empty; data stays null either way.
			try {
				// mkdir creates only one level, so the data folder must exist before the subfolder
				// is made.
				plugin.getDataFolder().mkdir();
				new File(plugin.getDataFolder() + "/" + folder).mkdir();
				InputStream jarStream = plugin.getClass().getResourceAsStream(
						"/" + this.configName + ".dat");
				if (jarStream != null) {
					Log.info("Copying '" + this.file + ".dat' from the resources!");
					copyStream(jarStream, file);
				} else {
					Log.info("Creating new file '" + this.file + "'!");
					file.createNewFile();
				}
				jarStream.close();
			} catch (Exception e) {
				// Ignore creation errors
			}
		}
	}

	public Object getData() {
		return data;
	}

	/**
	 * Save an object in the data file
	 * 
	 * @param object
	 *            Object to write
	 */
	public void save(final Object object) {
		// data is updated at once, so getData returns the new object before the asynchronous write
		// finishes.
		this.data = object;
		BasePlugin.getInstance().getServer().getScheduler()
				.runTaskAsynchronously(plugin, new Runnable() {
					@Override
					public void run() {
						// Saves write one at a time, each the newest data, so that two quick saves
						// neither mix in the file nor leave the older object in it.
						synchronized (DataFile.this) {
							OutputStream out = null;
							ObjectOutputStream oos = null;
							try {
								// Each save rewrites the whole file; write errors are printed.
								out = new FileOutputStream(DataFile.this.file);
								oos = new ObjectOutputStream(out);
								oos.writeObject(DataFile.this.data);
							} catch (IOException e) {
								e.printStackTrace();
							} finally {
								try {
									// Closing the object stream flushes its buffered data
									if (oos != null)
										oos.close();
									if (out != null)
										out.close();
								} catch (IOException e) {
								}
							}
						}
					}
				});
	}

	/**
	 * Copy data of an input stream
	 *
	 * @param in
	 *            Input stream
	 * @param out
	 *            Output file
	 * @throws Exception
	 *             Copy exception
	 */
	private static void copyStream(InputStream in, File out)
			throws Exception {
		FileOutputStream fos = new FileOutputStream(out);
		try {
			byte[] buf = new byte[1024];
			int i = 0;
			// read returns -1 only at end of stream; only the i bytes read are written, since the
			// last chunk may be shorter than 1024.
			while ((i = in.read(buf)) != -1) {
				fos.write(buf, 0, i);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			// Both streams are closed here, so the caller's input stream cannot be reused
			// afterwards.
			if (in != null)
				in.close();
			if (fos != null)
				fos.close();
		}
	}
}
