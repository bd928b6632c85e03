/*
 * Walks ContactUsNew's two-level topic picker. Each pick opens a popup list, taps a row and
 * expects the popup to close. A topic with subtopics shows the second picker, and the chosen
 * subtopic's canned answer from javab appears in txt_javab. The last subtopic and the last topic
 * show the write-to-us text and the email button, which opens a chooser around a mail intent.
 */
package ir.jaldafen.ozvbegir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ContactUsTest extends AppTest {
    /**
     * This text is shown when no canned answer fits, together with the email button.
     */
    static final String WRITE_TO_US = "لطفا مشکل خود را با ذکر دقیق جزییات برای ما ارسال کنید.";

    /** Taps the picker row selectId, then row i of the popup; returns how many rows it listed. */
    static int pick(ContactUsNew a, int selectId, int i) {
        a.findViewById(selectId).performClick();
        // The picker's list lives in the latest popup window.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView lv = p.getContentView().findViewById(R.id.lv_commentCat);
        int n = lv.getAdapter().getCount();
        // Clicks ll_cat_main inside a freshly built row view, the part of the row that takes the
        // tap.
        lv.getAdapter().getView(i, null, lv).findViewById(R.id.ll_cat_main).performClick();
        assertFalse(p.isShowing());
        return n;
    }

    static ContactUsNew open() {
        return Robolectric.buildActivity(ContactUsNew.class).setup().get();
    }

    @Test
    public void topicThenSubtopicShowsTheCannedAnswer() {
        signIn("989121110001");
        ContactUsNew a = open();
        assertEquals(View.GONE, a.findViewById(R.id.ll_select2).getVisibility());
        // There are seven topics. Topic 0 has four subtopics, and the answer for its subtopic 1 is
        // javab[0][1].
        assertEquals(7, pick(a, R.id.ll_select1, 0));
        assertEquals("مشکل در خرید سکه", text(a, R.id.txt_soal1));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_select2).getVisibility());
        assertEquals(4, pick(a, R.id.ll_select2, 1));
        assertEquals("پول از حساب من کم شده است اما سکه اضافه نشده است", text(a, R.id.txt_soal2));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_javab).getVisibility());
        assertEquals(a.javab[0][1], text(a, R.id.txt_javab));
        assertEquals(View.GONE, a.findViewById(R.id.btn_contactUs_email).getVisibility());
    }

    @Test
    public void lastSubtopicAndLastTopicOfferEmail() {
        signIn("989121110001");
        ContactUsNew a = open();
        pick(a, R.id.ll_select1, 1);
        // Topic 1 has two subtopics, so index 1 is its last one, which offers email.
        assertEquals(2, pick(a, R.id.ll_select2, 1));
        assertEquals(WRITE_TO_US, text(a, R.id.txt_javab));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_contactUs_email).getVisibility());
        a = open();
        // Topic 6 is the last of the seven and has no subtopics, so its answer shows at once and
        // the second picker stays hidden.
        pick(a, R.id.ll_select1, 6);
        assertEquals(View.GONE, a.findViewById(R.id.ll_select2).getVisibility());
        assertEquals(WRITE_TO_US, text(a, R.id.txt_javab));
        a.findViewById(R.id.btn_contactUs_email).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@app.example", mail.getData().getSchemeSpecificPart());
        // The subject ends with the chosen topic's title.
        assertEquals("برنامه عضو در عضو، پیام از طرف کاربر : 1001 -- مشکلات دیگر", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
