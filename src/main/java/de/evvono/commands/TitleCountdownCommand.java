/*
 * Handles /btcountdown. It refuses while the shared run flag is set and shows the usage text when
 * no argument is given. Otherwise it parses a start value and an optional breaks value, marks a
 * countdown as running and calls CountdownTask with the mode value 2.
 */
package de.evvono.commands;

import de.evvono.BungeeCountdown;
import de.evvono.countdownManager.CountdownTask;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class TitleCountdownCommand extends Command {
    public TitleCountdownCommand() {
        // The third argument is the command alias, read from the static field when this object is
        // built.
        super("btcountdown", "btcountdown.use", BungeeCountdown.ownTCountdown);
    }

    @Override
    public void execute(CommandSender commandSender, String[] strings) {
        ProxiedPlayer p = ProxyServer.getInstance().getPlayer(commandSender.getName());
        if (BungeeCountdown.run){
            BungeeCountdown.sendPlayer(p, BungeeCountdown.prefix + BungeeCountdown.inUse);
            return;
        }
        if (strings.length < 1){
            BungeeCountdown.sendPlayer(p, BungeeCountdown.prefix + BungeeCountdown.btcUsage);
            return;
        }
        try{
            int startValue = Integer.parseInt(strings[0]);
            // Without a second argument, breaks defaults to 1. "/btcountdown 5" calls
            // runCountdown(5, 1, 2), and "/btcountdown 5 3" calls runCountdown(5, 3, 2). Any
            // further arguments are ignored.
            if (strings.length >= 2) {
                int breaks = Integer.parseInt(strings[1]);
                BungeeCountdown.sendPlayer(p, BungeeCountdown.prefix + BungeeCountdown.ctStart);
                BungeeCountdown.run = true;
                CountdownTask.runCountdown(startValue, breaks, 2);

            }else{
                BungeeCountdown.sendPlayer(p, BungeeCountdown.prefix + BungeeCountdown.ctStart);
                BungeeCountdown.run = true;
                CountdownTask.runCountdown(startValue, 1, 2);
            }
        }catch (NumberFormatException e){
            // Both parses happen before run is set, so a non-numeric argument leaves run
            // unchanged.
            BungeeCountdown.sendPlayer(p, BungeeCountdown.prefix + BungeeCountdown.validNumber);
            return;
        }
    }
}
