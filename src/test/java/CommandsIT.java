import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Command;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The four commands of a fresh install, typed by the console or by a player. */
public class CommandsIT {

    /**
     * Every test gets a new empty folder that is deleted afterwards, so nothing one test writes
     * reaches the next one.
     */
    @Rule
    public TemporaryFolder plugins = new TemporaryFolder();
    private StartedProxy proxy;

    @Before
    public void start() throws Exception {
        proxy = new StartedProxy(plugins.getRoot().toPath());
    }

    @After
    public void stop() {
        // The field is null when the constructor failed or the test has already stopped the proxy
        // itself, so stop runs at most once per test.
        if (proxy != null) {
            proxy.stop();
        }
    }

    @Test
    public void firstEnableWritesTheFilesAndRegistersTheCommandsWithTheirAliases() throws Exception {
        // On first enable the plug-in writes each file with exactly the bundled resource text.
        for (String file : asList("config.yml", "languages/en-us.yml", "languages/de-de.yml")) {
            assertEquals(file, StartedProxy.bundled(file), proxy.read(file));
        }
        Map<String, Command> commands = new HashMap<>();
        for (Map.Entry<String, Command> command : ProxyServer.getInstance().getPluginManager().getCommands()) {
            commands.put(command.getKey(), command.getValue());
        }
        // Aliases are registered as separate keys, so this set holds the four names and their four
        // short forms.
        assertEquals(new HashSet<>(asList("bcountdown", "bc", "btcountdown", "btc", "bacountdown", "bac", "bcountdownstop", "bcs")), commands.keySet());
        // assertSame shows that each alias points to the same Command object, not to a copy.
        assertSame(commands.get("bcountdown"), commands.get("bc"));
        assertSame(commands.get("btcountdown"), commands.get("btc"));
        assertSame(commands.get("bacountdown"), commands.get("bac"));
        assertSame(commands.get("bcountdownstop"), commands.get("bcs"));

        // The field is cleared before stopping, so that @After does not disable the plug-in a
        // second time.
        StartedProxy stopping = proxy;
        proxy = null;
        // type() with no lines only resets the recording, so printed() holds just the output from
        // disabling.
        stopping.type().stop();
        assertEquals(asList("Disabled BungeeCountdown"), stopping.printed());
    }

    @Test
    public void chatCountdownReachesEveryPlayerAndOnlyOneRunsAtATime() throws Exception {
        // Alice runs the chat command as a player, and the console's action-bar command right
        // after it is refused, so the limit of one countdown holds across kinds. A start value of
        // 2 gives the steps 2 and 1 and then the end message, each sent to both players. The
        // console sees no colour codes, while players get the § codes.
        assertEquals(asList(
                "Alice chat: §8[§6Countdown§8] §aThe countdown has started.",
                "[Countdown] A countdown is already running.",
                "Alice chat: §6Countdown: §e2§6 left",
                "Bob chat: §6Countdown: §e2§6 left",
                "Alice chat: §6Countdown: §e1§6 left",
                "Bob chat: §6Countdown: §e1§6 left",
                "Alice chat: §aThe countdown is over!",
                "Bob chat: §aThe countdown is over!"),
                proxy.type("Alice /bcountdown 2", "bacountdown 2").until("Bob chat: §aThe countdown is over!"));

        // until() above waited for the end, so the last command here can start a new countdown. A
        // missing argument prints the usage, and text in either argument position prints the
        // number error.
        assertEquals(asList(
                "[Countdown] Use /bcountdown <start value> <breaks in seconds>",
                "[Countdown] Please enter a whole number.",
                "[Countdown] Please enter a whole number.",
                "[Countdown] The countdown has started."),
                proxy.type("bcountdown", "bcountdown x", "bcountdown 2 x", "bcountdown 2").printed());
    }

    @Test
    public void titleCountdown() throws Exception {
        assertEquals(asList(
                "[Countdown] Please enter a whole number.",
                "[Countdown] The countdown has started.",
                "Alice title: §f§e2",
                "Bob title: §f§e2",
                "Alice title: §f§e1",
                "Bob title: §f§e1",
                "Alice title: §f§aGo!",
                "Bob title: §f§aGo!"),
                proxy.type("btcountdown 2 x", "btcountdown 2").until("Bob title: §f§aGo!"));
    }

    @Test
    public void actionBarCountdownWithAGivenBreak() throws Exception {
        // The time is taken before the commands, so the check below covers the whole run from the
        // start.
        long start = System.currentTimeMillis();
        assertEquals(asList(
                "[Countdown] Please enter a whole number.",
                "[Countdown] The countdown has started.",
                "Alice actionbar: §6Countdown: §e2§6 left",
                "Bob actionbar: §6Countdown: §e2§6 left",
                "Alice actionbar: §6Countdown: §e1§6 left",
                "Bob actionbar: §6Countdown: §e1§6 left",
                "Alice actionbar: §aThe countdown is over!",
                "Bob actionbar: §aThe countdown is over!"),
                proxy.type("bacountdown 2 x", "bacountdown 2 2").until("Bob actionbar: §aThe countdown is over!"));
        // Breaks of 2 seconds end it 1 + 2 + 2 seconds after the start, breaks of 1 after 3.
        assertTrue(System.currentTimeMillis() - start >= 4500);
    }

    @Test
    public void stopEndsTheRunningCountdownAndANewOneCanStart() throws Exception {
        // The command waits for the first step, so the countdown is surely running when it is
        // stopped.
        proxy.type("bcountdown 3").until("Bob chat: §6Countdown: §e3§6 left");
        proxy.type("bcountdownstop");
        // The wait is longer than one break of 1 second, so a step still due would appear in
        // printed().
        Thread.sleep(1500);
        assertEquals(asList("[Countdown] The countdown has been stopped."), proxy.printed());
        // A new start succeeds, which shows that stopping cleared the running state.
        assertEquals(asList("[Countdown] The countdown has started."), proxy.type("bcountdown 2").printed());
    }
}
