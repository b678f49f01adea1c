// Stand-in for Brigadier's Suggestions (com.mojang.brigadier.suggestion): a small working replacement, written for this project.
// Suggestions are plain strings here, all replacing the input from getStart() on.
package com.mojang.brigadier.suggestion;

import java.util.List;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    private final int start;
    private final List<String> list;

    public Suggestions(int start, List<String> list) {
        this.start = start;
        this.list = List.copyOf(list);
    }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(new Suggestions(0, List.of()));
    }

    public int getStart() {
        return start;
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    @Override
    public String toString() {
        return "Suggestions" + list;
    }
}
