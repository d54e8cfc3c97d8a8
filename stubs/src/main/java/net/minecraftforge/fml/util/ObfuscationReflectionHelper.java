// Stand-in for Forge's ObfuscationReflectionHelper: only what this mod calls, with plain behaviour.
package net.minecraftforge.fml.util;

import java.lang.reflect.Field;

/** Reaches a field of a game class by its SRG name, as the game's names are at run time. */
public final class ObfuscationReflectionHelper {
    private ObfuscationReflectionHelper() {
    }

    public static <T, E> void setPrivateValue(Class<? super T> classToAccess, T instance, E value, String fieldName) {
        try {
            Field field = classToAccess.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(instance, value);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Unable to set " + fieldName + " on " + classToAccess.getName(), exception);
        }
    }
}
