// Stand-in for Minecraft's CompoundTag: named values; a getter returns its type's default when the
// key is missing or holds another type. Two compounds are equal when they hold equal values.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new HashMap<>();

    public void m_128359_(String key, String value) {
        values.put(key, value);
    }

    public void m_128405_(String key, int value) {
        values.put(key, value);
    }

    public void m_128356_(String key, long value) {
        values.put(key, value);
    }

    public void m_128350_(String key, float value) {
        values.put(key, value);
    }

    public void m_128347_(String key, double value) {
        values.put(key, value);
    }

    public void m_128379_(String key, boolean value) {
        values.put(key, value);
    }

    /**
     * The UUID is kept as its own value here; Minecraft stores one as an array of four ints.
     */
    public void m_128362_(String key, UUID value) {
        values.put(key, value);
    }

    public void m_128365_(String key, Tag value) {
        values.put(key, value);
    }

    public String m_128461_(String key) {
        return values.get(key) instanceof String value ? value : "";
    }

    /**
     * A stored boolean is not a Number, so it reads as 0; Minecraft keeps booleans as bytes and
     * gives 1 or 0.
     */
    public int m_128451_(String key) {
        return values.get(key) instanceof Number value ? value.intValue() : 0;
    }

    public long m_128454_(String key) {
        return values.get(key) instanceof Number value ? value.longValue() : 0L;
    }

    public float m_128457_(String key) {
        return values.get(key) instanceof Number value ? value.floatValue() : 0.0F;
    }

    public double m_128459_(String key) {
        return values.get(key) instanceof Number value ? value.doubleValue() : 0.0D;
    }

    /**
     * Only a stored boolean counts; Minecraft reads any nonzero number here as true.
     */
    public boolean m_128471_(String key) {
        return values.get(key) instanceof Boolean value && value;
    }

    public UUID m_128342_(String key) {
        if (values.get(key) instanceof UUID value) {
            return value;
        }
        throw new IllegalArgumentException("No UUID under " + key);
    }

    public boolean m_128403_(String key) {
        return values.get(key) instanceof UUID;
    }

    public CompoundTag m_128469_(String key) {
        return values.get(key) instanceof CompoundTag value ? value : new CompoundTag();
    }

    /** The list under the key, or a new empty one; the element type is not checked. */
    public ListTag m_128437_(String key, int type) {
        // Minecraft instead gives a new empty list when a nonempty stored list holds another
        // element type.
        return values.get(key) instanceof ListTag value ? value : new ListTag();
    }

    public boolean m_128441_(String key) {
        return values.containsKey(key);
    }

    public void m_128473_(String key) {
        values.remove(key);
    }

    /** Writes the compound as bytes, each value behind a type byte, for the network. */
    public void write(DataOutput out) throws IOException {
        // NBT proper writes type byte, name, payload per entry and a closing zero byte, with no
        // count.
        out.writeInt(values.size());
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            out.writeUTF(entry.getKey());
            writeValue(out, entry.getValue());
        }
    }

    public static CompoundTag read(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (int size = in.readInt(); size > 0; size--) {
            tag.values.put(in.readUTF(), readValue(in));
        }
        return tag;
    }

    private static void writeValue(DataOutput out, Object value) throws IOException {
        if (value instanceof Boolean flag) {
            out.writeByte(1);
            out.writeBoolean(flag);
        } else if (value instanceof Integer number) {
            out.writeByte(3);
            out.writeInt(number);
        } else if (value instanceof Long number) {
            out.writeByte(4);
            out.writeLong(number);
        } else if (value instanceof Float number) {
            out.writeByte(5);
            out.writeFloat(number);
        } else if (value instanceof Double number) {
            out.writeByte(6);
            out.writeDouble(number);
        } else if (value instanceof String text) {
            out.writeByte(8);
            out.writeUTF(text);
        } else if (value instanceof ListTag list) {
            out.writeByte(9);
            out.writeInt(list.size());
            for (Tag element : list) {
                writeValue(out, element);
            }
        } else if (value instanceof CompoundTag compound) {
            out.writeByte(10);
            compound.write(out);
        } else {
            UUID id = (UUID) value;
            out.writeByte(11);
            out.writeLong(id.getMostSignificantBits());
            out.writeLong(id.getLeastSignificantBits());
        }
    }

    private static Object readValue(DataInput in) throws IOException {
        return switch (in.readByte()) {
            case 1 -> in.readBoolean();
            case 3 -> in.readInt();
            case 4 -> in.readLong();
            case 5 -> in.readFloat();
            case 6 -> in.readDouble();
            case 8 -> in.readUTF();
            case 9 -> {
                ListTag list = new ListTag();
                for (int size = in.readInt(); size > 0; size--) {
                    list.add((Tag) readValue(in));
                }
                yield list;
            }
            case 10 -> read(in);
            case 11 -> new UUID(in.readLong(), in.readLong());
            default -> throw new IOException("Unknown tag type");
        };
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag tag && tag.values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
