/*
 * Signing in with a known phone number registers user 1001 with username sara_test, and Login's
 * next screen is GetOzv.
 */
package ir.jaldafen.ozvbegir;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;

public class LoginTest extends AppTest {
    @Test
    public void signInRegistersAndOpensTheMembersTab() {
        Intent next = signIn("989121110001");
        assertEquals(GetOzv.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", GlobalFunctions.getUserId());
        assertEquals("sara_test", GlobalFunctions.getUserName());
    }
}
