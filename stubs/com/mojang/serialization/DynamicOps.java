// Stand-in for DataFixerUpper's DynamicOps (com.mojang.serialization): a small working replacement, written for this project.
// Maps are keyed by plain strings here.
package com.mojang.serialization;

import java.util.Map;
import java.util.stream.Stream;

public interface DynamicOps<T> {
    T empty();

    T createString(String value);

    T createInt(int value);

    T createLong(long value);

    T createBoolean(boolean value);

    T createList(Stream<T> values);

    /** Builds a map value; entries keep their order. */
    T createMap(Map<String, T> map);

    DataResult<String> getStringValue(T input);

    DataResult<Number> getNumberValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<Stream<T>> getStream(T input);

    /** The entries of a map value; absent (null) entries are left out. */
    DataResult<Map<String, T>> getMap(T input);
}
