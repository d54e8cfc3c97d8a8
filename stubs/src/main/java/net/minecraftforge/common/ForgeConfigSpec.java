// Stand-in for Forge's ForgeConfigSpec: a builder of named values under pushed sections, each holding
// its default until set; a key stands once, and ranged values refuse what lies outside their range.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

public class ForgeConfigSpec {
    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final Set<String> keys = new HashSet<>();

        /**
         * The text is dropped here; Forge keeps it and writes it above the value in the config
         * file.
         */
        public Builder comment(String... comment) {
            return this;
        }

        public Builder push(String section) {
            path.add(section);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(String name, V value) {
            String key = path.isEmpty() ? name : String.join(".", path) + "." + name;
            if (!keys.add(key)) {
                throw new IllegalStateException("Duplicate config key " + key);
            }
            return value;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(name, new BooleanValue(defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(name, new IntValue(defaultValue, value -> value >= min && value <= max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(name, new DoubleValue(defaultValue, value -> value >= min && value <= max));
        }

        /**
         * The spec returned holds nothing, unlike Forge's, which holds every value defined.
         */
        public ForgeConfigSpec build() {
            return new ForgeConfigSpec();
        }
    }

    public static class ConfigValue<T> {
        private final Predicate<T> validator;
        private T value;

        ConfigValue(T defaultValue, Predicate<T> validator) {
            this.validator = validator;
            this.value = defaultValue;
        }

        /**
         * Gives the default or last set value at once, where Forge throws until the config is
         * loaded.
         */
        public T get() {
            return value;
        }

        public void set(T value) {
            if (!validator.test(value)) {
                throw new IllegalArgumentException("Config value out of range: " + value);
            }
            this.value = value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) {
            super(defaultValue, value -> value != null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int defaultValue, Predicate<Integer> validator) {
            super(defaultValue, validator);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(double defaultValue, Predicate<Double> validator) {
            super(defaultValue, validator);
        }
    }
}
