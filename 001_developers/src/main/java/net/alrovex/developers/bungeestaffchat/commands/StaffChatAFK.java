/*
 * Implements /scafk, which marks a staff player as away or back in the AFK set kept by Main and
 * announces the change to every online player holding the AFK permission. Three checks run in
 * order: the sender must be a player, "staffchat-afk-enabled" must be on, and the player must hold
 * "staffchat-afk-perm". Each failed check sends its own reply.
 */
package net.alrovex.developers.bungeestaffchat.commands;

import net.alrovex.developers.bungeestaffchat.Main;
import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class StaffChatAFK extends Command
{
    /**
     * Set once in the static initializer when the class is initialized, so every instance shares
     * the same Main.
     */
    public static Main main;

    public StaffChatAFK() {
        // No aliases and no permission on the command itself; access is checked inside execute
        // against the configured permission.
        super("scafk", null, new String[0]);
    }

    @Override
    public void execute(final CommandSender sender, final String[] args) {
        if (sender instanceof ProxiedPlayer) {
            final ProxiedPlayer player = (ProxiedPlayer)sender;
            if (StaffChatAFK.main.getConfig().getBoolean("staffchat-afk-enabled")) {
                if (player.hasPermission(StaffChatAFK.main.getConfig().getString("staffchat-afk-perm"))) {
                    // Membership decides the direction: a marked player is removed and anyone else
                    // is added, so running the command twice restores the first state.
                    if (StaffChatAFK.main.isAFKPlayer(player)) {
                        StaffChatAFK.main.removeAFKPlayer(player);
                        for (final ProxiedPlayer p : StaffChatAFK.main.getProxy().getPlayers()) {
                            if (p.hasPermission(StaffChatAFK.main.getConfig().getString("staffchat-afk-perm"))) {
                                // "{player}" becomes the toggling player's name. The toggling
                                // player holds the permission, so they receive the notice too.
                                p.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', StaffChatAFK.main.getConfig().getString("staffchat-afk-msg-off").replace("{player}", player.getName()))));
                            }
                        }
                    }
                    else {
                        StaffChatAFK.main.addAFKPlayer(player);
                        for (final ProxiedPlayer p : StaffChatAFK.main.getProxy().getPlayers()) {
                            if (p.hasPermission(StaffChatAFK.main.getConfig().getString("staffchat-afk-perm"))) {
                                p.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', StaffChatAFK.main.getConfig().getString("staffchat-afk-msg-on").replace("{player}", player.getName()))));
                            }
                        }
                    }
                }
                else {
                    player.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', StaffChatAFK.main.getConfig().getString("nopermission"))));
                }
            }
            else {
                player.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', "&cCommand Disabled.")));
            }
        }
        else {
            System.out.println("This command can only be used ingame.");
        }
    }

    static {
        StaffChatAFK.main = Main.getInstance();
    }
}
