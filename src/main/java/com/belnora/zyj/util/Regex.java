package com.belnora.zyj.util;

import android.util.Patterns;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Finds web addresses in text, with where each one starts.
 */
public class Regex {

    /** One match: its text and its offset in the searched text. */
    public static class Entity {
        private final int start;
        private final String value;

        Entity(int start, String value) {
            this.start = start;
            this.value = value;
        }

        public int getStart() {
            return start;
        }

        public String getValue() {
            return value;
        }
    }

    /** The web addresses in text, in the order they stand; empty for null or none. */
    public static List<Entity> findUrls(String text) {
        List<Entity> entities = new ArrayList<Entity>();
        if (text == null) {
            return entities;
        }
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        while (matcher.find()) {
            entities.add(new Entity(matcher.start(), matcher.group()));
        }
        return entities;
    }
}
