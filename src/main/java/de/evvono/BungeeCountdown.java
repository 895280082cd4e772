/*
 * Main plugin class for a BungeeCord proxy. On enable it obtains config.yml and the language files
 * through FileReader, loads them through YMLReader, upgrades older stored versions by writing new
 * values back to disk, and then registers the four countdown commands. Loaded texts and settings
 * live in public static fields that the command classes read directly. The static run flag is the
 * state shared by all commands and keeps two countdowns from starting at once. The static send
 * helpers turn '&' codes and lowercase '#rrggbb' hex into section-sign codes and send text as
 * chat, title or action bar, printing to the console when the player is null.
 */
package de.evvono;

import de.evvono.commands.ActionBarCountdownCommand;
import de.evvono.commands.CountdownCommand;
import de.evvono.commands.StopCountdownCommand;
import de.evvono.commands.TitleCountdownCommand;
import de.evvono.readerWriter.FileReader;
import de.evvono.readerWriter.YMLReader;

import java.io.File;
import java.io.IOException;
import java.util.regex.Pattern;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class BungeeCountdown extends Plugin {

    /**
     * YAML provider set in onEnable and used there to save config and lang back to disk.
     */
    public static ConfigurationProvider ymlProvider;
    /**
     * In-memory config and language trees. Changes made with set() reach disk only when they are
     * saved explicitly, as onEnable does.
     */
    public static Configuration config;
    public static File configFile;
    public static Configuration lang;
    public static File langFile;
    private static BungeeCountdown instance;


    /**
     * Assigned through the static setters at the end of this class. The commands build each reply
     * as prefix plus one of these strings.
     */
    public static String version;
    public static String bcUsage;
    public static String btcUsage;
    public static String bacUsage;
    public static String validNumber;
    public static String ctEndMessage;
    public static String ctPrefix;
    public static String ctSuffix;
    public static String ownCountdown;
    public static String ownTCountdown;
    public static String ownACountdown;
    public static String prefix;
    public static String actPrefix;
    public static String actSuffix;
    public static String actEndMessage;
    public static String tctPrefix;
    public static String tctSuffix;
    public static String tctEndMessage;
    public static String inUse;
    public static String stoppedCountdown;
    public static String ownStop;
    public static String ctStart;
    public static String language;


    /**
     * Set true by each start command just before it calls CountdownTask, and set false by the stop
     * command. All three start commands refuse to begin while it is true.
     */
    public static boolean run;


    /**
     * Stores the instance the proxy constructs so static code can reach getDataFolder() through
     * getInstance().
     */
    public BungeeCountdown() {
        instance = this;
    }

    @Override
    public void onEnable() {
        // Static flag, cleared on each enable so the start commands begin unblocked.
        this.run = false;

        this.configFile = FileReader.readFile("config.yml");
        this.ymlProvider = ConfigurationProvider.getProvider(YamlConfiguration.class);

        YMLReader.loadConfig();
        FileReader.newVer(); //Check für neue Version

        // Each shipped language file is passed through FileReader.readFile. The returned handles
        // are discarded here, and only the file for the configured language is kept by the next
        // statement.
        String[] languages = {"de-de", "en-us"};
        for (String lang : languages){
            FileReader.readFile(lang + ".yml");
        }
        // Builds the file name from the language field, so "en-us" gives "en-us.yml". language
        // therefore has to hold a value by the time this runs.
        langFile = FileReader.readFile(language + ".yml");
        YMLReader.loadLang();

        // Turns the stored version into a number by dropping dots and commas. For example, "1.2.2"
        // becomes 122, which is below 123 and triggers this upgrade, while "1.2.3" gives 123 and
        // skips it. The upgrade rewrites the bacUsage text in the active language, sets the
        // version to 1.2.2 and saves both trees.
        if (Integer.parseInt(version.replaceAll("\\.", "").replace(",", "")) < 123) {
            if (language.equalsIgnoreCase("de-de")){
                lang.set("Errors.bacUsage", "&cBenutze /bacountdown <Startwert> <Pause in Sekunden>");
            }else{
                lang.set("Errors.bacUsage", "&cUse /bacountdown <start value> <breaks in seconds>");
            }

            config.set("Version", "1.2.2");

            try {
                // Both trees are written under the plugin data folder, with the language file in
                // its languages subfolder. loadLang is called again after saving. On IOException
                // the stack trace is printed and enabling continues.
                ymlProvider.getProvider(YamlConfiguration.class).save(config, new File(BungeeCountdown.getInstance().getDataFolder(), "config.yml"));
                ymlProvider.getProvider(YamlConfiguration.class).save(lang, new File(BungeeCountdown.getInstance().getDataFolder()+"/languages/", language + ".yml"));

                YMLReader.loadLang();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        // Uses the same numbering scheme, so anything below 124 is set to 1.2.4 and saved. The
        // check reads the version field again, and this method does not reassign that field after
        // the config edit above, so a version below 123 passes through both blocks.
        if (Integer.parseInt(version.replaceAll("\\.", "").replace(",", "")) < 124) {
            config.set("Version", "1.2.4");

            try {
                ymlProvider.getProvider(YamlConfiguration.class).save(config, new File(BungeeCountdown.getInstance().getDataFolder(), "config.yml"));

            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        // Registered last, so each command constructor reads its alias field after config and
        // language loading.
        getProxy().getPluginManager().registerCommand(this, new CountdownCommand());
        getProxy().getPluginManager().registerCommand(this, new TitleCountdownCommand());
        getProxy().getPluginManager().registerCommand(this, new ActionBarCountdownCommand());
        getProxy().getPluginManager().registerCommand(this, new StopCountdownCommand());
    }

    @Override
    public void onDisable() {
        System.out.println("Disabled BungeeCountdown");
    }

    /**
     * Matches a section sign followed by one colour or format character, ignoring case: 0-9, a-f,
     * k-o or r.
     */
    private static final Pattern STRIP_COLOR_PATTERN = Pattern.compile("(?i)" + '§' + "[0-9A-FK-OR]");

    /**
     * Returns null for null input. Otherwise it removes every matched code, so "§aHi§r" becomes
     * "Hi".
     */
    private static String stripColor(String input) {
        return (input == null) ? null : STRIP_COLOR_PATTERN.matcher(input).replaceAll("");
    }

    /**
     * Converts hex and '&' codes to section-sign codes, then splits on "§n" so that "&n" acts as a
     * line break: "A&nB" is sent as two messages, "A" and "B". With a null player, as when the
     * sender's name matches no online player, each part is printed to standard output with colour
     * codes removed.
     */
    public static void sendPlayer(ProxiedPlayer p, String message){
        message = transform(message).replaceAll("&", "§");

        String[] messages = message.split("§n");
        for (String msgs : messages){
            if (p != null){
                BaseComponent[] msg = TextComponent.fromLegacyText(msgs);
                p.sendMessage(msg);
            }else{
                msgs = stripColor(msgs);
                System.out.println(msgs);
            }
        }
    }
    /**
     * Rewrites each lowercase six-digit hex colour into the '&x' form with one '&' per digit, so
     * "#ff8800" becomes "&x&f&f&8&8&0&0". Uppercase digits such as "#FF8800" do not match and stay
     * unchanged. The send helpers call this before replacing '&' with '§'.
     */
    static String transform(String input) {
        return input.replaceAll("#([0-9a-f])([0-9a-f])([0-9a-f])([0-9a-f])([0-9a-f])([0-9a-f])", "&x&$1&$2&$3&$4&$5&$6");
    }

    /**
     * Shows the whole message as one title without splitting on "§n", with fade-in, stay and
     * fade-out of 10 ticks each. A null player gets the console fallback instead.
     */
    public static void sendPlayerTitle(ProxiedPlayer p, String message){
        message = transform(message).replaceAll("&", "§");

        if (p != null){
            BaseComponent[] title = new ComponentBuilder(message).create();
            ProxyServer.getInstance().createTitle().title(title).fadeIn(10).stay(10).fadeOut(10).send(p);
        }else{
            message = stripColor(message);
            System.out.println(message);
        }
    }

    /**
     * Uses the same splitting and console fallback as sendPlayer, but sends each part to the
     * player's action bar.
     */
    public static void sendPlayerActionbar(ProxiedPlayer p, String message){
        message = transform(message).replaceAll("&", "§");

        String[] messages = message.split("§n");
        for (String msgs : messages){
            if (p != null){
                BaseComponent[] msg = TextComponent.fromLegacyText(msgs);
                p.sendMessage(ChatMessageType.ACTION_BAR, msg);
            }else{
                msgs = stripColor(msgs);
                System.out.println(msgs);
            }
        }
    }

    public static BungeeCountdown getInstance() {
        return instance;
    }

    /**
     * Each setter below only assigns its matching static field.
     */
    public static void setVersion(String version) {
        BungeeCountdown.version = version;
    }

    public static void setPrefix(String prefix) {
        BungeeCountdown.prefix = prefix;
    }

    public static void setOwnCountdown(String ownCountdown) {
        BungeeCountdown.ownCountdown = ownCountdown;
    }

    public static void setOwnTCountdown(String ownTCountdown) {
        BungeeCountdown.ownTCountdown = ownTCountdown;
    }

    public static void setBcUsage(String bcUsage) {
        BungeeCountdown.bcUsage = bcUsage;
    }

    public static void setBtcUsage(String btcUsage) {
        BungeeCountdown.btcUsage = btcUsage;
    }

    public static void setValidNumber(String validNumber) {
        BungeeCountdown.validNumber = validNumber;
    }

    public static void setCtEndMessage(String ctEndMessage) {
        BungeeCountdown.ctEndMessage = ctEndMessage;
    }

    public static void setCtPrefix(String ctPrefix) {
        BungeeCountdown.ctPrefix = ctPrefix;
    }

    public static void setCtSuffix(String ctSuffix) {
        BungeeCountdown.ctSuffix = ctSuffix;
    }

    public static void setLanguage(String language) {
        BungeeCountdown.language = language;
    }

    public static void setBacUsage(String bacUsage) {
        BungeeCountdown.bacUsage = bacUsage;
    }

    public static void setOwnACountdown(String ownACountdown) {
        BungeeCountdown.ownACountdown = ownACountdown;
    }

    public static void setActPrefix(String actPrefix) {
        BungeeCountdown.actPrefix = actPrefix;
    }

    public static void setActSuffix(String actSuffix) {
        BungeeCountdown.actSuffix = actSuffix;
    }

    public static void setActEndMessage(String actEndMessage) {
        BungeeCountdown.actEndMessage = actEndMessage;
    }

    public static void setTctPrefix(String tctPrefix) {
        BungeeCountdown.tctPrefix = tctPrefix;
    }

    public static void setTctSuffix(String tctSuffix) {
        BungeeCountdown.tctSuffix = tctSuffix;
    }

    public static void setTctEndMessage(String tctEndMessage) {
        BungeeCountdown.tctEndMessage = tctEndMessage;
    }

    public static void setInUse(String inUse) {
        BungeeCountdown.inUse = inUse;
    }

    public static void setStoppedCountdown(String stoppedCountdown) {
        BungeeCountdown.stoppedCountdown = stoppedCountdown;
    }

    public static void setOwnStop(String ownStop) {
        BungeeCountdown.ownStop = ownStop;
    }

    public static void setCtStart(String ctStart) {
        BungeeCountdown.ctStart = ctStart;
    }
}
