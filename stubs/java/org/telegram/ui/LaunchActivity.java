// Stand-in for the Telegram client's LaunchActivity: a sign-in form, or the posts of a telegram.me/NAME link to pick from.
package org.telegram.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ir.jaldafen.ozvbegir.GlobalVar;
import java.util.List;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.TelegramDirectory;

public class LaunchActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        final TextView prompt = new TextView(this);
        ll.addView(prompt);
        Uri link = getIntent().getData();
        if (link != null) {
            List<TelegramDirectory.Post> posts = TelegramDirectory.posts(link.getLastPathSegment());
            prompt.setText(posts == null ? "کانال پیدا نشد" : "پست مورد نظر را انتخاب کنید");
            for (int i = 0; posts != null && i < posts.size(); i++) {
                final TelegramDirectory.Post post = posts.get(i);
                Button btn = new Button(this);
                btn.setText(post.message + "\n" + post.views + " بازدید");
                btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        GlobalVar gv = GlobalVar.getInstanse();
                        gv.idPost = post.id;
                        gv.msgPost = post.message;
                        gv.msgView = post.views;
                        finish();
                    }
                });
                ll.addView(btn);
            }
        } else if (!UserConfig.getInstance(0).isClientActivated()) {
            prompt.setText("شماره تلفن خود را وارد کنید");
            final EditText phone = new EditText(this);
            phone.setInputType(InputType.TYPE_CLASS_PHONE);
            ll.addView(phone);
            Button btn = new Button(this);
            btn.setText("ورود");
            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String number = phone.getText().toString().replaceAll("\\D", "");
                    if (number.isEmpty()) {
                        prompt.setText("شماره تلفن معتبر نیست");
                        return;
                    }
                    // Any number signs in at once; the client first asks for the login code
                    // Telegram sends.
                    UserConfig.getInstance(0).setCurrentUser(TelegramDirectory.signIn(number));
                    finish();
                }
            });
            ll.addView(btn);
        } else {
            // A signed-in client with no link closes at once; the client's LaunchActivity shows
            // its chat list instead.
            finish();
            return;
        }
        ScrollView sv = new ScrollView(this);
        sv.addView(ll);
        setContentView(sv);
    }
}
