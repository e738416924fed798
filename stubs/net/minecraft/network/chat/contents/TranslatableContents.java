// Stand-in for Minecraft's TranslatableContents: a language key with its arguments.
package net.minecraft.network.chat.contents;

import java.util.IllegalFormatException;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public class TranslatableContents implements ComponentContents {
    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public String getKey() {
        return key;
    }

    public Object[] getArgs() {
        return args;
    }

    @Override
    public String text() {
        String pattern = Language.getInstance().getOrDefault(key);
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            shown[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
        }
        try {
            // Java's String.format also applies conversions such as %d; Minecraft accepts only %s,
            // %n$s and %% and shows the raw pattern for anything else.
            return String.format(pattern, shown);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }
}
