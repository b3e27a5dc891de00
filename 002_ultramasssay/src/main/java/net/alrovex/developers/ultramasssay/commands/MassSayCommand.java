package net.alrovex.developers.ultramasssay.commands;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Makes every online player say the message, as if each had typed it.
 */
public class MassSayCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        /*
        No message: returning false makes Bukkit send the command's usage text.
         */
        if(args.length == 0){
            return false;
        }

        String message = String.join(" ", args);
        for(Player p : Bukkit.getOnlinePlayers()){
            p.chat(message);
        }
        return true;
    }
}
