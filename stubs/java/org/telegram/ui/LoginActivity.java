// Stand-in for the Telegram client's LoginActivity (only the types the app holds).
package org.telegram.ui;

public class LoginActivity {
    /**
     * Empty here; Telegram's LoginActivitySmsView is a full SlideView.
     */
    public static class LoginActivitySmsView {
    }
}
