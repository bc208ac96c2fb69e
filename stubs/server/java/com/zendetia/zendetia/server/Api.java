/*
 * Stand-in for the app's REST server, which can't be had here: the endpoints of
 * retrofit2/APIService.java and the JSON the app's models read (User, Profile, Post, Comment,
 * Review, ChatList, ChatMessage, ChatProfile, StationCountry, BasicResponse).
 */
package com.zendetia.zendetia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.zendetia.zendetia.server.ApiServer.ApiError;
import com.zendetia.zendetia.server.ApiServer.Reply;
import com.zendetia.zendetia.server.Store.Block;
import com.zendetia.zendetia.server.Store.Comment;
import com.zendetia.zendetia.server.Store.Country;
import com.zendetia.zendetia.server.Store.Follow;
import com.zendetia.zendetia.server.Store.InstructorRequest;
import com.zendetia.zendetia.server.Store.Like;
import com.zendetia.zendetia.server.Store.Message;
import com.zendetia.zendetia.server.Store.Post;
import com.zendetia.zendetia.server.Store.Report;
import com.zendetia.zendetia.server.Store.Resort;
import com.zendetia.zendetia.server.Store.Review;
import com.zendetia.zendetia.server.Store.User;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/**
 * Implements the app's REST endpoints over an in-memory Store. The constructor registers one
 * handler per method and path with the ApiServer. Each handler reads form, multipart or path
 * values from a Request, checks and changes the store's collections, and returns a Reply whose
 * data is JSON in the field names the app's models read. Every failure is signalled by throwing
 * ApiError with a user-facing message rather than by returning a Reply. Lists and counts such as
 * followers or likes are rebuilt by scanning the store's collections on each request, so no cached
 * figure can go stale.
 */
final class Api {

    /**
     * Formats every date sent to the app as day/month/year with a 24-hour hour and minute. Seconds
     * are dropped, so two items made in the same minute show the same text.
     */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");
    /**
     * reversed() applies to the whole chain. Posts therefore come newest first, and when two share
     * a creation time the one with the higher id comes first.
     */
    private static final Comparator<Post> NEWEST_POST =
            Comparator.comparing(Post::createdAt).thenComparingInt(Post::id).reversed();
    /**
     * Same ordering for messages: newest first, higher id first on a tie. chatList relies on it to
     * meet each partner's latest message first.
     */
    private static final Comparator<Message> NEWEST_MESSAGE =
            Comparator.comparing((Message m) -> m.createdAt).thenComparingInt(m -> m.id).reversed();

    private final ApiServer server;
    private final Store store;

    /**
     * Each route pairs an HTTP method and a path pattern with a handler. A {name} segment reaches
     * the handler through r.pathVars under that name, which pathUser and pathPost read as "id",
     * "other" and "post".
     */
    Api(ApiServer server) {
        this.server = server;
        this.store = server.store;
        server.route("POST", "/api/register", this::register);
        server.route("POST", "/api/login", this::login);
        server.route("POST", "/api/social/login", this::socialLogin);
        server.route("POST", "/api/reset-password", this::resetPassword);
        server.route("POST", "/api/update-token", this::updateToken);
        server.route("POST", "/api/remove-token", this::removeToken);
        server.route("GET", "/api/profile/{id}", this::profile);
        server.route("POST", "/api/profile/{id}/edit", this::editProfile);
        server.route("POST", "/api/user/{id}/follow", this::follow);
        server.route("GET", "/api/user/{id}/followers", this::followers);
        server.route("GET", "/api/user/{id}/following", this::following);
        server.route("POST", "/api/user/{id}/review", this::review);
        server.route("GET", "/api/user/{id}/reviews", this::reviews);
        server.route("POST", "/api/instructor/signup", this::instructorSignup);
        server.route("GET", "/api/instructor/search/resort", this::searchResort);
        server.route("GET", "/api/instructor/searchbyname", r -> searchByName(r, true));
        server.route("GET", "/api/instructor/searchbyfilters", this::searchInstructorsByFilters);
        server.route("GET", "/api/friend/searchbyname", r -> searchByName(r, false));
        server.route("GET", "/api/friend/searchbyfilters", this::searchFriendsByFilters);
        server.route("GET", "/api/timeline/user/{id}", this::userTimeline);
        server.route("GET", "/api/timeline/post/{post}/android/likes", this::postLikes);
        server.route("GET", "/api/timeline/{id}", this::timeline);
        server.route("POST", "/api/timeline/{id}/post", this::addPost);
        server.route("GET", "/api/timeline/{id}/post/{post}", this::postDetail);
        server.route("POST", "/api/timeline/{id}/post/{post}/like", this::like);
        server.route("POST", "/api/timeline/{id}/post/{post}/comment", this::comment);
        server.route("GET", "/api/chat/{id}", this::chatList);
        server.route("GET", "/api/chat/{id}/detail/{other}", this::chatDetail);
        server.route("POST", "/api/chat/{id}/post/{other}", this::sendMessage);
        server.route("GET", "/api/chat/{id}/block/{other}", this::block);
        server.route("GET", "/api/chat/{id}/report/{other}", this::report);
        server.route("GET", "/api/chat/{id}/delete/{other}", this::deleteChat);
    }

    // ---- account ----

    private Reply register(Request r) {
        String name = required(r, "name").trim();
        String email = required(r, "email").trim();
        String password = required(r, "password");
        // The duplicate check runs on the trimmed email and before the photo is saved, so a
        // repeated email leaves no upload behind.
        if (store.userByEmail(email) != null) throw new ApiError("This email is already registered");
        User user = new User(store.nextId(), name, email, password);
        Request.Upload photo = r.files.get("photo");
        if (photo != null) user.photo = server.saveUpload(photo);
        store.users.add(user);
        return ok(userJson(user, null));
    }

    private Reply login(Request r) {
        User user = store.userByEmail(required(r, "email"));
        // An account made by socialLogin has a null password, so it can never log in here,
        // whatever password is sent.
        if (user == null || user.password == null || !user.password.equals(required(r, "password"))) {
            throw new ApiError("Wrong email or password");
        }
        return ok(userJson(user, null));
    }

    /** Logs in the user with this email, registering it first when new. */
    private Reply socialLogin(Request r) {
        String type = required(r, "login_type");
        // Only the two social types are accepted. The token must be present and non-blank, but its
        // value is not read further.
        if (!type.equals("facebook") && !type.equals("google")) throw new ApiError("Unknown login type " + type);
        required(r, "login_token");
        String email = required(r, "email").trim();
        User user = store.userByEmail(email);
        // A first social login creates the account with no password and a name that may be empty.
        if (user == null) {
            String name = r.get("name");
            user = new User(store.nextId(), name == null ? "" : name.trim(), email, null);
            store.users.add(user);
        }
        String photo = r.get("photo");
        // A photo sent on a later login only fills an empty photo; it never replaces one the user
        // already has.
        if (user.photo.isEmpty() && photo != null) user.photo = photo;
        return ok(userJson(user, null));
    }

    private Reply resetPassword(Request r) {
        // Only checks that the account exists; the reply carries a message and null data.
        if (store.userByEmail(required(r, "email")) == null) throw new ApiError("There is no account with this email");
        return new Reply("We have sent you an email to reset your password", JsonNull.INSTANCE);
    }

    private Reply updateToken(Request r) {
        User user = userParam(r, "user_id");
        // One token per user: a new token replaces the previous one in the map.
        store.tokens.put(user.id, required(r, "token"));
        return ok(JsonNull.INSTANCE);
    }

    private Reply removeToken(Request r) {
        // Removing the token of a user that has none is not an error.
        store.tokens.remove(userParam(r, "user_id").id);
        return ok(JsonNull.INSTANCE);
    }

    // ---- profiles ----

    private Reply profile(Request r) {
        // logged_user_id is optional. When it is given, profile.user_follows tells whether that
        // user follows this one.
        return ok(userJson(pathUser(r, "id"), optionalInt(r, "logged_user_id")));
    }

    /** Multipart; a part that is absent or the text "null" leaves that value unchanged. */
    private Reply editProfile(Request r) {
        User user = pathUser(r, "id");
        Request.Upload photo = r.files.get("photo");
        Request.Upload background = r.files.get("background");
        String station = value(r, "station_id");
        String bio = value(r, "bio");
        // An absent, "null" or empty station keeps the current one; any other value must be an
        // existing resort id. This check runs before the uploads are saved and before any field
        // changes, so an unknown resort rejects the whole edit with nothing stored.
        Integer stationId = station == null || station.isEmpty() ? user.stationId : resortId(station);
        if (photo != null) user.photo = server.saveUpload(photo);
        if (background != null) user.background = server.saveUpload(background);
        user.stationId = stationId;
        if (bio != null) user.bio = bio;
        // Only the flag keys the user already has are read. A sent flag becomes 1 when its trimmed
        // text is "1" and 0 for any other text; an absent flag keeps its value.
        for (String key : user.flags.keySet()) {
            String flag = value(r, key);
            if (flag != null) user.flags.put(key, flag.trim().equals("1") ? 1 : 0);
        }
        return ok(userJson(user, null));
    }

    /** A toggle: data.result is 1 when the user now follows, else 0. */
    private Reply follow(Request r) {
        User followed = pathUser(r, "id");
        User follower = userParam(r, "user_id");
        // Compares objects, which relies on the store handing out one User per id.
        if (followed == follower) throw new ApiError("You can't follow yourself");
        Follow follow = new Follow(follower.id, followed.id);
        // remove returns true when the follow existed, and the && then skips add, giving false.
        // When it did not exist, add runs and its true result is used. Two calls therefore follow
        // and then unfollow. Follow must compare equal by its two ids for the lookup to work.
        boolean now = !store.follows.remove(follow) && store.follows.add(follow);
        return ok(result(now));
    }

    private Reply followers(Request r) {
        int id = pathUser(r, "id").id;
        // Followers are the users whose follow points at this one, in store.follows order. No
        // viewer is passed, so user_follows is 0 for each.
        return ok(users(store.follows.stream().filter(f -> f.followedId() == id).map(f -> store.user(f.followerId())), null));
    }

    private Reply following(Request r) {
        int id = pathUser(r, "id").id;
        return ok(users(store.follows.stream().filter(f -> f.followerId() == id).map(f -> store.user(f.followedId())), null));
    }

    // ---- reviews and instructors ----

    private Reply review(Request r) {
        User instructor = pathUser(r, "id");
        User author = userParam(r, "from_user_id");
        // The target must be an instructor and the author someone else. The description and the
        // three ratings are checked next, all before the review is built, so a bad field stores
        // nothing.
        if (!instructor.instructor) throw new ApiError("Only instructors can be reviewed");
        if (author == instructor) throw new ApiError("You can't review yourself");
        String description = required(r, "description").trim();
        int profesionalidad = rating(r, "profesionalidad"), psicologia = rating(r, "psicologia"), simpatia = rating(r, "simpatia");
        Review review = new Review(store.nextId(), author.id, instructor.id, description,
                profesionalidad, psicologia, simpatia, LocalDateTime.now());
        store.reviews.add(review);
        return ok(reviewJson(review));
    }

    /** An instructor's reviews received, or a regular user's reviews written; newest first. */
    private Reply reviews(Request r) {
        User user = pathUser(r, "id");
        JsonArray list = new JsonArray();
        // reviewsOf picks the direction. An instructor's list holds the reviews received and
        // anyone else's holds the reviews written, so reviews an instructor wrote never appear
        // here.
        store.reviews.stream().filter(reviewsOf(user))
                .sorted(Comparator.comparing(Review::createdAt).thenComparingInt(Review::id).reversed())
                .forEach(review -> list.add(reviewJson(review)));
        return ok(list);
    }

    /** No staff checks certificates here: the request is stored and approved at once. */
    private Reply instructorSignup(Request r) {
        User user = userParam(r, "user_id");
        String station = value(r, "station_id");
        // Station is resolved as in editProfile, and an unknown resort is rejected before anything
        // is stored.
        Integer stationId = station == null || station.isEmpty() ? user.stationId : resortId(station);
        Map<String, Integer> flags = new LinkedHashMap<>();
        // Unlike editProfile, every known flag is rewritten: a flag not sent as exactly "1"
        // becomes 0.
        for (String key : user.flags.keySet()) flags.put(key, "1".equals(r.get(key)) ? 1 : 0);
        // An absent bio becomes empty and replaces any earlier bio.
        String bio = r.get("bio") == null ? "" : r.get("bio");
        // The request is kept as a record. The user becomes an instructor at once, with the same
        // station, flags and bio.
        store.instructorRequests.add(new InstructorRequest(user.id, stationId, flags, bio, LocalDateTime.now()));
        user.instructor = true;
        user.stationId = stationId;
        user.flags.putAll(flags);
        user.bio = bio;
        return ok(userJson(user, null));
    }

    // ---- search ----

    /** Resorts, then countries (unless onlyresorts is sent), whose name contains the query. */
    private Reply searchResort(Request r) {
        // has is checked rather than required, so a blank name passes. After trimming it is empty,
        // and since every name contains the empty string, all resorts and countries are listed.
        if (!r.has("name")) throw new ApiError("The field name is required");
        String query = r.get("name").trim().toLowerCase(Locale.ROOT);
        JsonArray list = new JsonArray();
        for (Resort resort : store.resorts) {
            if (resort.name().toLowerCase(Locale.ROOT).contains(query)) list.add(stationCountry(resort.id(), "station", resort.name()));
        }
        // Only presence matters: onlyresorts with any value drops the countries.
        if (!r.has("onlyresorts")) {
            for (Country country : store.countries) {
                if (country.name().toLowerCase(Locale.ROOT).contains(query)) list.add(stationCountry(country.id(), "country", country.name()));
            }
        }
        return ok(list);
    }

    private Reply searchByName(Request r, boolean instructorsOnly) {
        // Matching is a case-insensitive substring test on the trimmed query. When a viewer is
        // given, it is left out of the results and user_follows is computed against it.
        String query = required(r, "name").trim().toLowerCase(Locale.ROOT);
        Integer viewer = optionalInt(r, "logged_user_id");
        return ok(users(store.users.stream()
                .filter(u -> !instructorsOnly || u.instructor)
                .filter(u -> viewer == null || u.id != viewer)
                .filter(u -> u.name.toLowerCase(Locale.ROOT).contains(query)), viewer));
    }

    /** A group of flags with no "1" sets no condition; otherwise one of its flagged values is needed. */
    private Reply searchInstructorsByFilters(Request r) {
        // area throws for an unknown station or country before any user is scanned.
        Set<Integer> area = area(r);
        Integer viewer = optionalInt(r, "logged_user_id");
        return ok(users(store.users.stream()
                .filter(u -> u.instructor && u.stationId != null && area.contains(u.stationId))
                .filter(u -> viewer == null || u.id != viewer)
                .filter(u -> Store.FLAG_GROUPS.stream().allMatch(group -> {
                    List<String> wanted = group.stream().filter(key -> "1".equals(r.get(key))).collect(Collectors.toList());
                    return wanted.isEmpty() || wanted.stream().anyMatch(key -> u.flags.get(key) == 1);
                })), viewer));
    }

    private Reply searchFriendsByFilters(Request r) {
        // Same area and viewer rules as the instructor search, with no flag filter and no
        // instructor condition.
        Set<Integer> area = area(r);
        Integer viewer = optionalInt(r, "logged_user_id");
        return ok(users(store.users.stream()
                .filter(u -> u.stationId != null && area.contains(u.stationId))
                .filter(u -> viewer == null || u.id != viewer), viewer));
    }

    /** The resort ids picked by item_type ("station" or "country") and item_id. */
    private Set<Integer> area(Request r) {
        String type = required(r, "item_type");
        int id = toInt(required(r, "item_id"), "Unknown ski resort or country");
        // item_id must be a number. A station id gives just that resort. A country id gives all
        // its resorts, which can be an empty set, so the search then finds nobody. A wrong type or
        // an id not in the store throws.
        if (type.equals("station") && store.resort(id) != null) return Set.of(id);
        if (type.equals("country") && store.country(id) != null) {
            return store.resorts.stream().filter(s -> s.countryId() == id).map(Resort::id).collect(Collectors.toSet());
        }
        throw new ApiError("Unknown ski resort or country");
    }

    // ---- timeline ----

    /** The user's posts and those of the users it follows, newest first. */
    private Reply timeline(Request r) {
        User me = pathUser(r, "id");
        // The followed ids are gathered once, so the post filter is a set lookup.
        Set<Integer> authors = store.follows.stream().filter(f -> f.followerId() == me.id)
                .map(Follow::followedId).collect(Collectors.toSet());
        // The user is also the viewer, so user_like shows its own likes.
        return ok(posts(p -> p.userId() == me.id || authors.contains(p.userId()), me.id));
    }

    private Reply userTimeline(Request r) {
        User owner = pathUser(r, "id");
        // Only the owner's posts are listed; the optional viewer decides user_like.
        return ok(posts(p -> p.userId() == owner.id, optionalInt(r, "logged_user_id")));
    }

    private Reply addPost(Request r) {
        User me = pathUser(r, "id");
        Request.Upload photo = r.files.get("photo");
        // A post needs a photo. The title may be missing, in which case it becomes empty.
        if (photo == null) throw new ApiError("A photo is required");
        String title = r.get("title") == null ? "" : r.get("title").trim();
        // The upload is saved only after the photo check. The post gets its id and time here.
        Post post = new Post(store.nextId(), me.id, title, server.saveUpload(photo), LocalDateTime.now());
        store.posts.add(post);
        return ok(postJson(post, me.id));
    }

    /** The post with its comments, oldest comment first. */
    private Reply postDetail(Request r) {
        User me = pathUser(r, "id");
        Post post = pathPost(r);
        JsonObject json = postJson(post, me.id);
        JsonArray comments = new JsonArray();
        // Comments go oldest first, then by id for equal times, the reverse of the post ordering.
        store.comments.stream().filter(c -> c.postId() == post.id())
                .sorted(Comparator.comparing(Comment::createdAt).thenComparingInt(Comment::id))
                .forEach(c -> comments.add(commentJson(c)));
        json.add("comments", comments);
        return ok(json);
    }

    /** A toggle: data.result is 1 when the post is now liked, else 0. */
    private Reply like(Request r) {
        User me = pathUser(r, "id");
        Like like = new Like(pathPost(r).id(), me.id);
        // Same toggle as follow: an existing like is removed and gives 0, otherwise one is added
        // and gives 1.
        boolean now = !store.likes.remove(like) && store.likes.add(like);
        return ok(result(now));
    }

    private Reply comment(Request r) {
        User me = pathUser(r, "id");
        Post post = pathPost(r);
        // The post is checked first, so a comment on an unknown post fails before the description
        // is read.
        String description = required(r, "description").trim();
        Comment comment = new Comment(store.nextId(), post.id(), me.id, description, LocalDateTime.now());
        store.comments.add(comment);
        return ok(commentJson(comment));
    }

    private Reply postLikes(Request r) {
        int postId = pathPost(r).id();
        // Users come in the order their likes sit in store.likes.
        return ok(users(store.likes.stream().filter(l -> l.postId() == postId).map(l -> store.user(l.userId())), null));
    }

    // ---- chat ----

    /** One entry per conversation partner, the latest conversation first. */
    private Reply chatList(Request r) {
        User me = pathUser(r, "id");
        Map<Integer, Message> latest = new LinkedHashMap<>();
        // Messages hidden by this user's own delete are skipped, and the rest are sorted newest
        // first. putIfAbsent keeps only the first, and so the newest, message per partner, and the
        // LinkedHashMap keeps partners in that order. For example, messages with A at 10:00, B at
        // 11:00 and A at 12:00 give A (12:00), then B (11:00).
        store.messages.stream()
                .filter(m -> (m.fromUserId == me.id || m.toUserId == me.id) && !m.deletedFor.contains(me.id))
                .sorted(NEWEST_MESSAGE)
                .forEach(m -> latest.putIfAbsent(m.fromUserId == me.id ? m.toUserId : m.fromUserId, m));
        JsonArray list = new JsonArray();
        latest.forEach((other, m) -> {
            JsonObject o = new JsonObject();
            o.addProperty("date", DATE.format(m.createdAt));
            o.add("profile", chatProfile(store.user(other)));
            list.add(o);
        });
        return ok(list);
    }

    /** The messages between the two users, newest first. */
    private Reply chatDetail(Request r) {
        User me = pathUser(r, "id");
        User other = pathUser(r, "other");
        JsonArray list = new JsonArray();
        // Only messages hidden by this user's delete are left out; the partner still sees them.
        conversation(me, other).filter(m -> !m.deletedFor.contains(me.id)).sorted(NEWEST_MESSAGE)
                .forEach(m -> list.add(messageJson(m)));
        return ok(list);
    }

    private Reply sendMessage(Request r) {
        User me = pathUser(r, "id");
        User other = chatPartner(r, me);
        // A block in either direction stops messages both ways.
        if (blocked(me.id, other.id) || blocked(other.id, me.id)) {
            throw new ApiError("You can't send messages in this conversation: it is blocked");
        }
        // The block check comes before the text is read, so a blocked sender gets the block error
        // even with an empty message.
        String text = required(r, "message").trim();
        Message message = new Message(store.nextId(), me.id, other.id, text, LocalDateTime.now());
        store.messages.add(message);
        return ok(messageJson(message));
    }

    private Reply block(Request r) {
        User me = pathUser(r, "id");
        User other = chatPartner(r, me);
        // Checked first so that blocking twice stores one Block; the reply is the same either way.
        if (!blocked(me.id, other.id)) store.blocks.add(new Block(me.id, other.id));
        return new Reply("User blocked", JsonNull.INSTANCE);
    }

    private Reply report(Request r) {
        User me = pathUser(r, "id");
        User other = chatPartner(r, me);
        // Every call stores another report, with no check for an earlier one.
        store.reports.add(new Report(me.id, other.id, LocalDateTime.now()));
        return new Reply("Conversation reported", JsonNull.INSTANCE);
    }

    /** Hides the conversation from the asking user only. */
    private Reply deleteChat(Request r) {
        User me = pathUser(r, "id");
        User other = chatPartner(r, me);
        // Marks only the messages that exist now. A message sent afterwards is not marked by this
        // call, so the conversation is listed again for this user once a new message arrives.
        conversation(me, other).forEach(m -> m.deletedFor.add(me.id));
        return new Reply("Conversation deleted", JsonNull.INSTANCE);
    }

    private User chatPartner(Request r, User me) {
        User other = pathUser(r, "other");
        // An identity comparison, relying on one User object per id.
        if (other == me) throw new ApiError("You can't chat with yourself");
        return other;
    }

    private Stream<Message> conversation(User a, User b) {
        // Both directions between the two users, in store order, with deleted messages included.
        return store.messages.stream().filter(m -> m.fromUserId == a.id && m.toUserId == b.id
                || m.fromUserId == b.id && m.toUserId == a.id);
    }

    private boolean blocked(int userId, int blockedUserId) {
        return store.blocks.contains(new Block(userId, blockedUserId));
    }

    // ---- JSON the app's models read ----

    /** User {user_id, name, email, photo, profile}; user_follows as seen by the viewer (0 without one). */
    private JsonObject userJson(User u, Integer viewer) {
        JsonObject profile = new JsonObject();
        // A null station becomes JSON null under Gson's addProperty, and station_name is then
        // empty.
        profile.addProperty("station_id", u.stationId);
        Resort resort = u.stationId == null ? null : store.resort(u.stationId);
        profile.addProperty("station_name", resort == null ? "" : resort.name());
        profile.addProperty("bio", u.bio);
        profile.addProperty("background", u.background);
        profile.addProperty("is_instructor", u.instructor ? 1 : 0);
        // The names are matched to FLAG_GROUPS by position, so the first three groups must come in
        // this order.
        String[] groupNames = {"disciplines", "modalities", "languages"};
        for (int i = 0; i < groupNames.length; i++) {
            JsonObject group = new JsonObject();
            Store.FLAG_GROUPS.get(i).forEach(key -> group.addProperty(key, u.flags.get(key)));
            profile.add(groupNames[i], group);
        }
        // Each count scans a whole store collection for this user, so listing n users costs n
        // scans of each collection.
        profile.addProperty("reviews_number", store.reviews.stream().filter(reviewsOf(u)).count());
        profile.addProperty("followers_number", store.follows.stream().filter(f -> f.followedId() == u.id).count());
        profile.addProperty("following_number", store.follows.stream().filter(f -> f.followerId() == u.id).count());
        profile.addProperty("posts_number", store.posts.stream().filter(p -> p.userId() == u.id).count());
        profile.addProperty("zendetia_score", score(u));
        // Without a viewer this is 0, not absent.
        profile.addProperty("user_follows", viewer != null && store.follows.contains(new Follow(viewer, u.id)) ? 1 : 0);
        JsonObject o = new JsonObject();
        o.addProperty("user_id", u.id);
        o.addProperty("name", u.name);
        o.addProperty("email", u.email);
        o.addProperty("photo", u.photo);
        o.add("profile", profile);
        return o;
    }

    /** The rounded average of every rating the user received; 0 without reviews. */
    private int score(User u) {
        // All three ratings of every review received are averaged together, whatever the user's
        // current status. Reviews (5,4,3) and (4,4,4) give 24/6 = 4. One review (5,5,4) gives 14/3
        // = 4.67, which rounds to 5.
        return (int) Math.round(store.reviews.stream().filter(rv -> rv.toUserId() == u.id)
                .flatMapToInt(rv -> IntStream.of(rv.profesionalidad(), rv.psicologia(), rv.simpatia()))
                .average().orElse(0));
    }

    private Predicate<Review> reviewsOf(User u) {
        // The predicate is chosen from the user's current status, and it decides both the reviews
        // list and reviews_number.
        return u.instructor ? rv -> rv.toUserId() == u.id : rv -> rv.fromUserId() == u.id;
    }

    private JsonArray users(Stream<User> users, Integer viewer) {
        JsonArray list = new JsonArray();
        // Every user gets the same viewer, so each user_follows is relative to it.
        users.forEach(u -> list.add(userJson(u, viewer)));
        return list;
    }

    private JsonObject chatProfile(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", u.id);
        o.addProperty("name", u.name);
        o.addProperty("photo", u.photo);
        o.addProperty("is_instructor", u.instructor ? 1 : 0);
        return o;
    }

    private JsonObject messageJson(Message m) {
        JsonObject o = new JsonObject();
        o.addProperty("date", DATE.format(m.createdAt));
        o.addProperty("message", m.text);
        // Both ends are looked up on each call, so an old message shows the user's current name
        // and photo.
        o.add("from_user", chatProfile(store.user(m.fromUserId)));
        o.add("to_user", chatProfile(store.user(m.toUserId)));
        return o;
    }

    /** Post as the app reads it, for the viewer (user_like 0 without one); stars is the like count. */
    private JsonObject postJson(Post p, Integer viewer) {
        User author = store.user(p.userId());
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id());
        o.addProperty("user_id", author.id);
        o.addProperty("user_name", author.name);
        o.addProperty("user_avatar", author.photo);
        o.addProperty("is_instructor", author.instructor ? 1 : 0);
        o.addProperty("title", p.title());
        o.addProperty("image", p.image());
        o.addProperty("created_at", DATE.format(p.createdAt()));
        // stars is sent as a string holding the like count, while comments_num stays a number.
        o.addProperty("stars", String.valueOf(store.likes.stream().filter(l -> l.postId() == p.id()).count()));
        o.addProperty("user_like", viewer != null && store.likes.contains(new Like(p.id(), viewer)) ? 1 : 0);
        o.addProperty("comments_num", store.comments.stream().filter(c -> c.postId() == p.id()).count());
        return o;
    }

    private JsonArray posts(Predicate<Post> which, Integer viewer) {
        JsonArray list = new JsonArray();
        store.posts.stream().filter(which).sorted(NEWEST_POST).forEach(p -> list.add(postJson(p, viewer)));
        return list;
    }

    private JsonObject commentJson(Comment c) {
        User author = store.user(c.userId());
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id());
        // user_id is a string here, unlike the number in post and user JSON.
        o.addProperty("user_id", String.valueOf(author.id));
        o.addProperty("user_name", author.name);
        o.addProperty("user_avatar", author.photo);
        o.addProperty("description", c.description());
        o.addProperty("created_at", DATE.format(c.createdAt()));
        return o;
    }

    /** Review: every value a string, as model/Review.java reads it. */
    private JsonObject reviewJson(Review rv) {
        User from = store.user(rv.fromUserId());
        User to = store.user(rv.toUserId());
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(rv.id()));
        o.addProperty("from_user_id", String.valueOf(from.id));
        o.addProperty("to_user_id", String.valueOf(to.id));
        o.addProperty("from_user_name", from.name);
        o.addProperty("to_user_name", to.name);
        o.addProperty("from_user_avatar", from.photo);
        o.addProperty("to_user_avatar", to.photo);
        o.addProperty("created_at", DATE.format(rv.createdAt()));
        o.addProperty("description", rv.description());
        o.addProperty("psicologia", String.valueOf(rv.psicologia()));
        o.addProperty("profesionalidad", String.valueOf(rv.profesionalidad()));
        o.addProperty("simpatia", String.valueOf(rv.simpatia()));
        return o;
    }

    /** StationCountry {item_id, item_type, item_name}. */
    private static JsonObject stationCountry(int id, String type, String name) {
        JsonObject o = new JsonObject();
        // item_id is a string. item_type tells the app whether it names a station or a country,
        // and area reads both back.
        o.addProperty("item_id", String.valueOf(id));
        o.addProperty("item_type", type);
        o.addProperty("item_name", name);
        return o;
    }

    private static JsonObject result(boolean value) {
        JsonObject o = new JsonObject();
        // Sent as 1 or 0 rather than a JSON boolean.
        o.addProperty("result", value ? 1 : 0);
        return o;
    }

    // ---- parameters ----

    private static Reply ok(JsonElement data) {
        return new Reply("OK", data);
    }

    private static String required(Request r, String name) {
        String value = r.get(name);
        // isBlank also rejects whitespace-only text. The value is returned untrimmed, so callers
        // trim where it matters.
        if (value == null || value.isBlank()) throw new ApiError("The field " + name + " is required");
        return value;
    }

    /** A multipart value, or null when the part is absent or the text "null" (not set). */
    private static String value(Request r, String name) {
        String value = r.get(name);
        // An empty string is passed through, so callers still check isEmpty.
        return value == null || value.equals("null") ? null : value;
    }

    private static Integer optionalInt(Request r, String name) {
        String value = value(r, name);
        // Absent, "null" and empty all mean not given. Any other text must parse, or the named
        // field is reported.
        return value == null || value.isEmpty() ? null : toInt(value, "The field " + name + " is not a number");
    }

    private static int toInt(String value, String error) {
        try {
            // Surrounding spaces are trimmed, so " 12 " gives 12.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(error);
        }
    }

    private Integer resortId(String value) {
        // A non-number and an unknown id give the same error.
        int id = toInt(value, "Unknown ski resort");
        if (store.resort(id) == null) throw new ApiError("Unknown ski resort");
        return id;
    }

    private int rating(Request r, String name) {
        // A non-number and a value outside 1 to 5, such as 0 or 6, give the same message.
        int value = toInt(required(r, name), "Ratings go from 1 to 5");
        if (value < 1 || value > 5) throw new ApiError("Ratings go from 1 to 5");
        return value;
    }

    private User pathUser(Request r, String var) {
        // The path segment is parsed and looked up; any failure is reported as an unknown user.
        return user(r.pathVars.get(var));
    }

    /**
     * Same as pathUser, but for a form field, which must also be present and non-blank.
     */
    private User userParam(Request r, String name) {
        return user(required(r, name));
    }

    private User user(String id) {
        User user = store.user(toInt(id, "Unknown user"));
        if (user == null) throw new ApiError("Unknown user");
        return user;
    }

    private Post pathPost(Request r) {
        // The post id comes from the {post} path segment. The handler checks the {id} user
        // separately.
        Post post = store.post(toInt(r.pathVars.get("post"), "Unknown post"));
        if (post == null) throw new ApiError("Unknown post");
        return post;
    }
}
