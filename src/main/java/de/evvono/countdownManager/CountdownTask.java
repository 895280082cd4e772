package de.evvono.countdownManager;

import de.evvono.BungeeCountdown;

import java.util.concurrent.TimeUnit;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class CountdownTask {
    /**
     * The scheduler is fetched once, when the class is first loaded.
     */
    private static TaskScheduler scheduler = ProxyServer.getInstance().getScheduler();
    /**
     * One shared counter, so a second runCountdown call resets the count of any countdown still
     * running.
     */
    private static int timer;

    // Start the Countdown with the given start value
    public static void runCountdown(int startValue, int breaks, int kind) {
        // sets the counter to the start value
        timer = startValue;
        // runs after one second, then every `breaks` seconds, and at least every second, since a
        // period of 0 or less would run it only once
        scheduler.schedule(BungeeCountdown.getInstance(), () -> {
            // sends a normal Message to all players
            if (timer > 0) {
                // The counter is shown before it is decremented, so the first message shows
                // startValue itself.
                sendMessage(kind, false);
            }
            // With startValue 3, the messages read 3, 2 and 1, and the fourth run sends the end
            // message. A start value of 0 or less goes straight to the end message.
            if (timer <= 0) {
                // sets the running variable to false
                BungeeCountdown.run = false;
                // This cancels every task scheduled by the plugin, not only this countdown.
                scheduler.cancel(BungeeCountdown.getInstance());
                sendMessage(kind, true);
            }
            timer--;
        }, 1, Math.max(breaks, 1), TimeUnit.SECONDS);
    }

    /**
     * A kind other than 0, 1 or 2 sends nothing.
     */
    private static void sendMessage(int kind, Boolean endMessage) {
        if (endMessage) {
            // sends Endnachricht
            for (ProxiedPlayer pl : ProxyServer.getInstance().getPlayers()) {
                if (kind == 0) {
                    // sends a chat message
                    BungeeCountdown.sendPlayer(pl, BungeeCountdown.ctEndMessage);
                } else if (kind == 1) {
                    BungeeCountdown.sendPlayerActionbar(pl, BungeeCountdown.actEndMessage);
                } else if (kind == 2) {
                    BungeeCountdown.sendPlayerTitle(pl, BungeeCountdown.tctEndMessage);
                }
            }
        } else {
            // gets every Player online
            for (ProxiedPlayer pl : ProxyServer.getInstance().getPlayers()) {
                if (kind == 0) {
                    // sends a chat message
                    BungeeCountdown.sendPlayer(pl, BungeeCountdown.ctPrefix + timer + BungeeCountdown.ctSuffix);
                } else if (kind == 1) {
                    BungeeCountdown.sendPlayerActionbar(pl, BungeeCountdown.actPrefix + timer + BungeeCountdown.actSuffix);
                } else if (kind == 2) {
                    BungeeCountdown.sendPlayerTitle(pl, BungeeCountdown.tctPrefix + timer + BungeeCountdown.tctSuffix);
                }
            }
        }
    }

    /**
     * Like the normal end, this cancels all of the plugin's tasks.
     */
    public static void stopCountdown(ProxiedPlayer p) {
        // Stop Countdown
        scheduler.cancel(BungeeCountdown.getInstance());
        // Confirm to Player
        BungeeCountdown.sendPlayer(p, BungeeCountdown.prefix + BungeeCountdown.stoppedCountdown);
    }
}
