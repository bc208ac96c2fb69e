/*
 * Stand-in for the app's REST server, which can't be had here: its in-memory data.
 * Tests may read it and add to it directly (synchronize on the store while the server may be
 * answering); the endpoints in Api keep it up to date.
 */
package com.zendetia.zendetia.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Store {

    /** The keys of the profile flags, by group, as the app names them. */
    public static final List<String> DISCIPLINES = List.of("ski", "snowboard", "telemark");
    public static final List<String> MODALITIES = List.of("freeride", "freestyle", "adapted_skiing");
    public static final List<String> LANGUAGES = List.of("es", "en", "de", "fr", "it", "pt", "ru", "ca");
    public static final List<List<String>> FLAG_GROUPS = List.of(DISCIPLINES, MODALITIES, LANGUAGES);

    public record Country(int id, String name) {}

    public record Resort(int id, String name, int countryId) {}

    public static final class User {
        public final int id;
        public String name;
        public String email;
        /** Null for users who only signed in through Facebook or Google. */
        public String password;
        public String photo = "";
        public String background = "";
        public String bio = "";
        public Integer stationId;
        public boolean instructor;
        /** Every discipline, modality and language key mapped to 0 or 1. */
        public final Map<String, Integer> flags = new LinkedHashMap<>();

        public User(int id, String name, String email, String password) {
            this.id = id;
            this.name = name;
            this.email = email;
            this.password = password;
            FLAG_GROUPS.forEach(group -> group.forEach(key -> flags.put(key, 0)));
        }
    }

    public record Follow(int followerId, int followedId) {}

    public record Post(int id, int userId, String title, String image, LocalDateTime createdAt) {}

    public record Like(int postId, int userId) {}

    public record Comment(int id, int postId, int userId, String description, LocalDateTime createdAt) {}

    /** Ratings 1-5. */
    public record Review(int id, int fromUserId, int toUserId, String description,
                         int profesionalidad, int psicologia, int simpatia, LocalDateTime createdAt) {}

    public static final class Message {
        public final int id;
        public final int fromUserId;
        public final int toUserId;
        public final String text;
        public final LocalDateTime createdAt;
        /** Users who deleted this message's conversation; it no longer shows for them. */
        public final Set<Integer> deletedFor = new HashSet<>();

        public Message(int id, int fromUserId, int toUserId, String text, LocalDateTime createdAt) {
            this.id = id;
            this.fromUserId = fromUserId;
            this.toUserId = toUserId;
            this.text = text;
            this.createdAt = createdAt;
        }
    }

    public record Block(int userId, int blockedUserId) {}

    public record Report(int userId, int reportedUserId, LocalDateTime createdAt) {}

    public record InstructorRequest(int userId, Integer stationId, Map<String, Integer> flags, String bio,
                                    LocalDateTime createdAt) {}

    public final List<Country> countries = new ArrayList<>();
    public final List<Resort> resorts = new ArrayList<>();
    public final List<User> users = new ArrayList<>();
    public final List<Follow> follows = new ArrayList<>();
    public final List<Post> posts = new ArrayList<>();
    public final List<Like> likes = new ArrayList<>();
    public final List<Comment> comments = new ArrayList<>();
    public final List<Review> reviews = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    public final List<Block> blocks = new ArrayList<>();
    public final List<Report> reports = new ArrayList<>();
    public final List<InstructorRequest> instructorRequests = new ArrayList<>();
    /** Push token per user id. */
    public final Map<Integer, String> tokens = new HashMap<>();

    private int lastId;

    /** Loads the resorts and countries of resorts.json from the classpath. */
    public Store() {
        try (InputStream in = Store.class.getResourceAsStream("/resorts.json")) {
            if (in == null) throw new IllegalStateException("resorts.json is not on the classpath");
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonObject data = new Gson().fromJson(reader, JsonObject.class);
                for (JsonElement e : data.getAsJsonArray("countries")) {
                    JsonObject o = e.getAsJsonObject();
                    countries.add(new Country(o.get("id").getAsInt(), o.get("name").getAsString()));
                }
                for (JsonElement e : data.getAsJsonArray("resorts")) {
                    JsonObject o = e.getAsJsonObject();
                    resorts.add(new Resort(o.get("id").getAsInt(), o.get("name").getAsString(),
                            o.get("country_id").getAsInt()));
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cannot read resorts.json", e);
        }
    }

    /** A new id for any stored item (users, posts, comments, reviews, messages). */
    public synchronized int nextId() {
        return ++lastId;
    }

    public User user(int id) {
        return users.stream().filter(u -> u.id == id).findFirst().orElse(null);
    }

    public User userByEmail(String email) {
        return users.stream().filter(u -> u.email.equalsIgnoreCase(email.trim())).findFirst().orElse(null);
    }

    public Post post(int id) {
        return posts.stream().filter(p -> p.id() == id).findFirst().orElse(null);
    }

    public Resort resort(int id) {
        return resorts.stream().filter(r -> r.id() == id).findFirst().orElse(null);
    }

    public Country country(int id) {
        return countries.stream().filter(c -> c.id() == id).findFirst().orElse(null);
    }
}
