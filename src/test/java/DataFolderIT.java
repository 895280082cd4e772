/*
 * Integration tests that write config.yml, and sometimes a language file, into the data folder
 * before the plug-in starts, as an older version or an owner's edit would leave them. They then
 * check what enabling changed in those files, or call ConfigUpdater and LanguageUpdater through
 * the plug-in's class loader and read the files back. Values are read with the API's YAML
 * provider, while whole-file checks compare text.
 */
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.nio.file.Files;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Starts on a data folder that an earlier version left or the owner edited, and the two updaters. */
public class DataFolderIT {

    @Rule
    public TemporaryFolder plugins = new TemporaryFolder();
    private StartedProxy proxy;

    @After
    public void stop() {
        // Every test calls start first, so proxy is set here.
        proxy.stop();
    }

    /**
     * The config sets the aliases cd, tcd, acd and stopcd. The optional varargs pair is a path and
     * its text, for example "languages/en-us.yml" and the old text.
     */
    private void start(String version, String language, String prefix, String... languageFile) throws Exception {
        String config = "Version: '" + version + "'\nLanguage: " + language + "\nPrefix: '" + prefix + "'\n"
                + "Alias:\n  bcountdown: cd\n  btcountdown: tcd\n  bacountdown: acd\n  bcountdownstop: stopcd\n";
        proxy = languageFile.length == 0 ? new StartedProxy(plugins.getRoot().toPath(), "config.yml", config)
                : new StartedProxy(plugins.getRoot().toPath(), "config.yml", config, languageFile[0], languageFile[1]);
    }

    private String yml(String file, String key) throws Exception {
        // Parsing the YAML checks values, whatever quoting or layout the plug-in writes.
        Configuration yml = ConfigurationProvider.getProvider(YamlConfiguration.class).load(proxy.data.resolve(file).toFile());
        return yml.getString(key);
    }

    @Test
    public void from121TheSelectedLanguageGetsTheNewBacUsageAndItsTextsAndAliasesAreUsed() throws Exception {
        // The German file is the bundled one with the older bac usage that has no break argument.
        start("1.2.1", "de-de", "&6Countdown: ", "languages/de-de.yml",
                StartedProxy.bundled("languages/de-de.yml").replace("/bacountdown <Startwert> <Pause in Sekunden>", "/bacountdown <Startwert>"));

        assertEquals("&cBenutze /bacountdown <Startwert> <Pause in Sekunden>", yml("languages/de-de.yml", "Errors.bacUsage"));
        assertEquals("1.2.4", yml("config.yml", "Version"));
        // The alias acd reaches bacountdown, and the console line shows the prefix "&6Countdown: "
        // without its colour code.
        assertEquals(asList("Countdown: Benutze /bacountdown <Startwert> <Pause in Sekunden>"), proxy.type("acd").printed());
    }

    @Test
    public void from123OnlyTheVersionIsRaised() throws Exception {
        // This is the same older usage, but the config is marked 1.2.3.
        String old = StartedProxy.bundled("languages/en-us.yml").replace("/bacountdown <start value> <breaks in seconds>", "/bacountdown <start value>");
        start("1.2.3", "en-us", "", "languages/en-us.yml", old);

        assertEquals("1.2.4", yml("config.yml", "Version"));
        // The language file stays the same byte for byte; only the version in config.yml changes.
        assertEquals(old, proxy.read("languages/en-us.yml"));
    }

    @Test
    public void aLanguageWithNoBundledFileLeavesNoEmptyFileBehind() throws Exception {
        // With no bundled fr-fr file, enabling must not create one.
        start("1.2.4", "fr-fr", "");

        assertFalse(Files.exists(proxy.data.resolve("languages/fr-fr.yml")));
    }

    @Test
    public void configUpdaterKeepsTheOldConfigAndReadsTheBundledOne() throws Exception {
        start("1.2.4", "en-us", "&7Mine: ");
        String edited = proxy.read("config.yml");

        // The updater is public, static and takes no arguments, as call() requires.
        proxy.call("de.evvono.update.ConfigUpdater", "updateConfig");

        assertEquals(edited, proxy.read("config_old.yml"));
        assertEquals(StartedProxy.bundled("config.yml"), proxy.read("config.yml"));
        // After the update the bundled "[Countdown]" prefix is used instead of the edited "&7Mine:
        // ".
        assertEquals(asList("[Countdown] Use /bcountdown <start value> <breaks in seconds>"), proxy.type("bcountdown").printed());
    }

    @Test
    public void languageUpdaterAddsTheReloadHelpAtVersion10() throws Exception {
        start("1.0", "en-us", "");

        proxy.call("de.evvono.update.LanguageUpdater", "updateLanguage");

        // The expected text is taken exactly as the updater writes it.
        assertEquals("&6/bcreload -> reload Config.yml and langauge.yml", yml("languages/en-us.yml", "Messages.helpReload"));
    }

    @Test
    public void playersGetHexColoursAndAnAndNSplitsTheMessage() throws Exception {
        // "#a1b2c3" becomes §x followed by each hex digit with §, and "&n" ends the first chat
        // line, so the message after it arrives as a second line.
        start("1.2.4", "en-us", "#a1b2c3Countdown&n");

        assertEquals(asList("Alice chat: §x§a§1§b§2§c§3Countdown", "Alice chat: §cUse /bcountdown <start value> <breaks in seconds>"),
                proxy.type("Alice /bcountdown").printed());
    }
}
