// Stand-in for the Telegram client's TLObject.
package org.telegram.tgnet;

public class TLObject {
    public void serializeToStream(SerializedData stream) {
    }
}
