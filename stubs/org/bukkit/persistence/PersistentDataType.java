// Stand-in for Paper's org.bukkit.persistence.PersistentDataType: the value types the plug-in
// stores.
package org.bukkit.persistence;

/**
 * Only STRING and INTEGER exist in this stub.
 */
public final class PersistentDataType<P, C> {
    public static final PersistentDataType<String, String> STRING = new PersistentDataType<>(String.class);
    public static final PersistentDataType<Integer, Integer> INTEGER = new PersistentDataType<>(Integer.class);

    private final Class<C> complexType;

    private PersistentDataType(Class<C> complexType) {
        this.complexType = complexType;
    }

    public Class<C> getComplexType() {
        return complexType;
    }
}
