package net.alrovex.developers.updatelib;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Update check shared by the plug-ins: asks SpigotMC for the newest version of a resource.
 */
public class UpdateLib {

    /**
     * The newest version read by the last check that got an answer; "" until one does.
     */
    public static String newVersion = "";

    /**
     * Reads the first line of SpigotMC's answer into newVersion and tells whether it equals version.
     * When the read fails, the version kept from before is compared; until a check gets an answer,
     * no newer version is known, and it counts as up to date.
     */
    public static boolean isUpToDate(String resource, String version) {
        try (BufferedReader br = new BufferedReader(new InputStreamReader(
                new URL("https://api.spigotmc.org/legacy/update.php?resource=" + resource).openConnection().getInputStream()))) {
            newVersion = br.readLine();
        } catch (IOException ignored) {
        }
        return newVersion.isEmpty() || newVersion.equals(version);
    }
}
