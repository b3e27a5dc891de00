/*
 * Registers a command that reports the plugin's name, version and author credit. Players get a
 * colored chat line that opens the plugin's resource page when clicked, and any other sender gets
 * a plain line on standard output.
 */
package net.alrovex.developers.bungeestaffchat.commands;

import net.alrovex.developers.bungeestaffchat.Main;
import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class BungeeStaffChat extends Command {
    private Main main = Main.getInstance();
    public BungeeStaffChat() {
        // Named "ultrastaffchat" with alias "usc"; the null permission lets anyone run it.
        super("ultrastaffchat", null, new String[] { "usc" });
    }

    @Override
    public void execute(final CommandSender sender, final String[] args) {
        if (sender instanceof ProxiedPlayer) {
            final ProxiedPlayer player = (ProxiedPlayer)sender;
            // '&' codes become chat colors, and the version is read from the plugin description on
            // each call.
            final TextComponent message = new TextComponent(ChatColor.translateAlternateColorCodes('&', "&c&lUltraStaffChat &cVersion " + this.main.getDescription().getVersion() + " &cBy &c&lSam Rivera.\n&cCopyright 2019 &c&lSam Rivera&c."));
            message.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, "https://www.spigotmc.org/resources/ultrastaffchat-100-customizable-bungeecord.68956/"));
            player.sendMessage(message);
        }
        else {
            System.out.println("UltraStaffChat Version " + this.main.getDescription().getVersion() + " By Sam Rivera");
        }
    }
}
