/*
 * Replaces the user's config with the bundled default, keeping the old one as config_old.yml, and
 * then reloads the settings from the new file.
 */
package de.evvono.update;

import de.evvono.BungeeCountdown;
import de.evvono.readerWriter.FileReader;
import de.evvono.readerWriter.OwnYMLUpdater;
import de.evvono.readerWriter.YMLReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ConfigUpdater {
	public static void updateConfig() {
		// The rename must come first, because readFile only copies the bundled config.yml when no
		// file of that name exists.
		FileReader.updateConfigFile();	
		BungeeCountdown.configFile = FileReader.readFile("config.yml");
		try {
			BungeeCountdown.config = BungeeCountdown.ymlProvider.load(BungeeCountdown.configFile);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		List<String> update = new ArrayList<String>();
		List<String> updated = new ArrayList<String>();
		
		YMLReader.loadConfig();
		
		OwnYMLUpdater.replaceLines("config.yml", update, updated);
	}
}
