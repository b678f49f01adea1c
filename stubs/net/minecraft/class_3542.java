// Stand-in for Minecraft's StringIdentifiable (intermediary net.minecraft.class_3542): a small working replacement, written for this project.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

public interface class_3542 {
    /** The serialized name. */
    String method_15434();

    /** Codec storing an enum constant as its method_15434() name; an unknown name is a decode error. */
    static <E extends Enum<E> & class_3542> Codec<E> method_28140(Supplier<E[]> values) {
        Map<String, E> byName = Arrays.stream(values.get())
                .collect(Collectors.toMap(class_3542::method_15434, Function.identity()));
        return Codec.STRING.comapFlatMap(
                name -> {
                    E value = byName.get(name);
                    return value != null ? DataResult.success(value) : DataResult.error(() -> "Unknown element name: " + name);
                },
                class_3542::method_15434);
    }
}
