// Stand-in for the Telegram servers: an in-memory directory of channels (with posts) and users.
package org.telegram.tgnet;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONObject;

public class TelegramDirectory {
    public static class Post {
        public int id;
        public String message;
        public int views;
    }

    private static class Channel {
        TLRPC.Chat chat = new TLRPC.Chat();
        int participants;
        String link;
        List<Post> posts = new ArrayList<Post>();
        Set<Integer> members = new HashSet<Integer>();
    }

    private static final Map<Integer, Channel> channels = new LinkedHashMap<Integer, Channel>();
    private static final Map<Integer, TLRPC.User> users = new LinkedHashMap<Integer, TLRPC.User>();
    private static int lastId;

    // Read at first use from the data file (system property "telegram.data").
    static {
        String path = System.getProperty("telegram.data", "stubs/telegram.json");
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), "UTF-8"));
            JSONArray a = data.getJSONArray("users");
            for (int i = 0; i < a.length(); i++) {
                JSONObject j = a.getJSONObject(i);
                TLRPC.User user = newUser(j.getInt("id"), j.getString("phone"));
                user.username = j.optString("username", null);
                user.first_name = j.optString("first_name", null);
            }
            a = data.getJSONArray("channels");
            for (int i = 0; i < a.length(); i++) {
                JSONObject j = a.getJSONObject(i);
                TLRPC.Chat chat = add(j.getInt("id"), j.getString("username"), j.getString("title"), j.getInt("participants"), j.optString("link", null));
                JSONObject photo = j.optJSONObject("photo");
                if (photo != null) {
                    chat.photo = new TLRPC.ChatPhoto();
                    chat.photo.photo_small = new TLRPC.FileLocation();
                    chat.photo.photo_small.volume_id = photo.getLong("volume_id");
                    chat.photo.photo_small.local_id = photo.getInt("local_id");
                }
                JSONArray posts = j.getJSONArray("posts");
                for (int k = 0; k < posts.length(); k++) {
                    JSONObject p = posts.getJSONObject(k);
                    addPost(chat.id, p.getInt("id"), p.getString("message"), p.getInt("views"));
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("cannot read " + path, e);
        }
    }

    private static TLRPC.User newUser(int id, String phone) {
        TLRPC.User user = new TLRPC.User();
        user.id = id;
        user.phone = phone;
        users.put(id, user);
        lastId = Math.max(lastId, id);
        return user;
    }

    private static TLRPC.Chat add(int id, String username, String title, int participants, String inviteLink) {
        Channel c = new Channel();
        c.chat.id = id;
        // The hash is computed from the id and is the same for every user, whereas Telegram issues
        // opaque access hashes per user.
        c.chat.access_hash = id * 1000003L;
        c.chat.username = username;
        c.chat.title = title;
        c.participants = participants;
        c.link = inviteLink;
        channels.put(id, c);
        lastId = Math.max(lastId, id);
        return c.chat;
    }

    public static synchronized TLRPC.Chat addChannel(String username, String title, int participants, String inviteLink) {
        return add(lastId + 1, username, title, participants, inviteLink);
    }

    public static synchronized void addPost(int channelId, int postId, String message, int views) {
        Post p = new Post();
        p.id = postId;
        p.message = message;
        p.views = views;
        channels.get(channelId).posts.add(p);
    }

    public static synchronized int participants(int channelId) {
        return channels.get(channelId).participants;
    }

    // The posts of a channel by username (ignoring case), or null for an unknown channel.
    public static synchronized List<Post> posts(String username) {
        Channel c = byName(username);
        return c == null ? null : new ArrayList<Post>(c.posts);
    }

    // The user of a phone number; an unknown number becomes a new user.
    public static synchronized TLRPC.User signIn(String phone) {
        // No login code is sent or checked, so any phone number signs in at once, unlike Telegram,
        // which first confirms a code sent to that number.
        for (TLRPC.User user : users.values()) {
            if (user.phone.equals(phone)) {
                return user;
            }
        }
        return newUser(lastId + 1, phone);
    }

    private static Channel byName(String username) {
        for (Channel c : channels.values()) {
            if (c.chat.username != null && c.chat.username.equalsIgnoreCase(username)) {
                return c;
            }
        }
        return null;
    }

    private static boolean holds(String s, String q) {
        return s != null && s.toLowerCase().contains(q);
    }

    private static Channel channel(TLRPC.InputChannel in) {
        Channel c = channels.get(in.channel_id);
        return c != null && c.chat.access_hash == in.access_hash ? c : null;
    }

    private static TLRPC.TL_error error(int code, String text) {
        TLRPC.TL_error error = new TLRPC.TL_error();
        error.code = code;
        error.text = text;
        return error;
    }

    // The server's answer to a request of the signed-in user me (null if nobody): a result or a TL_error.
    static synchronized TLObject answer(TLObject req, TLRPC.User me) {
        // Only the join request checks me; search, resolve and full-channel requests are answered
        // without sign-in, which Telegram refuses with AUTH_KEY_UNREGISTERED.
        if (req instanceof TLRPC.TL_contacts_search) {
            TLRPC.TL_contacts_search search = (TLRPC.TL_contacts_search) req;
            String q = search.q.toLowerCase();
            TLRPC.TL_contacts_found res = new TLRPC.TL_contacts_found();
            for (Channel c : channels.values()) {
                if (res.chats.size() < search.limit && (holds(c.chat.username, q) || holds(c.chat.title, q))) {
                    res.chats.add(c.chat);
                }
            }
            for (TLRPC.User user : users.values()) {
                if (res.users.size() < search.limit && holds(user.username, q)) {
                    res.users.add(user);
                }
            }
            return res;
        }
        if (req instanceof TLRPC.TL_contacts_resolveUsername) {
            String name = ((TLRPC.TL_contacts_resolveUsername) req).username;
            if (name == null || !name.matches("[a-zA-Z]\\w{3,31}")) {
                return error(400, "USERNAME_INVALID");
            }
            TLRPC.TL_contacts_resolvedPeer res = new TLRPC.TL_contacts_resolvedPeer();
            Channel c = byName(name);
            if (c != null) {
                res.chats.add(c.chat);
            } else {
                for (TLRPC.User user : users.values()) {
                    if (name.equalsIgnoreCase(user.username)) {
                        res.users.add(user);
                    }
                }
            }
            return res.chats.isEmpty() && res.users.isEmpty() ? error(400, "USERNAME_NOT_OCCUPIED") : res;
        }
        if (req instanceof TLRPC.TL_channels_getFullChannel) {
            Channel c = channel(((TLRPC.TL_channels_getFullChannel) req).channel);
            if (c == null) {
                return error(400, "CHANNEL_INVALID");
            }
            TLRPC.TL_messages_chatFull res = new TLRPC.TL_messages_chatFull();
            res.chats.add(c.chat);
            res.full_chat = new TLRPC.ChatFull();
            res.full_chat.participants_count = c.participants;
            if (c.link != null) {
                res.full_chat.exported_invite = new TLRPC.ExportedChatInvite();
                res.full_chat.exported_invite.link = c.link;
            }
            return res;
        }
        if (req instanceof TLRPC.TL_channels_joinChannel) {
            if (me == null) {
                return error(401, "AUTH_KEY_UNREGISTERED");
            }
            Channel c = channel(((TLRPC.TL_channels_joinChannel) req).channel);
            if (c == null) {
                return error(400, "CHANNEL_INVALID");
            }
            if (!c.members.add(me.id)) {
                return error(400, "USER_ALREADY_PARTICIPANT");
            }
            c.participants++;
            // The reply is an empty TL_updates, while Telegram's lists the joined channel and the
            // resulting updates.
            return new TLRPC.TL_updates();
        }
        // Only these four request types are answered; Telegram serves many more methods, which
        // here all fail with this error.
        return error(400, "INPUT_METHOD_INVALID");
    }
}
