/*
 * Implements /scmute (alias /staffchatmute), which flips the caller's entry in Main's muted set.
 * It uses the same three gates as the AFK command: a player sender, "staffchat-mute-enabled", and
 * "staffchat-mute-perm". Unlike the AFK command, only the caller is told, with an on or off
 * message read from config.
 */
package net.alrovex.developers.bungeestaffchat.commands;

import net.alrovex.developers.bungeestaffchat.Main;
import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class StaffChatMute extends Command {
    public static Main main;
    public StaffChatMute() {
        // The command permission is null; the configured permission is checked inside execute
        // instead.
        super("scmute", null, new String[] { "staffchatmute" });
    }

    @Override
    public void execute(final CommandSender sender, final String[] args) {
        if (sender instanceof ProxiedPlayer) {
            final ProxiedPlayer player = (ProxiedPlayer)sender;
            if (StaffChatMute.main.getConfig().getBoolean("staffchat-mute-enabled")) {
                if (player.hasPermission(StaffChatMute.main.getConfig().getString("staffchat-mute-perm"))) {
                    // An already muted player is unmuted with the "off" message, and anyone else
                    // is muted with the "on" message. Only the caller sees either reply.
                    if (StaffChatMute.main.isMutedPlayer(player)) {
                        player.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', StaffChatMute.main.getConfig().getString("staffchat-mute-message-off"))));
                        StaffChatMute.main.removeMutedPlayer(player);
                    }
                    else {
                        player.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', StaffChatMute.main.getConfig().getString("staffchat-mute-message-on"))));
                        StaffChatMute.main.addMutedPlayer(player);
                    }
                }
                else {
                    player.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', StaffChatMute.main.getConfig().getString("nopermission"))));
                }
            }
            else {
                player.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', "&cCommand Disabled.")));
            }
        }
        else {
            // Non-player senders get a line on standard output, not a reply through the sender.
            System.out.println("This command can only be used ingame.");
        }
    }

    static {
        StaffChatMute.main = Main.getInstance();
    }
}
