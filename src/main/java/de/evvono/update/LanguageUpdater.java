package de.evvono.update;

import de.evvono.BungeeCountdown;

import java.io.File;
import java.io.IOException;

import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

/**
 * Adds the Messages.helpReload text to the loaded language tree and writes the tree back to disk.
 */
public class LanguageUpdater {
	public static void updateLanguage() {		
		// This runs only when the configured version is exactly "1.0". Because the language check
		// lowercases its value, "DE-DE" also gets the German text, while the file name below keeps
		// the language value's original case.
		if (BungeeCountdown.version.equals("1.0")) {
			
			// Version 1.0 (Deutsch)
			if (BungeeCountdown.language.toLowerCase().equals("de-de")) {
				BungeeCountdown.lang.set("Messages.helpReload", "&6/bcreload -> lädt Config und Sprache neu");

				// Version 1.0 (English)
			} else {
				BungeeCountdown.lang.set("Messages.helpReload", "&6/bcreload -> reload Config.yml and langauge.yml");
			}
			try {
				ConfigurationProvider.getProvider(YamlConfiguration.class).save(BungeeCountdown.lang,
						new File(BungeeCountdown.getInstance().getDataFolder() + "/languages/", BungeeCountdown.language + ".yml"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
