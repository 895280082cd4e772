/*
 * Handles /bcountdownstop. It clears the shared run flag without checking it, so the start
 * commands are unblocked even if nothing was running. It then calls CountdownTask.stopCountdown
 * with the sender's player, which is null for a sender that is no online player.
 */
package de.evvono.commands;

import de.evvono.BungeeCountdown;
import de.evvono.countdownManager.CountdownTask;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class StopCountdownCommand extends Command {
    public StopCountdownCommand() {
        super("bcountdownstop", "bcountdown.stop", BungeeCountdown.ownStop);
    }

    @Override
    public void execute(CommandSender commandSender, String[] strings) {
        ProxiedPlayer p = ProxyServer.getInstance().getPlayer(commandSender.getName());
        BungeeCountdown.run = false;
        CountdownTask.stopCountdown(p);
    }
}
