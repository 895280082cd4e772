/*
 * Finds the plugin's data files and creates them from the plugin's bundled copies the first time
 * they are needed. config.yml sits directly in the data folder, and every other name is placed
 * under languages/. Beside this, the current config can be moved aside as config_old.yml, and the
 * plugin version is read from its description.
 */
package de.evvono.readerWriter;

import com.google.common.io.ByteStreams;

import de.evvono.BungeeCountdown;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.md_5.bungee.api.plugin.PluginDescription;

public class FileReader {
	/**
	 * Resolves the path and, only when the file is missing, creates the folders and an empty file
	 * and then fills it from the bundled resource. For example, "en-us.yml" becomes
	 * dataFolder/languages/en-us.yml, copied from languages/en-us.yml inside the jar.
	 */
	public static File readFile(String filename) {
		File file;
		if (filename.equals("config.yml"))
			file = new File(BungeeCountdown.getInstance().getDataFolder(), filename);
		else
			file = new File(BungeeCountdown.getInstance().getDataFolder() + "/languages/", filename);

		if (!file.exists()) {
			if (!BungeeCountdown.getInstance().getDataFolder().exists())
				BungeeCountdown.getInstance().getDataFolder().mkdirs();
			if (!filename.equals("config.yml"))
				file.getParentFile().mkdirs();
			try {
				file.createNewFile();
				if (filename.equals("config.yml")) {
					try (InputStream is = BungeeCountdown.getInstance()
							.getResourceAsStream(filename); OutputStream os = new FileOutputStream(file)) {

						ByteStreams.copy(is, os);
					}
				} else {
					try (InputStream is = BungeeCountdown.getInstance()
							.getResourceAsStream("languages/" + filename); OutputStream os = new FileOutputStream(file)) {

						// Without this check a language that is not bundled would leave an empty
						// file behind; the FileNotFoundException is an IOException, so the catch
						// below removes the file.
						if (is == null)
							throw new FileNotFoundException("languages/" + filename + " is not bundled");
						ByteStreams.copy(is, os);
					}
				}
			} catch (IOException e) {
				// The unfinished file is removed, so the next start does not read it as a complete one.
				file.delete();
				throw new RuntimeException("Unable to create " + filename + ": ", e);
			}
		}
		return file;
	}

	/**
	 * The old backup is deleted first so that the rename does not target an existing file;
	 * afterwards configFile no longer exists under its old name.
	 */
	public static void updateConfigFile() {
		File config_old = new File(BungeeCountdown.getInstance().getDataFolder(), "config_old.yml");
		if (config_old.exists()) {
			config_old.delete();
		}
		BungeeCountdown.configFile.renameTo(config_old);
	}

	public static String newVer() {
		PluginDescription pdf = BungeeCountdown.getInstance().getDescription();
		return pdf.getVersion();
	}
}
