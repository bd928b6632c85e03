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
 * Serves either the member screen (ozvScreen) or the view screen (viewScreen). Exactly one of them
 * is expected to be non-null.
 */
public class LogGetOzvHistoryAdapter extends BaseAdapter {
    private Context context;
    private final List<GetOzvHistory_data> data;
    private GetOzv ozvScreen;
    private GetView viewScreen;

    public LogGetOzvHistoryAdapter(Context context, List<GetOzvHistory_data> data, GetOzv ozvScreen,GetView viewScreen) {
        this.context = context;
        this.data = data;
        this.ozvScreen=ozvScreen;
        this.viewScreen = viewScreen;
    }
    @Override
    public View getView(int position_selected, View convertView, ViewGroup parent) {
        final LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = convertView;
        if (row == null) {
            // The layout is chosen once, when a row is first inflated. Recycled rows keep it,
            // which is consistent because ozvScreen stays fixed for the adapter.
            if(ozvScreen != null) {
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
                if (ozvScreen != null) {
                    // The trailing 1 is passed the same way to both screens.
                    ozvScreen.gotoGetOzvCh(item.ch_user,item.ch_id,1);
                }else{
                    // Reached only when ozvScreen is null, so viewScreen must then be non-null.
                    viewScreen.gotoGetOzvCh(item.ch_user,item.ch_id,1);
                }
            }
        });
        int[] views={R.id.logUnfollow_date,R.id.txt_getOzvHistory_row1};
        if(ozvScreen != null){
            ozvScreen.setFont(views,row);
        }else{
            viewScreen.setFont(views,row);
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
