// Stand-in for Minecraft's InteractionResultHolder: the outcome of using an item, with the stack left.
package net.minecraft.world;

public class InteractionResultHolder<T> {
    public enum Result {
        SUCCESS, CONSUME, PASS, FAIL
    }

    private final Result result;
    private final T object;

    private InteractionResultHolder(Result result, T object) {
        this.result = result;
        this.object = object;
    }

    public static <T> InteractionResultHolder<T> m_19092_(T object, boolean clientSide) {
        return new InteractionResultHolder<>(clientSide ? Result.SUCCESS : Result.CONSUME, object);
    }

    public static <T> InteractionResultHolder<T> m_19098_(T object) {
        return new InteractionResultHolder<>(Result.PASS, object);
    }

    public static <T> InteractionResultHolder<T> m_19100_(T object) {
        return new InteractionResultHolder<>(Result.FAIL, object);
    }

    public Result result() {
        return result;
    }

    public T m_19095_() {
        return object;
    }
}
