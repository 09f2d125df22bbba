// Stand-in for Minecraft's text component: literal and translatable parts; translations resolve
// through every assets/*/lang/en_us.json on the class path, as the client's language manager does.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;

public class Component {
    private static final Map<String, String> LANGUAGE = new HashMap<>();
    private static final Set<String> LOADED = new HashSet<>();
    private final String literal;
    private final String key;
    private final Object[] arguments;
    private final List<Component> siblings = new ArrayList<>();
    private ChatFormatting style;

    private Component(String literal, String key, Object[] arguments) {
        this.literal = literal;
        this.key = key;
        this.arguments = arguments;
    }

    public static Component literal(String text) {
        return new Component(text, null, new Object[0]);
    }

    public static Component empty() {
        return literal("");
    }

    public static Component translatable(String key, Object... arguments) {
        return new Component(null, key, arguments);
    }

    public Component append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public Component withStyle(ChatFormatting style) {
        this.style = style;
        return this;
    }

    public ChatFormatting getStyle() {
        return style;
    }

    public String getString() {
        StringBuilder text = new StringBuilder(literal != null ? literal : translate());
        siblings.forEach(sibling -> text.append(sibling.getString()));
        return text.toString();
    }

    private String translate() {
        String format = lookup(key);
        if (format == null) {
            return key;
        }
        Object[] resolved = new Object[arguments.length];
        for (int index = 0; index < arguments.length; index++) {
            resolved[index] = arguments[index] instanceof Component component ? component.getString() : String.valueOf(arguments[index]);
        }
        try {
            // String.format accepts any Java conversion, such as %d, whereas Minecraft's
            // translation accepts only %s and %% and shows the raw format otherwise.
            return String.format(Locale.ROOT, format, resolved);
        } catch (IllegalFormatException error) {
            return format;
        }
    }

    private static synchronized String lookup(String key) {
        load("minecraft");
        // Only the minecraft files and those of the namespace before the key's first dot are read,
        // so keys under another prefix resolve only from files already loaded; Minecraft loads
        // every namespace at once.
        int dot = key.indexOf('.');
        if (dot > 0) {
            load(key.substring(0, dot));
        }
        return LANGUAGE.get(key);
    }

    private static void load(String namespace) {
        if (!LOADED.add(namespace)) {
            return;
        }
        try {
            for (URL url : Collections.list(Component.class.getClassLoader().getResources("assets/" + namespace + "/lang/en_us.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    LANGUAGE.putAll(new Gson().<Map<String, String>>fromJson(reader, new TypeToken<Map<String, String>>() { }.getType()));
                }
            }
        } catch (IOException error) {
            throw new UncheckedIOException(error);
        }
    }

    @Override
    public String toString() {
        return getString();
    }
}
