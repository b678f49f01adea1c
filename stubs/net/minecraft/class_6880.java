// Stand-in for Minecraft's RegistryEntry (intermediary class_6880) and its Reference (class_6883).
package net.minecraft;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

public interface class_6880<T> {
    T comp_349();

    boolean method_40220(class_6862<T> tag);

    Optional<class_5321<T>> method_40230();

    final class class_6883<T> implements class_6880<T> {
        private final class_5321<T> key;
        private final T value;
        private final Set<class_6862<T>> tags = new HashSet<>();

        public class_6883(class_5321<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public class_5321<T> key() {
            return key;
        }

        @Override
        public T comp_349() {
            return value;
        }

        @Override
        public boolean method_40220(class_6862<T> tag) {
            // A reference whose tags were never set counts as in no tag here; Minecraft throws
            // when a reference's tags are not bound.
            return tags.contains(tag);
        }

        public class_6883<T> tag(class_6862<T> tag) {
            tags.add(tag);
            return this;
        }

        @Override
        public Optional<class_5321<T>> method_40230() {
            return Optional.of(key);
        }

        @Override
        public String toString() {
            return "Reference{" + key.method_29177() + "}";
        }
    }
}
