// Stand-in for Minecraft 1.20.6: a named-tag compound holding ints, booleans, strings and nested compounds.
package net.minecraft.nbt;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

public class CompoundTag {
    private final Map<String, Object> tags = new TreeMap<>();

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public Set<String> getAllKeys() {
        return tags.keySet();
    }

    public void putInt(String key, int value) {
        tags.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        tags.put(key, (byte) (value ? 1 : 0));
    }

    public void putString(String key, String value) {
        tags.put(key, value);
    }

    public void put(String key, CompoundTag tag) {
        tags.put(key, tag);
    }

    /**
     * Numbers read as their int value, and a missing or other tag reads as 0.
     */
    public int getInt(String key) {
        return tags.get(key) instanceof Number number ? number.intValue() : 0;
    }

    public boolean getBoolean(String key) {
        return getInt(key) != 0;
    }

    public String getString(String key) {
        return tags.get(key) instanceof String value ? value : "";
    }

    /**
     * The stored compound itself, so puts into it reach this one; a new empty compound when
     * there is none.
     */
    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    /**
     * A deep copy: nested compounds are copied too.
     */
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, value) -> copy.tags.put(key, value instanceof CompoundTag tag ? tag.copy() : value));
        return copy;
    }

    /**
     * SNBT-like text, for example {armorplus_enhanced:1b,armorplus_tier:2}.
     */
    @Override
    public String toString() {
        return tags.entrySet().stream().map(e -> quote(e.getKey()) + ":" + (e.getValue() instanceof Byte b ? b + "b"
                : e.getValue() instanceof String s ? "\"" + s.replace("\"", "\\\"") + "\"" : e.getValue().toString()))
                .collect(Collectors.joining(",", "{", "}"));
    }

    private static String quote(String key) {
        return key.matches("[A-Za-z0-9_]+") ? key : "\"" + key + "\"";
    }
}
