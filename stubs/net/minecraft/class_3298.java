// Stand-in for Minecraft's Resource (intermediary class_3298): a resource file's text.
package net.minecraft;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

public final class class_3298 {
    private final String text;

    public class_3298(String text) {
        this.text = text;
    }

    public BufferedReader method_43039() throws IOException {
        return new BufferedReader(new StringReader(text));
    }
}
