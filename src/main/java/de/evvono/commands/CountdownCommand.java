/*
 * Handles /bcountdown. It refuses while the shared run flag is set and shows the usage text when
 * no argument is given. Otherwise it parses a start value and an optional breaks value, marks a
 * countdown as running and calls CountdownTask with the mode value 0.
 */
package de.evvono.commands;

import de.evvono.BungeeCountdown;
import de.evvono.countdownManager.CountdownTask;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class CountdownCommand extends Command {
    public CountdownCommand() {
        // The third argument is the command alias, read from the static field when this object is
        // built.
        super("bcountdown", "bcountdown.use", BungeeCountdown.ownCountdown);
    }


    @Override
    public void execute(CommandSender commandSender, String[] strings) {
        ProxiedPlayer p = ProxyServer.getInstance().getPlayer(commandSender.getName());
        if (BungeeCountdown.run){
            BungeeCountdown.sendPlayer(p, BungeeCountdown.prefix + BungeeCountdown.inUse);
            return;
        }
        if (strings.length < 1){
            BungeeCountdown.sendPlayer(p, BungeeCountdown.prefix + BungeeCountdown.bcUsage);
            return;
        }
        try{
            int startValue = Integer.parseInt(strings[0]);
            // Without a second argument, breaks defaults to 1. "/bcountdown 30" calls
            // runCountdown(30, 1, 0), and "/bcountdown 30 5" calls runCountdown(30, 5, 0). Any
            // further arguments are ignored.
            if (strings.length >= 2) {
                int breaks = Integer.parseInt(strings[1]);
                BungeeCountdown.sendPlayer(p, BungeeCountdown.prefix + BungeeCountdown.ctStart);
                BungeeCountdown.run = true;
                CountdownTask.runCountdown(startValue, breaks, 0);

            }else{
                BungeeCountdown.sendPlayer(p, BungeeCountdown.prefix + BungeeCountdown.ctStart);
                BungeeCountdown.run = true;
                CountdownTask.runCountdown(startValue, 1, 0);
            }
        }catch (NumberFormatException e){
            // Both parses happen before run is set, so a non-numeric argument leaves run
            // unchanged.
            BungeeCountdown.sendPlayer(p, BungeeCountdown.prefix + BungeeCountdown.validNumber);
            return;
        }

    }
}
