/*
 * Holds a billing response code and its message. Success means exactly code 0, so every other code
 * counts as failure, including the helper's own negative codes such as -1002.
 */
package ir.jaldafen.ozvbegir.util;

/**
 * The outcome of a billing operation: the market's response code (0 is success, negative codes
 * come from the helper itself) and a message.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }
    public int getResponse() { return mResponse; }
    public String getMessage() { return mMessage; }
    public boolean isSuccess() { return mResponse == 0; }
    public boolean isFailure() { return !isSuccess(); }
}
