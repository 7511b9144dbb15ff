// Stand-in for Paper's org.bukkit.plugin.PluginDescriptionFile: what a plug-in's plugin.yml says.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public class PluginDescriptionFile {
    private final String name;
    private final String main;
    private final String version;
    private final List<String> authors;
    private final List<String> commands = new ArrayList<>();

    public PluginDescriptionFile(YamlConfiguration yaml) {
        this.name = yaml.getString("name");
        this.main = yaml.getString("main");
        this.version = yaml.getString("version");
        // Without either key this lists one empty name, and authors hides author, where Paper
        // merges both and leaves the list empty when neither is set.
        this.authors = yaml.contains("authors") ? yaml.getStringList("authors") : List.of(yaml.getString("author", ""));
        ConfigurationSection commandSection = yaml.getConfigurationSection("commands");
        if (commandSection != null) {
            commands.addAll(commandSection.getKeys(false));
        }
    }

    public String getName() {
        return name;
    }

    public String getMain() {
        return main;
    }

    public String getVersion() {
        return version;
    }

    public List<String> getAuthors() {
        return authors;
    }

    public List<String> getCommands() {
        return commands;
    }
}
