/*
 * Answers the ultramasssay command by showing the plugin's version: a player hears a sound and
 * gets a color-coded chat message, while any other sender, such as the console, gets a plain line
 * on standard output.
 */
package net.alrovex.developers.ultramasssay.commands;

import net.alrovex.developers.ultramasssay.UltraMassSay;

import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class UltraMassSayCommand implements CommandExecutor {

    /**
     * Read once when this executor is built; onEnable sets the static instance before creating
     * this executor, so the field is set here.
     */
    public UltraMassSay main = UltraMassSay.getInstance();

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        /*
        Is the sender a player?
         */
        if(sender instanceof Player){
            Player p = (Player) sender; //Set Player

            /*
            Play Target Hit noise
             */
            p.playSound(p.getLocation(), Sound.ENTITY_ARROW_HIT_PLAYER, 100, 1);
            /*
            Send info to player
             */
            p.sendMessage(

                    ChatColor.translateAlternateColorCodes('&',
                            "&c&lUltraMassSay &cVersion "+
                            main.getDescription().getVersion()+
                            " &cby &c&lAlex Doe.\n&cCopyright 2019 &c&lAlex &c&lDoe&c."
                    ));
        }else {
            /*
            Send info to console
             */
            System.out.println("UltraMassSay Version " + main.getDescription().getVersion() + " By Alex Doe");
        }

        // Returning true keeps the server from printing the command's usage text, and the
        // arguments are never read, so any arguments give the same reply.
        return true;
    }
}
