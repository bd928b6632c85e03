package ir.jaldafen.ozvbegir.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ir.jaldafen.ozvbegir.GetOzv;
import ir.jaldafen.ozvbegir.GetView;
import ir.jaldafen.ozvbegir.R;
import ir.jaldafen.ozvbegir.adapter_data.GetOzvHistory_data;

import java.util.List;

/**
 * Serves either the member screen (self1) or the view screen (self2). Exactly one of them is
 * expected to be non-null.
 */
public class LogGetOzvHistoryAdapter extends BaseAdapter {
    private Context context;
    private final List<GetOzvHistory_data> data;
    private GetOzv self1;
    private GetView self2;

    public LogGetOzvHistoryAdapter(Context context, List<GetOzvHistory_data> data, GetOzv self1,GetView self2) {
        this.context = context;
        this.data = data;
        this.self1=self1;
        this.self2 = self2;
    }
    @Override
    public View getView(int position_selected, View convertView, ViewGroup parent) {
        final LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = convertView;
        if (row == null) {
            // The layout is chosen once, when a row is first inflated. Recycled rows keep it,
            // which is consistent because self1 stays fixed for the adapter.
            if(self1 != null) {
                row = mInflater.inflate(R.layout.get_ozv_history_item, null);
            }else{
                row = mInflater.inflate(R.layout.get_view_history_item, null);
            }
        }
        final GetOzvHistory_data item;
        item = data.get(position_selected);
        ((TextView)row.findViewById(R.id.txt_getOzvHistory_row1)).setText("@"+item.ch_user);
        row.findViewById(R.id.ll_getOzvHistory_sabt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (self1 != null) {
                    // The trailing 1 is passed the same way to both screens.
                    self1.gotoGetOzvCh(item.ch_user,item.ch_id,1);
                }else{
                    // Reached only when self1 is null, so self2 must then be non-null.
                    self2.gotoGetOzvCh(item.ch_user,item.ch_id,1);
                }
            }
        });
        int[] views={R.id.logUnfollow_date,R.id.txt_getOzvHistory_row1};
        if(self1 != null){
            self1.setFont(views,row);
        }else{
            self2.setFont(views,row);
        }
        return row;
    }
    @Override
    public int getCount() {
        return data.size();
    }
    @Override
    public Object getItem(int position) {
        return null;
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }
}
