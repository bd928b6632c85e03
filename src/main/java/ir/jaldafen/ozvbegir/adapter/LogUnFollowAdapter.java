/*
 * Lists coin-change entries, showing coin_plus, coin_after, date and hour, plus one extra footer
 * row after them. getCount reports data.size()+1, and getView sends the position equal to
 * data.size() to getLastLL. Both row kinds share one layout: a data row shows row_main and hides
 * row_end, while the footer does the reverse. The footer text depends on whether the list is
 * empty. The LogUnFollow screen supplies setFont for both kinds, and isEnabled turns off selection
 * for every row.
 */
package ir.jaldafen.ozvbegir.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ir.jaldafen.ozvbegir.LogUnFollow;
import ir.jaldafen.ozvbegir.R;
import ir.jaldafen.ozvbegir.adapter_data.LogUnFollowData;

import java.util.List;

public class LogUnFollowAdapter extends BaseAdapter {
    private Context context;
    private final List<LogUnFollowData> data;
    private LogUnFollow self;

    public LogUnFollowAdapter(Context context, List<LogUnFollowData> data, LogUnFollow self) {
        this.context = context;
        this.data = data;
        this.self=self;
    }
    @Override
    public View getView(int position_selected, View convertView, ViewGroup parent) {
        // The footer sits at index data.size(). With an empty list that is position 0, the only
        // row shown.
        if(position_selected==data.size()) {
            return getLastLL(position_selected, convertView, parent);
        }
        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = convertView;
        if (row == null) {
            row = mInflater.inflate(R.layout.log_unfollow_item, null);
        }
        // A recycled view may be the footer, so both visibilities are reset on each bind.
        row.findViewById(R.id.row_main).setVisibility(View.VISIBLE);
        row.findViewById(R.id.row_end).setVisibility(View.GONE);
        final LogUnFollowData item = data.get(position_selected);
        final TextView txt_hour = row.findViewById(R.id.logUnfollow_hour);
        final TextView txt_date = row.findViewById(R.id.logUnfollow_date);
        final TextView row1 = row.findViewById(R.id.txt_logUnfollow_row1);
        final TextView row2 = row.findViewById(R.id.txt_logUnfollow_row2);
        txt_date.setText(item.date);
        txt_hour.setText(item.hour);
        String txt_row1="# سکه به شما اضافه شد";
        String txt_row2="تعداد سکه‌های شما به @ تغییر یافت";
        // The placeholders # and @ are swapped for the numbers. For example, coin_plus 5 puts "5"
        // where # stood.
        txt_row1=txt_row1.replace("#", Integer.toString(item.coin_plus));
        txt_row2=txt_row2.replace("@", Integer.toString(item.coin_after));
        row1.setText(txt_row1);
        row2.setText(txt_row2);
        // The date cell turns green when date equals that fixed label and blue for any other date.
        row.findViewById(R.id.ll_unfollow_date).setBackgroundColor(item.date.equals("امروز") ? Color.argb(255,100, 202, 77) : Color.argb(255, 77, 127, 202));
        int[] views={R.id.logUnfollow_hour,R.id.logUnfollow_date,R.id.txt_logUnfollow_row1,R.id.txt_logUnfollow_row2};
        self.setFont(views,row);
        return row;
    }
    // Footer row: shows an empty-list message or a description of the report
    private View getLastLL(int position_selected, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = convertView;
        if(row==null) {
            row = mInflater.inflate(R.layout.log_unfollow_item, null);
        }
        row.findViewById(R.id.row_main).setVisibility(View.GONE);
        row.findViewById(R.id.row_end).setVisibility(View.VISIBLE);
        // Position 0 reaches here only when data is empty, because the footer always follows the
        // last entry.
        if(position_selected==0){
            final TextView txt_desc=row.findViewById(R.id.txt_logUnFollow_desc);
            txt_desc.setText("رکوردی پیدا نشد لطفا بعدا سر بزنید");
            // The centred gravity and the 20sp text size are set only in this empty-list case.
            txt_desc.setGravity(Gravity.CENTER);
            txt_desc.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
        }else{
            final TextView txt_desc=row.findViewById(R.id.txt_logUnFollow_desc);
            txt_desc.setText("این گزارش شامل آخرین سکه‌هایی است که بابت لفت‌ها به شما اضافه شده است.");
        }
        int[] views={R.id.txt_logUnFollow_desc};
        self.setFont(views,row);
        return row;
    }
    @Override
    public int getCount() {
        // The extra 1 is the footer row, so the count is at least 1 even when the list is empty.
        return data.size()+1;
    }
    @Override
    public Object getItem(int position) {
        return null;
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean isEnabled(int position){
        // Returning false for every position means the ListView shows no selection and sends no
        // item clicks, footer included.
        return false;
    }
}
