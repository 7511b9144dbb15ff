// Stand-in for Nexo's com.nexomc.nexo.api.NexoItems: builds the custom items that
// plugins/Nexo/items.yml in the server folder defines (<id>: {material: ..., durability: ...}).
package com.nexomc.nexo.api;

import com.nexomc.nexo.items.ItemBuilder;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

import standin.StandInServer;

public final class NexoItems {
    public static final NexoItems INSTANCE = new NexoItems();

    private NexoItems() {
    }

    /** The builder of the item with that id, or null when items.yml has no such item. */
    public ItemBuilder itemFromId(String id) {
        // items.yml is read again on every call, whereas Nexo loads its items when it starts.
        File items = new File(((StandInServer) Bukkit.getServer()).getFolder(), "plugins/Nexo/items.yml");
        ConfigurationSection item = YamlConfiguration.loadConfiguration(items).getConfigurationSection(id);
        Material material = item != null ? Material.matchMaterial(item.getString("material", "")) : null;
        return material != null ? new ItemBuilder(material, item.getInt("durability", 0)) : null;
    }
}
