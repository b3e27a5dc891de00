/*
 * Builds a webhook body through setters, then execute serialises the object itself with Gson and
 * POSTs it. Gson leaves out null fields by default, so unset content, username or embeds do not
 * appear in the JSON, and the transient url is never sent.
 */
package net.alrovex.developers.bungeestaffchat.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * Posts a message to a Discord webhook as JSON: content, username and embeds, leaving out what is
 * not set.
 */
public class DiscordWebhook {

    /**
     * transient keeps the target URL out of the JSON that Gson writes from this object.
     */
    private final transient String url;
    private String content;
    private String username;
    /**
     * Stays null until the first addEmbed, so a webhook without embeds sends no "embeds" key at
     * all.
     */
    private List<EmbedObject> embeds;

    public DiscordWebhook(String url) {
        this.url = url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void addEmbed(EmbedObject embed) {
        if (embeds == null) {
            embeds = new ArrayList<>();
        }
        embeds.add(embed);
    }

    /**
     * Throws when the post fails or the answer is not 2xx.
     */
    public void execute() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            // Fields are written in declaration order (content, username, embeds), and the tests
            // compare the exact string.
            out.write(new Gson().toJson(this).getBytes(StandardCharsets.UTF_8));
        }
        int code = connection.getResponseCode();
        connection.disconnect();
        // Integer division groups the status by its hundreds: 204 / 100 = 2 passes, while 500 /
        // 100 = 5 throws.
        if (code / 100 != 2) {
            throw new IOException("The webhook answered " + code);
        }
    }

    public static class EmbedObject {

        private String description;
        private Footer footer;

        public void setDescription(String description) {
            this.description = description;
        }

        public void setFooter(String text, String iconUrl) {
            this.footer = new Footer(text, iconUrl);
        }
    }

    /**
     * icon_url is the JSON name for iconUrl; a null iconUrl is left out, which gives a footer with
     * only "text".
     */
    private record Footer(String text, @SerializedName("icon_url") String iconUrl) {
    }
}
