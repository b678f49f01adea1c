// Stand-in for Minecraft's ResourceReloader (intermediary class_3302) and the reload's shared state (class_11558).
package net.minecraft;

public interface class_3302 {
    void reload(class_11558 state);

    final class class_11558 {
        private final class_3300 manager;

        public class_11558(class_3300 manager) {
            this.manager = manager;
        }

        public class_3300 method_72361() {
            return manager;
        }
    }
}
