/*
 * Keeps, on the client, the latest post, follower and following counts received for each player
 * UUID, and builds the one-line name tag text from them. Incoming sync data goes through update,
 * the renderer reads an entry with get and asks it for text in the current language, and clear
 * empties the map. Each entry caches its built Component along with the language it was built for,
 * so the text is rebuilt only when the language changes or the counts are replaced by a new entry.
 */
package com.sydanor.fakesocialsimulator.client;

import com.sydanor.fakesocialsimulator.SocialFormat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class ClientStatsCache {

    /**
     * The counts are final, so only the cached text and its language code ever change, and new
     * counts always mean a new instance.
     */
    public static final class PlayerMetrics {
        private final long posts;
        private final long followers;
        private final long following;
        private Component text;
        private String textLang;

        PlayerMetrics(long posts, long followers, long following) {
            this.posts = posts;
            this.followers = followers;
            this.following = following;
        }

        public long posts() { return posts; }
        public long followers() { return followers; }
        public long following() { return following; }

        /**
         * Rebuilds when nothing is cached yet or the language code differs from the last one used,
         * so a switch from "en_us" to "fr_fr" forces one rebuild and later calls reuse it.
         */
        public Component text(String langCode) {
            if (text == null || !langCode.equals(textLang)) {
                text = buildText(langCode);
                textLang = langCode;
            }
            return text;
        }

        private Component buildText(String langCode) {
            // French uses the singular form for zero as well
            boolean zeroIsSingular = langCode.startsWith("fr");
            // Looked up from the active language on each rebuild, so the grouping character
            // follows the selected translation.
            String separator = Language.getInstance().getOrDefault("fakesocialsimulator.number_separator");

            Component postsPart = part(
                    "fakesocialsimulator.nametag.posts",
                    posts,
                    SocialFormat.grouped(posts, separator),
                    zeroIsSingular
            );
            Component followersPart = part(
                    "fakesocialsimulator.nametag.followers",
                    followers,
                    SocialFormat.compact(followers),
                    zeroIsSingular
            );
            Component followingPart = part(
                    "fakesocialsimulator.nametag.following",
                    following,
                    SocialFormat.grouped(following, separator),
                    zeroIsSingular
            );

            // The parts are joined in a fixed order (posts, followers, following) with " ■ "
            // between each pair.
            MutableComponent result = Component.empty();
            result.append(postsPart)
                    .append(" ■ ")
                    .append(followersPart)
                    .append(" ■ ")
                    .append(followingPart);

            return result;
        }

        /**
         * Picks the ".one" or ".other" key. With count 0, "fr_ca" gives ".one" and "en_us" gives
         * ".other", and count 1 gives ".one" in both.
         */
        private static Component part(String baseKey, long count, String shown, boolean zeroIsSingular) {
            boolean singular = count == 1L || (count == 0L && zeroIsSingular);
            return Component.translatable(baseKey + (singular ? ".one" : ".other"), shown);
        }
    }

    /**
     * Keyed by player UUID, and entries stay until they are removed or the map is cleared.
     */
    private static final Map<UUID, PlayerMetrics> CACHE = new HashMap<>();

    public static void update(UUID uuid, long posts, long followers, long following) {
        PlayerMetrics old = CACHE.get(uuid);
        // Equal counts keep the existing entry, so its cached text survives repeated identical
        // syncs.
        if (old != null
                && old.posts == posts
                && old.followers == followers
                && old.following == following) {
            return;
        }
        CACHE.put(uuid, new PlayerMetrics(posts, followers, following));
    }

    public static PlayerMetrics get(UUID uuid) {
        return CACHE.get(uuid);
    }

    public static void remove(UUID uuid) {
        CACHE.remove(uuid);
    }

    public static void clear() {
        CACHE.clear();
    }

}
