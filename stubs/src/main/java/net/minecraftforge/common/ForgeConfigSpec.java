// Stand-in for Forge's ForgeConfigSpec: a night-config spec of ranged doubles with comments.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.ConfigSpec;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.apache.commons.lang3.tuple.Pair;

public class ForgeConfigSpec {

    static {
        // Keeps sections and keys in the file in the order the builder defines them
        Config.setInsertionOrderPreserved(true);
    }

    private final ConfigSpec spec = new ConfigSpec();
    private final Map<List<String>, String> comments = new LinkedHashMap<>();
    private CommentedConfig config;

    private ForgeConfigSpec() {
    }

    /**
     * Reads the TOML {@code file}, puts each missing or invalid value back to its default,
     * writes the comments and saves it; the values then read what the file holds.
     */
    public void load(Path file) {
        CommentedFileConfig fileConfig = CommentedFileConfig.builder(file, TomlFormat.instance()).build();
        fileConfig.load();
        spec.correct(fileConfig);
        comments.forEach(fileConfig::setComment);
        fileConfig.save();
        config = fileConfig;
    }

    public static class Builder {

        private final ForgeConfigSpec built = new ForgeConfigSpec();
        private final List<String> path = new ArrayList<>();
        private String comment;

        /** Sets the comment of the next section or value. */
        public Builder comment(String text) {
            comment = comment == null ? text : comment + "\n" + text;
            return this;
        }

        /** Opens a section. */
        public Builder push(String name) {
            path.add(name);
            takeComment(path);
            return this;
        }

        /** Closes the latest section. */
        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            List<String> key = new ArrayList<>(path);
            key.add(name);
            built.spec.define(key, defaultValue, v -> v instanceof Number n
                    && n.doubleValue() >= min && n.doubleValue() <= max);
            takeComment(key);
            return new DoubleValue(key, built);
        }

        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) {
            return Pair.of(consumer.apply(this), built);
        }

        private void takeComment(List<String> key) {
            if (comment != null) built.comments.put(List.copyOf(key), comment);
            comment = null;
        }
    }

    public static class DoubleValue {

        private final List<String> path;
        private final ForgeConfigSpec owner;

        private DoubleValue(List<String> path, ForgeConfigSpec owner) {
            this.path = path;
            this.owner = owner;
        }

        public Double get() {
            if (owner.config == null) throw new IllegalStateException("Config not loaded: " + path);
            return owner.config.<Number>get(path).doubleValue();
        }

        public void set(Double value) {
            owner.config.set(path, value);
        }
    }
}
