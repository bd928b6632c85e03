/*
 * Process-wide holder for mutable state that screens share. One instance is created at class load
 * and returned by getInstanse. Its public fields are read and written directly, with no locking.
 */
package ir.jaldafen.ozvbegir;

import org.telegram.tgnet.TLRPC;
import org.telegram.ui.LaunchActivity;
import org.telegram.ui.LoginActivity;

public class GlobalVar {
    private static GlobalVar self = new GlobalVar();

    public TLRPC.Chat channalJoin=null;
    public boolean directJoin=false;
    public LaunchActivity lunch_ins=null;
    public LoginActivity.LoginActivitySmsView loginSms_ins=null;
    public TLRPC.FileLocation imgLoc=null;
    public int countLogin=0;
    public boolean canReturn=false;

    public boolean selectPost=false;
    public int idPost=-1;
    public String msgPost="";
    public int msgView=-1;

    public boolean openGetCoin=false;


    private GlobalVar() {
    }
    public static GlobalVar getInstanse() {
        if (self == null) {
            self = new GlobalVar();
        }
        return self;
    }
    public Login login_ins=null;
}
