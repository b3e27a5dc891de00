package org.bukkit;

/**
 * Part of the Spigot server stand-in: colour codes, translated as the bungee chat library does.
 */
public final class ChatColor {

    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        return net.md_5.bungee.api.ChatColor.translateAlternateColorCodes(altColorChar, textToTranslate);
    }
}
