/*
 * Runs a two-step help screen where the user picks a topic, then a sub-question, and sees a stored
 * answer or, for the last choice in a list, a prompt and an email button. onCreate fills the text
 * tables through setSelect, binds the views and hides everything except the first picker. Tapping
 * a picker calls openPopUpSelectSoal, which shows a full-screen popup listing either the topics or
 * the chosen topic's sub-questions. selectSoal takes the picked row and reveals the next step.
 * selectSoal1 links the two levels and feeds the email subject.
 */
package ir.jaldafen.ozvbegir;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import ir.jaldafen.ozvbegir.adapter.SoalListAdapter;

/**
 * Support screen built on MyActivity whose layout changes as the user narrows a problem from a
 * topic to a sub-question.
 */
public class ContactUsNew extends MyActivity {

    /**
     * Topic labels shown in the first popup, indexed 0 to 6.
     */
    String[] select1 ;
    /**
     * select2[t][k] is sub-question k of topic t, filled for topics 0 to 5 only.
     */
    String[][] select2 ;
    /**
     * Answer text in the same [topic][sub-question] layout as select2, so one index pair reads
     * both.
     */
    String[][] javab ;
    TextView txt_soal2;
    LinearLayout ll_select2;
    LinearLayout ll_select1;
    LinearLayout ll_javab;
    Button btn_contactUs_email;
    TextView txt_javab;
    /**
     * Stays -1 until a topic is picked; the second popup shows no list while it is negative.
     */
    int selectSoal1 =-1;
    /**
     * Lets the anonymous listeners and the popup code pass this activity to helpers.
     */
    ContactUsNew self;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        self = this;
        super.onCreate(savedInstanceState);
        setLayout(R.layout.contact_us_new);
        initMainLayot();
        // Must run before any popup or selectSoal call, since both index the arrays it builds.
        setSelect();

        txt_soal2 = findViewById(R.id.txt_soal2);
        ll_select2  = findViewById(R.id.ll_select2);
        ll_select1  = findViewById(R.id.ll_select1);
        ll_javab  = findViewById(R.id.ll_javab);
        btn_contactUs_email = findViewById(R.id.btn_contactUs_email);
        txt_javab = findViewById(R.id.txt_javab);

        // Only the first picker is visible at the start; selectSoal reveals the rest.
        ll_select2.setVisibility(View.GONE);
        ll_javab.setVisibility(View.GONE);
        btn_contactUs_email.setVisibility(View.GONE);

        ll_select1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPopUpSelectSoal("s1");
            }
        });

        ll_select2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPopUpSelectSoal("s2");
            }
        });

        disableMenu(R.id.ll_menu_emailUs);
        findViewById(R.id.ll_footer).setVisibility(View.GONE);

        int[] fontTextView ={
                R.id.txt_contactUs_header,
                R.id.txt_ContactUs_2,
                R.id.txt_soal1,
                R.id.txt_soal2,
                R.id.txt_javab,
                R.id.btn_contactUs_email,
        };
        setFont(fontTextView);

        btn_contactUs_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectSoal1 is at least 0 here, because only selectSoal makes this button
                // visible and each path to it sets a topic first.
                String subject = "برنامه عضو در عضو، پیام از طرف کاربر : " +
                        GlobalFunctions.getUserId() + " -- " + select1[selectSoal1];
                GlobalFunctions.sendEmail(getBaseContext(),self,"support@app.example",subject);
            }
        });


        ((TextView)findViewById(R.id.contactUs_username)).setText("@"+GlobalFunctions.getUserName());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Forwards to a MyActivity overload with the "backEnable" flag instead of handling keys
        // here.
        return super.onKeyDown(keyCode, event,"backEnable");
    }

    /**
     * Shows a popup list for the first picker ("s1") or the second ("s2"); the popup can be closed
     * with its close image, and any failure while building it ends in an error toast.
     */
    private void openPopUpSelectSoal(String select){

        // The base context inflates the popup and shows the toast; ll_content anchors the popup in
        // the centre.
        final Context context1 = getBaseContext();
        final View parent = findViewById(R.id.ll_content);
        try {
            LayoutInflater inflater = (LayoutInflater)context1.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popUpView = inflater.inflate(R.layout.select_soal, null);

            final PopupWindow popupWindow = new PopupWindow(
                    popUpView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );

            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.showAtLocation(parent,Gravity.CENTER, 0, 0);
            // Focusability changes after the window is already showing, so update() is needed for
            // it to take effect.
            popupWindow.setFocusable(true);
            popupWindow.update();


            int[] fontTextView ={
                    R.id.txt_cc_header,
            };
            self.setFont(fontTextView, popUpView);
            ImageView img_close_selectCat = popUpView.findViewById(R.id.img_close_selectCat);
            img_close_selectCat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            ListView lv_commentCat = popUpView.findViewById(R.id.lv_commentCat);


            // "s1" lists all topics; each adapter also gets the popup, presumably so it can close
            // it.
            if(select.equals("s1")) {
                lv_commentCat.setAdapter(new SoalListAdapter(context1, self, select1,"s1",popupWindow));
            }

            // Lists only the chosen topic's row; with no topic chosen, no adapter is set and the
            // popup opens empty.
            if(select.equals("s2") && selectSoal1 >= 0) {
                lv_commentCat.setAdapter(new SoalListAdapter(context1, self, select2[selectSoal1], "s2", popupWindow));
            }


        } catch (Exception e) {
            // Catches any exception from inflating or wiring the popup and shows a long toast
            // instead.
            GlobalFunctions.MyToast_long("خطایی رخ داده لطفا دوباره تلاش کنید",context1);
        }
    }

    /**
     * Applies a picked row: text is its label, i its index, soal which list ("s1" or "s2"), and l
     * that list's length, used to detect the last entry.
     */
    public void selectSoal(String text , int i,String soal,int l) {
        if(soal.equals("s1")){
            // Recorded before the rest runs, so a later "s2" pick and the email subject use this
            // topic.
            selectSoal1 = i;

                ((TextView) findViewById(R.id.txt_soal1)).setText(text);
                // Changing the topic clears any earlier sub-question label back to the prompt.
                txt_soal2.setText("لطفا زیر موضوع را انتخاب کنید");
            // The last topic has no sub-questions, since select2 has only 6 rows. For example,
            // with 7 topics, i = 6 equals l - 1, so the second picker hides and the email prompt
            // shows.
            if(i == l-1){
                ll_select2.setVisibility(View.GONE);
                ll_javab.setVisibility(View.VISIBLE);
                txt_javab.setVisibility(View.VISIBLE);
                txt_javab.setText("لطفا مشکل خود را با ذکر دقیق جزییات برای ما ارسال کنید.");
                btn_contactUs_email.setVisibility(View.VISIBLE);

            }else{
                // For any other topic, a previous answer is hidden and the sub-question picker
                // appears, e.g. i = 2 with l = 7.
                ll_javab.setVisibility(View.GONE);
                ll_select2.setVisibility(View.VISIBLE);
            }
        }else{
            txt_soal2.setText(text);
            // The last sub-question entry gets the email prompt instead of a stored answer.
            if(i == l-1){
                ll_javab.setVisibility(View.VISIBLE);
                txt_javab.setVisibility(View.VISIBLE);
                txt_javab.setText("لطفا مشکل خود را با ذکر دقیق جزییات برای ما ارسال کنید.");
                btn_contactUs_email.setVisibility(View.VISIBLE);
            }else{
                // The email button is hidden again in case an earlier pick showed it.
                ll_javab.setVisibility(View.VISIBLE);
                txt_javab.setVisibility(View.VISIBLE);
                btn_contactUs_email.setVisibility(View.GONE);
                // Reads the answer for the current topic and this index; for topic 2 and i = 1 it
                // shows javab[2][1]. Cells never assigned in setSelect are null.
                txt_javab.setText(javab[selectSoal1][i]);
            }

        }


    }

    /**
     * Fills the three text tables; onCreate calls it once before any picking.
     */
    public void setSelect(){
        // Seven topics, one more than select2 and javab have rows; selectSoal sends the extra last
        // topic straight to email.
        select1 = new String[7];
        // Rows are fixed at 5 columns, so rows with fewer entries keep null in their trailing
        // cells.
        select2 = new String[6][5];
        javab = new String[6][5];
        select1[0] = "مشکل در خرید سکه";
        select1[1] = "مشکلات مربوط به سفارش بازدید";
        select1[2] = "مشکلات مربوط به سفارش عضو";
        select1[3] = "مشکلات مربوط به لفت\u200Cها";
        select1[4] = "مشکلات مربوط به عضو شدن در کانال\u200Cها";
        select1[5] = "مسائل مربوط به انتقال سکه";
        select1[6] = "مشکلات دیگر";

        select2[0][0] = "موقع خرید سکه خطای عدم ارتباط باکافه بازار (مایکت-ایران\u200Cاپس) را میگیرم";
        select2[0][1] = "پول از حساب من کم شده است اما سکه اضافه نشده است";
        select2[0][2] = "چرا بعد از خرید سکه\u200Cهای هدیه را دریافت نکرده\u200Cام؟";
        select2[0][3] = "مشکل دیگر";

        select2[1][0] = "چرا بعد از  سفارش، کمتر بازدید دریافت کرده\u200Cام";
        select2[1][1] = "مشکل دیگر";

        select2[2][0] = "چرا عضوهای درخواستی را دریافت نکرده\u200Cام";
        select2[2][1] = "چرا سرعت دریافت عضوها کم شده است";
        select2[2][2] = "در صفحه آمار ذکر شده همه عضوها را دریافت کرد\u200Cه\u200Cام اما هنوز همه عضوها را دریافت نکرده\u200Cام";
        select2[2][3] = "چرا وقتی آدرس کانال را می\u200Cزنم میگه آدرس کانال معتبر نیست؟";
        select2[2][4] = "مشکل دیگر";

        select2[3][0] = "سکه\u200Cهای لفتای که در صفحه آمار مشخص شده است به حساب من اضافه نشده است";
        select2[3][1] = "تعداد لفتی من بیشتر از تعداد مشخص شده در صفحه آمار است";
        select2[3][2] = "چرا دیگه لفتهای من شناسایی نمی\u200Cشود";
        select2[3][3] = "مشکل دیگر";

        select2[4][0] = "موقع عضویت در کانال\u200Cها خطا می\u200Cگیرم";
        select2[4][1] = "موقع عضویت در کانال\u200Cها محدودیت ساعتی می\u200Cگیرم";
        select2[4][2] = "مشکل دیگر";

        select2[5][0] = "چرا این برنامه انتقال سکه ندارد؟";
        select2[5][1] = "مشکل دیگر";

        // Answers exist only for the sub-questions before each row's last entry, which is why
        // selectSoal sends that last index to email.
        javab[0][0] = "شما باید برای خرید سکه وارد حساب کاربری خود در برنامه بازار (مایکت-ایران\u200Cاپس)\u200Cشوید.\n" +
                "اگر با وجود اینکه وارد حساب کاربری خود شده اید بازهم این خطا را میگیرید لطفا یک بار برنامه را پاک کرده و مجددا دانلود و نصب کنید.";
        javab[0][1] = "لطفا اندکی صبر کنید و دوباره روی بسته خریداری شده کلیک کنید، اگر سکه\u200Cها اضافه نشد از پایین صفحه خرید سکه اقدام به گزارش خرید ناموفق خود کنید.";
        javab[0][2] = "سکه\u200Cهای هدیه در بسته\u200Cهای خرید سکه لحاظ شده است. توجه داشته باشید تعداد سکه\u200Cها قبل از تخفیف با رنگ قرمز نوشته شده و روی آن خط کشیده شده است و تعداد نهایی سکه\u200Cهای دریافتی زیر آن نوشته شده است.";

        javab[1][0] = "توجه داشته باشید که اخیرا بازدید\u200Cها از سمت تلگرام گاهی اوقات با تاخیر به پست اضافه می\u200Cشوند. لطفا تا ۱ ساعت بعد منتظر بمانید و مجددا چک کنید اگر هنوز سفارش تکمیل نشده، از طریق صفحه پیگیری سفارشات شماره پست سفارش را پیدا کنید و برای ما به همراه آدرس کانال ارسال کنید تا سفارش را بررسی کنیم.";

        javab[2][0] = "اگر سکه\u200Cهای شما منفی باشد عضو دریافت نمی\u200Cکنید. همچنین لطفا توجه داشته باشید که دریافت عضو بسته به تعداد سفارش شما بین ۱ ساعت تا چند روز زمان می\u200Cبرد.";
        javab[2][1] = "سرعت دریافت عضو نسبت به تعداد سفارش شما تغییر می\u200Cکند. هرچه تعداد سفارش بیشتر شود، سرعت دریافت عضو کمی کاهش می\u200Cیابد.";
        javab[2][2] = "لطفا توجه داشته باشید که بخاطر واقعی بودن عضوها طبیعی است تعدادی از کاربران کانال شما را ترک کنند، سیستم به صورت خودکار لفتها را تشخیص می\u200Cدهد و اگر لفت\u200Cها مربوط به کاربرانی باشد که از تاریخ عضویتشان در کانال شما چند روز نگذشته است شناسایی می\u200Cشوند و  به ازای لفت یک سکه به حساب شما اضافه می\u200Cشود.";
        javab[2][3] = "لطفا مطمئن شوید کانال شما به صورت عمومی است و اسم کانال را درست وارد میکنید. \u200Cشما نمی\u200Cتونید با لینک جوین شدن به کانال سفارش عضویت دهید و حتما باید کانالتونو عمومی کنید و برای آن سفارش عضو دهید.";

        javab[3][0] = "سکه\u200Cهای مشخص شده در صفحه آمار به حساب شما اضافه شده است. لطفا توجه داشته باشید که این سکه\u200Cها به تدریج و به مرور زمان به حساب شما اضافه شده\u200Cاند.";
        javab[3][1] = "ما لفتها را فقط تا چند روز اول بررسی می\u200Cکنیم. یعنی اگر کاربری که کانال شما را ترک کرده است در چند روز اخیر عضو کانال شما شده باشد شناسایی شده و به ازای هر لفت یک سکه به حساب شما اضافه می\u200Cشود. البته ما همیشه سعی می\u200Cکنیم مقداری عضو بیشتر از سفارش شما به شما بدهیم تا جبران قسمتی از لفتهای شناسایی نشده باشد.";
        javab[3][2] = "لفتها فقط تا چند روز اول شناسایی می\u200Cشوند بعد از چند روز نگهداری و حفظ عضوها به عهده خود شما است.";

        javab[4][0] = "اگر این خطا را به صورت مکرر می\u200Cگیرید به محدودیت عضو شدن در کانال\u200Cهای تلگرام رسیده\u200Cاید. لطفا ۲۴ ساعت صبر کنید و دوباره تلاش کنید.";
        javab[4][1] = "این محدودیت از سمت تلگرام است. اگر این خطا را به صورت مکرر می\u200Cگیرید لطفا ۲۴ ساعت صبر کنید و دوباره تست کنید.";

        javab[5][0] = "بدلیل اینکه شما می\u200Cتونید برای هر کانالی سفارش عضو دهید احتیاجی به انتقال سکه نیست. شما میتونید با چند اکانت اقدام به جمع آوری سکه کنید و در همه اکانت\u200Cها برای یک کانال سفارش عضو دهید.\n";
    }
}
