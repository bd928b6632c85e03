// Stand-in for the Telegram client's TLRPC: the objects and requests the app uses.
package org.telegram.tgnet;

import java.util.ArrayList;

public class TLRPC {
    public static class FileLocation extends TLObject {
        public long volume_id;
        public int local_id;
    }

    public static class ChatPhoto extends TLObject {
        public FileLocation photo_small;
    }

    public static class Chat extends TLObject {
        public int id;
        public long access_hash;
        public String title;
        public String username;
        public ChatPhoto photo;

        // id, access_hash, title, username, then 1 and the photo's volume_id, local_id (or 0 without photo).
        @Override
        public void serializeToStream(SerializedData stream) {
            // No constructor id or flags come first, unlike the client's TL objects, so only this
            // class's TLdeserialize reads these bytes back.
            stream.writeInt32(id);
            stream.writeInt64(access_hash);
            stream.writeString(title);
            stream.writeString(username);
            stream.writeInt32(photo == null ? 0 : 1);
            if (photo != null) {
                stream.writeInt64(photo.photo_small.volume_id);
                stream.writeInt32(photo.photo_small.local_id);
            }
        }

        public static Chat TLdeserialize(SerializedData stream) {
            Chat chat = new Chat();
            chat.id = stream.readInt32();
            chat.access_hash = stream.readInt64();
            chat.title = stream.readString();
            chat.username = stream.readString();
            if (stream.readInt32() == 1) {
                chat.photo = new ChatPhoto();
                chat.photo.photo_small = new FileLocation();
                chat.photo.photo_small.volume_id = stream.readInt64();
                chat.photo.photo_small.local_id = stream.readInt32();
            }
            return chat;
        }
    }

    public static class User extends TLObject {
        public int id;
        public String phone;
        public String username;
        public String first_name;
    }

    // The error of a request.
    public static class TL_error extends TLObject {
        public int code;
        public String text;
    }

    public static class UsersAndChats extends TLObject {
        public ArrayList<User> users = new ArrayList<User>();
        public ArrayList<Chat> chats = new ArrayList<Chat>();
    }

    public static class TL_contacts_search extends TLObject {
        public String q;
        public int limit;
    }

    public static class TL_contacts_found extends UsersAndChats {
    }

    public static class TL_contacts_resolveUsername extends TLObject {
        public String username;
    }

    public static class TL_contacts_resolvedPeer extends UsersAndChats {
    }

    public static class InputChannel extends TLObject {
        public int channel_id;
        public long access_hash;
    }

    public static class TL_inputChannel extends InputChannel {
    }

    public static class TL_channels_getFullChannel extends TLObject {
        public InputChannel channel;
    }

    public static class ExportedChatInvite extends TLObject {
        public String link;
    }

    public static class ChatFull extends TLObject {
        public int participants_count;
        public ExportedChatInvite exported_invite;
    }

    public static class TL_messages_chatFull extends UsersAndChats {
        public ChatFull full_chat;
    }

    public static class TL_channels_joinChannel extends TLObject {
        public InputChannel channel;
    }

    public static class TL_updates extends TLObject {
    }
}
