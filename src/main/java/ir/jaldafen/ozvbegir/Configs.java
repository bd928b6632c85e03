/*
 * Resolves the backend base address from a JVM system property, falling back to a built-in
 * default.
 */
package ir.jaldafen.ozvbegir;

public class Configs {
    /** The backend's address with a trailing slash; the "ozvbegir.backend" setting points it elsewhere. */
    public static String base_url() {
        return System.getProperty("ozvbegir.backend", "http://127.0.0.1:8765/");
    }
}
