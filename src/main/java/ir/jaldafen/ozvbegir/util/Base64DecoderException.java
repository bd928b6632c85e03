package ir.jaldafen.ozvbegir.util;

/**
 * Exception thrown when encountering an invalid Base64 input character.
 */
@SuppressWarnings("serial")
public class Base64DecoderException extends Exception {
    /**
     * This is a checked exception, so callers of the decoder must catch or declare it.
     */
    public Base64DecoderException(String s) {super(s);}
}
