// Stand-in for Forge's config specs: the keys of a mod's config, their defaults and valid ranges, and their values.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import org.apache.commons.lang3.tuple.Pair;

/**
 * The Builder files each defined value under the path pushed so far, configure freezes the list
 * into a spec, and acceptConfig later loads every value from a config.
 */
public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /**
     * Takes each value from the config; a missing or invalid one is put back to its default, in
     * the config too. Returns whether anything was put back, so that the file gets saved.
     */
    public boolean acceptConfig(Config config) {
        boolean corrected = false;
        for (ConfigValue<?> value : values) {
            corrected |= value.accept(config);
        }
        return corrected;
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) {
            T holder = consumer.apply(this);
            return Pair.of(holder, new ForgeConfigSpec(List.copyOf(values)));
        }

        public Builder push(String path) {
            currentPath.add(path);
            return this;
        }

        public Builder pop() {
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path(path), defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path(path), defaultValue, min, max));
        }

        private List<String> path(String name) {
            List<String> path = new ArrayList<>(currentPath);
            path.add(name);
            return path;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    /**
     * Holds its default until a config is accepted; set changes the value held in memory.
     */
    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final Predicate<Object> validator;
        private T value;

        ConfigValue(List<String> path, T defaultValue, Predicate<Object> validator) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.validator = validator;
            this.value = defaultValue;
        }

        /**
         * Before a config is accepted this returns the default, unlike Forge, which throws when a
         * value is read before its config is loaded.
         */
        public T get() {
            return value;
        }

        /**
         * Forge's set also writes into the loaded config, but this one does not, so a later
         * acceptConfig replaces it with the stored value.
         */
        public void set(T value) {
            this.value = value;
        }

        @SuppressWarnings("unchecked")
        private boolean accept(Config config) {
            Object stored = config.get(path);
            if (stored != null && validator.test(stored)) {
                value = (T) stored;
                return false;
            }
            config.set(path, defaultValue);
            value = defaultValue;
            return true;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, defaultValue, stored -> stored instanceof Integer i && i >= min && i <= max);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, defaultValue, stored -> stored instanceof Boolean);
        }
    }
}
