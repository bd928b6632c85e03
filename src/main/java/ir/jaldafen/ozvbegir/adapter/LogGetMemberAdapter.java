/*
 * Binds each order-log entry to a row of the log_get_ozv_item layout. It picks the row labels and
 * values by whether the entry's type is "view", and picks a tint and a popup message by its status
 * string. getView reads the entry at the given position from the shared list and fills the text
 * views. It then attaches two click paths, and both open the same status popup through
 * GlobalFunctions.showPopup, anchored on the LogGetMember screen's ll_content view. That same
 * screen applies its font to the listed views as the last step.
 */
package ir.jaldafen.ozvbegir.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.jaldafen.ozvbegir.GlobalFunctions;
import ir.jaldafen.ozvbegir.LogGetMember;
import ir.jaldafen.ozvbegir.R;
import ir.jaldafen.ozvbegir.adapter_data.LogGetMemberData;

import java.util.List;

public class LogGetMemberAdapter extends BaseAdapter {
    private Context context;
    private final List<LogGetMemberData> data;
    /**
     * The host screen plays two roles here: it is the parent passed to the popup, and it supplies
     * setFont.
     */
    private LogGetMember self;

    public LogGetMemberAdapter(Context context, List<LogGetMemberData> data, LogGetMember self) {
        this.context = context;
        this.data = data;
        this.self=self;
    }
    @Override
    public View getView(int position_selected, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = convertView;
        // A new row is inflated only when no recycled view is offered. A recycled row keeps its
        // old texts and listeners until they are overwritten below, so every branch sets the same
        // views.
        if (row == null) {
            row = mInflater.inflate(R.layout.log_get_ozv_item, null);
        }
        final LogGetMemberData item;

        // Valid positions run from 0 to data.size()-1, because getCount reports exactly the list
        // size.
        item = data.get(position_selected);
        final TextView txt_date = row.findViewById(R.id.txt_log_get_like_date);
        final TextView txt_baghimande = row.findViewById(R.id.txt_log_get_baghimande);
        final TextView txt_req = row.findViewById(R.id.txt_log_get_like_req);
        final TextView txt_got = row.findViewById(R.id.txt_log_get_got);
        final TextView txt_stat = row.findViewById(R.id.txt_log_get_stat);
        final TextView txt_left = row.findViewById(R.id.txt_log_get_left);
        txt_date.setText(item.date);
        // These int fields are turned into strings first, since TextView.setText(int) would treat
        // the number as a resource id.
        txt_baghimande.setText(Integer.toString(item.baghimande));
        txt_req.setText(Integer.toString(item.req));
        txt_stat.setText(item.stat);

        ((TextView)row.findViewById(R.id.txt_ch_name)).setText(item.ch_user);
        LinearLayout ll_logHeader =row.findViewById(R.id.ll_logGetLikeHeader);
        // Tints both the header strip and the status text.
        int statusColor;
        // The type is matched exactly against "view". Every other type value takes the member
        // branch, which shows the got and count_left fields instead of the post fields.
        if(item.type.equals("view")){
            ((TextView)row.findViewById(R.id.txt_log_get_like_row1)).setText("تعداد سفارش بازدید :");
            ((TextView)row.findViewById(R.id.txt_log_get_like_row4)).setText("شماره پست :");
            txt_left.setText(item.idPost);
            ((TextView)row.findViewById(R.id.txt_log_get_like_row2)).setText("تعداد پست :");
            txt_got.setText(item.countPost);
        }
        else {
            ((TextView)row.findViewById(R.id.txt_log_get_like_row1)).setText("تعداد سفارش عضو :");
            ((TextView)row.findViewById(R.id.txt_log_get_like_row4)).setText("تعداد لفت‌ها :");
            txt_left.setText(item.count_left );
            ((TextView)row.findViewById(R.id.txt_log_get_like_row2)).setText("تعداد دریافت :");
            txt_got.setText(Integer.toString(item.got));
        }

        // This default text is what remains for the two status branches below that set only a
        // colour. An unrecognised status clears it to an empty string in the final else.
        String message="کانال شما یا پاک شده یا آدرس آن عوض شده است. به همین دلیل سفارش برای این کانال متوقف شده است.\n";
        // Status is matched by exact string equality, so the server's text must equal these labels
        // character for character. Anything else falls through to the grey tint with an empty
        // message.
        if(item.stat.equals("درحال دريافت")){
            message=item.type.equals("view")?
                    "پست کانال شما در حال دریافت بازدید می‌باشد. برای دریافت بازدیدها لطفا منتظر بمانید." :
                    "کانال شما در حال دریافت عضو می‌باشد. برای دریافت عضوها لطفا منتظر بمانید.";
            statusColor = Color.argb(255, 75, 131, 201);
        }
        else if(item.stat.equals("رد شده")){
            message="کانال شما به دلیل محتوای غیر اخلاقی حذف شده است. در صورتی که فکر می‌کنید اشتباهی رخ داده است با ما تماس بگیرید.";
            statusColor = Color.argb(255, 219, 45, 73);
        }
        else if(item.stat.equals("بسته شده")){
            message=item.type.equals("view")?
                    "پست کانال شما تمام بازدیدهای درخواستی را دریافت کرده است.":
                    "کانال شما تمام عضوهای درخواستی را دریافت کرده است.";
            statusColor = Color.argb(255, 100, 202, 77);
        }
        else if(item.stat.equals("متوقف شده")){statusColor = Color.argb(255, 219, 45, 73);}
        else if(item.stat.equals("در صف")){
            message="کانال شما هنگام دریافت سفارش با خطا مواجه می‌شود. برای دریافت سفارشات لطفا چند ساعت صبر کنید.";
            statusColor = Color.argb(255, 238, 108, 21);
        }
        else if(item.stat.equals("متوقف شده (سکه منفی)")){
            message=item.type.equals("view")?
                    "بدلیل منفی بودن سکه‌های شما دریافت بازدید برای  پست کانال‌های شما متوقف شده است. در صورتی که سکه‌های شما مثبت شود به صورت خودکار شروع به دریافت بازدید می‌کنید.":
                    "بدلیل منفی بودن سکه‌های شما دریافت عضو برای کانال‌های شما متوقف شده است. در صورتی که سکه‌های شما مثبت شود به صورت خودکار شروع به دریافت عضو می‌کنید.";
            statusColor = Color.argb(255, 238, 108, 21);
        }
        else if(item.stat.equals("حذف شده")){statusColor = Color.argb(255, 219, 45, 73);}
        else {statusColor = Color.argb(255, 75, 75, 75);message="";}
        ll_logHeader.setBackgroundColor(statusColor);
        // The anonymous listeners can capture only effectively final locals, and message is
        // reassigned above, so its final value is copied here.
        final String finalMessage=message;
        // The row and the link text both open the same popup, titled with the status. Setting the
        // listener on every bind replaces the one left on a recycled row, so a tap always shows
        // the current item.
        row.findViewById(R.id.row_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalFunctions.showPopup(context,self,"وضعیت : "+item.stat,finalMessage,self.findViewById(R.id.ll_content),null);
            }
        });
        SpannableString ss = new SpannableString("توضیحات بیشتر");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                GlobalFunctions.showPopup(context, self, "وضعیت : " + item.stat, finalMessage, self.findViewById(R.id.ll_content), null);
            }
        };
        // The span covers the whole string, from 0 to its length, so any tap on the text counts.
        ss.setSpan(clickableSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tv = row.findViewById(R.id.txt_click_log);
        tv.setText(ss);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // The status text reuses the header tint, so both always show the same colour.
        txt_stat.setTextColor(statusColor);
        int[] views={R.id.txt_log_get_like_date,R.id.txt_log_get_baghimande,R.id.txt_log_get_like_row1,R.id.txt_log_get_like_row2,R.id.txt_log_get_left,
        R.id.txt_ch_name,R.id.txt_log_get_like_row3,R.id.txt_log_get_like_row4,R.id.txt_log_get_like_req,R.id.txt_log_get_got,R.id.txt_log_get_stat,R.id.txt_click_log};
        self.setFont(views,row);
        return row;
    }
    @Override
    public int getCount() {
        return data.size();
    }
    @Override
    public Object getItem(int position) {
        // getView reads entries straight from data, so nothing here relies on getItem or
        // getItemId.
        return null;
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }
}
