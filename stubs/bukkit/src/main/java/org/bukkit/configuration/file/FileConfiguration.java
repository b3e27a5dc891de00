/*
 * Keeps the file's values and the jar's defaults in two flat maps; reads prefer the file, and save
 * adds the defaults only with copyDefaults on.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Part of the Spigot server stand-in: a plug-in's config.yml over the defaults bundled in its jar.
 * A key missing from the file reads from the defaults; with copyDefaults on, saving writes them too.
 */
public class FileConfiguration {

    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private boolean copyDefaults;

    public FileConfiguration(File file, URL bundled) throws IOException {
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                read(in, values);
            }
        }
        if (bundled != null) {
            try (InputStream in = bundled.openStream()) {
                read(in, defaults);
            }
        }
    }

    private static void read(InputStream in, Map<String, Object> into) {
        Map<String, Object> read = new Yaml().load(in);
        if (read != null) {
            into.putAll(read);
        }
    }

    private Object get(String path) {
        // A path is only a top-level key; unlike Bukkit, dots never reach nested sections.
        return values.containsKey(path) ? values.get(path) : defaults.get(path);
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String path) {
        return get(path) instanceof Boolean value && value;
    }

    public int getInt(String path) {
        return get(path) instanceof Number value ? value.intValue() : 0;
    }

    public FileConfiguration options() {
        return this;
    }

    public FileConfiguration copyDefaults(boolean value) {
        copyDefaults = value;
        return this;
    }

    public void save(File file) throws IOException {
        Map<String, Object> saved = new LinkedHashMap<>(values);
        if (copyDefaults) {
            defaults.forEach(saved::putIfAbsent);
        }
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), new Yaml(options).dump(saved));
    }
}
