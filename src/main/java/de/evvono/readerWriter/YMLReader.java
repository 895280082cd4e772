/*
 * Reads the config and the language YAML files and copies their keys into the plugin's static
 * settings through its setters. loadConfig reads configFile, which supplies the language, prefix,
 * version and the four command aliases. loadLang reads langFile, which supplies the usage and
 * error texts, the prefix, suffix and end message for the chat, title and action bar countdowns,
 * and the stop and start messages. In both methods, any exception is only printed: the setters
 * that already ran keep their new values, and the rest keep their old ones.
 */
package de.evvono.readerWriter;

import de.evvono.BungeeCountdown;

public class YMLReader {

    public static void loadConfig() {
		try {
			BungeeCountdown.config = BungeeCountdown.ymlProvider.load(BungeeCountdown.configFile);
			// The language value is passed on before the other settings; like all of them, it is
			// read as a plain string.
			BungeeCountdown.setLanguage(BungeeCountdown.config.getString("Language"));
		
			BungeeCountdown.setPrefix(BungeeCountdown.config.getString("Prefix"));
			BungeeCountdown.setVersion(BungeeCountdown.config.getString("Version"));

			BungeeCountdown.setOwnCountdown(BungeeCountdown.config.getString("Alias.bcountdown"));
			BungeeCountdown.setOwnTCountdown(BungeeCountdown.config.getString("Alias.btcountdown"));
			BungeeCountdown.setOwnACountdown(BungeeCountdown.config.getString("Alias.bacountdown"));
			BungeeCountdown.setOwnStop(BungeeCountdown.config.getString("Alias.bcountdownstop"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void loadLang() {
		try {
			// The parsed tree stays in BungeeCountdown.lang, which other code, such as
			// LanguageUpdater, later changes and saves.
			BungeeCountdown.lang = BungeeCountdown.ymlProvider.load(BungeeCountdown.langFile);
		
			BungeeCountdown.setBcUsage(BungeeCountdown.lang.getString("Errors.bcUsage"));
			BungeeCountdown.setBtcUsage(BungeeCountdown.lang.getString("Errors.btcUsage"));
			BungeeCountdown.setBacUsage(BungeeCountdown.lang.getString("Errors.bacUsage"));
			
			BungeeCountdown.setValidNumber(BungeeCountdown.lang.getString("Errors.validNumber"));
			BungeeCountdown.setInUse(BungeeCountdown.lang.getString("Errors.inUse"));
			
			BungeeCountdown.setCtEndMessage(BungeeCountdown.lang.getString("Countdown.endMsg"));			
			BungeeCountdown.setCtSuffix(BungeeCountdown.lang.getString("Countdown.suffix"));
			BungeeCountdown.setCtPrefix(BungeeCountdown.lang.getString("Countdown.prefix"));
			
			BungeeCountdown.setTctEndMessage(BungeeCountdown.lang.getString("TitleCountdown.endMsg"));
			BungeeCountdown.setTctSuffix(BungeeCountdown.lang.getString("TitleCountdown.suffix"));
			BungeeCountdown.setTctPrefix(BungeeCountdown.lang.getString("TitleCountdown.prefix"));
			
			BungeeCountdown.setActEndMessage(BungeeCountdown.lang.getString("ActionbarCountdown.endMsg"));
			BungeeCountdown.setActSuffix(BungeeCountdown.lang.getString("ActionbarCountdown.suffix"));
			BungeeCountdown.setActPrefix(BungeeCountdown.lang.getString("ActionbarCountdown.prefix"));
			
			BungeeCountdown.setStoppedCountdown(BungeeCountdown.lang.getString("Messages.stopped"));
			BungeeCountdown.setCtStart(BungeeCountdown.lang.getString("Messages.countdownStarted"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
