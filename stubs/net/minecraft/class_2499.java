// Stand-in for Minecraft's NbtList (intermediary class_2499).
package net.minecraft;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public final class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> items = new ArrayList<>();

    @Override
    public class_2520 get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public void add(int index, class_2520 element) {
        items.add(index, element);
    }

    @Override
    public class_2520 remove(int index) {
        return items.remove(index);
    }

    public class_2520 method_10536(int index) {
        return items.remove(index);
    }

    public class_2487 method_68582(int index) {
        // A negative index throws here, while vanilla gives an empty compound, as it does past the
        // end.
        return index < items.size() && items.get(index) instanceof class_2487 compound ? compound : new class_2487();
    }

    @Override
    public byte type() {
        return 9;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(items.isEmpty() ? 0 : items.get(0).type());
        out.writeInt(items.size());
        for (class_2520 item : items) item.write(out);
    }

    static class_2499 readBody(DataInput in) throws IOException {
        byte type = in.readByte();
        int size = in.readInt();
        class_2499 list = new class_2499();
        for (int i = 0; i < size; i++) list.items.add(class_2520.read(type, in));
        return list;
    }
}
