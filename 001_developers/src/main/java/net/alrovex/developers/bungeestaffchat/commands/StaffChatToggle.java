/*
 * Implements /sctoggle (alias /staffchattoggle), which flips whether the caller is in Main's
 * toggled set. ChatEvent reads that set to send the player's ordinary chat to staff chat instead
 * of the server. Gates and replies follow the same order as the mute command, using the
 * "staffchat-toggle-*" config keys.
 */
package net.alrovex.developers.bungeestaffchat.commands;

import net.alrovex.developers.bungeestaffchat.Main;
import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class StaffChatToggle extends Command {
    public static Main main;

    public StaffChatToggle() {
        super("sctoggle", null, new String[] { "staffchattoggle" });
    }

    @Override
    public void execute(final CommandSender sender, final String[] args) {
        if (sender instanceof ProxiedPlayer) {
            final ProxiedPlayer player = (ProxiedPlayer)sender;
            if (StaffChatToggle.main.getConfig().getBoolean("staffchat-toggle-enabled")) {
                if (player.hasPermission(StaffChatToggle.main.getConfig().getString("staffchat-toggle-perm"))) {
                    // ChatEvent also requires "staffchat-toggle-enabled" and this permission.
                    // Revoking either stops redirection even while the player stays in the set.
                    if (StaffChatToggle.main.isToggledPlayer(player)) {
                        player.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', StaffChatToggle.main.getConfig().getString("staffchat-toggle-message-off"))));
                        StaffChatToggle.main.removeToggledPlayer(player);
                    }
                    else {
                        player.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', StaffChatToggle.main.getConfig().getString("staffchat-toggle-message-on"))));
                        StaffChatToggle.main.addToggledPlayer(player);
                    }
                }
                else {
                    player.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', StaffChatToggle.main.getConfig().getString("nopermission"))));
                }
            }
            else {
                // When the feature is off, a fixed reply is sent rather than a configured one.
                player.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', "&cCommand Disabled.")));
            }
        }
        else {
            System.out.println("This command can only be used ingame.");
        }
    }

    static {
        StaffChatToggle.main = Main.getInstance();
    }
}
