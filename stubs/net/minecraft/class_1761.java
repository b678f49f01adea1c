// Stand-in for Minecraft's ItemGroup (intermediary class_1761): a creative tab's entries.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_1761 {
    private final List<class_1799> entries = new ArrayList<>();

    public List<class_1799> entries() {
        return entries;
    }

    public interface class_7704 {
        void method_45421(class_1935 item);
    }
}
