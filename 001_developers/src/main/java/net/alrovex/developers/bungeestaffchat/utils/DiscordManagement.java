/*
 * Posts a message to a Discord webhook when the config enables it, taking the webhook URL and
 * display username from the plugin config. In embed mode the text becomes an embed description
 * with a footer carrying the plugin version; otherwise it is sent as plain message content. Send
 * errors are caught and written to the console instead of being thrown.
 */
package net.alrovex.developers.bungeestaffchat.utils;

import net.alrovex.developers.bungeestaffchat.Main;

public class DiscordManagement {
    /**
     * Set once when the class is first loaded, so it keeps whatever Main.getInstance() returns at
     * that moment.
     */
    public static Main main = Main.getInstance();

    public static void sendMessage(String message) {
        // When the link is disabled the method returns without doing anything.
        if (main.getConfig().getBoolean("discord-link-enabled")) {
            if (main.getConfig().getBoolean("discord-link-embed")) {
                DiscordWebhook webhook = new DiscordWebhook(main.getConfig().getString("discord-link-url"));
                webhook.setUsername(main.getConfig().getString("discord-link-username"));
                DiscordWebhook.EmbedObject eb = new DiscordWebhook.EmbedObject();
                eb.setFooter("UltraStaffChat - Version " + main.getDescription().getVersion(), null);
                eb.setDescription(message);
                webhook.addEmbed(eb);
                try {
                    // Any exception is caught here, so callers never see a failed send.
                    webhook.execute();
                } catch (Exception ex) {
                    main.consoleSend("&c&lERROR: &cThere was a error while executing the WebHook.");
                    main.consoleSend("&c&lERROR: &cThis may be cause because of: No Internet or a Invalid URL.");
                    main.consoleSend("&c&lERROR: &cFor additional support please go to: https://support.example/issues");
                }
            }else {
                // Plain mode sends the text as the message body, with no footer.
                DiscordWebhook webhook = new DiscordWebhook(main.getConfig().getString("discord-link-url"));
                webhook.setUsername(main.getConfig().getString("discord-link-username"));
                webhook.setContent(message);
                try {
                    webhook.execute();
                } catch (Exception ex) {
                    main.consoleSend("&c&lERROR: &cThere was a error while executing the WebHook.");
                    main.consoleSend("&c&lERROR: &cThis may be cause because of: No Internet or a Invalid URL.");
                    main.consoleSend("&c&lERROR: &cFor additional support please go to: https://support.example/issues");
                }
            }
        }
    }
}
