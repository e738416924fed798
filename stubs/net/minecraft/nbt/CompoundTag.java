// Stand-in for Minecraft's CompoundTag: named values, 0 or empty when absent.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new HashMap<>();

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    /**
     * Minecraft's put returns the tag it replaced, but this stub returns nothing.
     */
    public void put(String key, Tag tag) {
        values.put(key, tag);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putUUID(String key, UUID value) {
        values.put(key, value);
    }

    public long getLong(String key) {
        return values.get(key) instanceof Number n ? n.longValue() : 0L;
    }

    public double getDouble(String key) {
        return values.get(key) instanceof Number n ? n.doubleValue() : 0.0;
    }

    public String getString(String key) {
        return values.get(key) instanceof String s ? s : "";
    }

    public boolean hasUUID(String key) {
        return values.get(key) instanceof UUID;
    }

    public UUID getUUID(String key) {
        return (UUID) values.get(key);
    }

    public CompoundTag getCompound(String key) {
        return values.get(key) instanceof CompoundTag t ? t : new CompoundTag();
    }

    public ListTag getList(String key, int type) {
        return values.get(key) instanceof ListTag l && (l.isEmpty() || l.get(0).getId() == type) ? l : new ListTag();
    }
}
