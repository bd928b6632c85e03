/*
 * Fills a list with question-and-answer rows read from two string array resources, then adds one
 * closing row whose button dismisses the popup window given to the constructor. Every row inflates
 * the same layout and switches between its main section and its end section, so a recycled view
 * can serve either kind of row. After each row is filled, fonts are applied through the activity's
 * setFont.
 */
package ir.jaldafen.ozvbegir.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import ir.jaldafen.ozvbegir.MyActivity;
import ir.jaldafen.ozvbegir.R;

public class FandQAdapter extends BaseAdapter {
    private Context context;
    private MyActivity activity;
    private final PopupWindow popupWindow;
    private String[] arraySoal, arrayJavab;

    public FandQAdapter(Context context, MyActivity activity, PopupWindow popupWindow) {
        this.context = context;
        arraySoal = context.getResources().getStringArray(R.array.fandq_soal);
        arrayJavab = context.getResources().getStringArray(R.array.fandq_javab);
        this.activity = activity;
        this.popupWindow = popupWindow;
    }


    @Override
    public int getCount() {
        // The extra slot is the closing row. getView finds it by comparing the position with the
        // question array's length, so both arrays are expected to have the same length.
        return (1 + arrayJavab.length);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // With 5 questions, positions 0 to 4 show question rows and position 5 shows the closing
        // row.
        if (position == arraySoal.length) {
            return getLastLL(position, convertView, parent);
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fandq_item, null);
        }
        // Both visibilities are set on every bind because a recycled view may last have been shown
        // as the closing row.
        convertView.findViewById(R.id.row_main).setVisibility(View.VISIBLE);
        convertView.findViewById(R.id.row_end).setVisibility(View.GONE);
        final TextView fandq_title, fandq_javab;
        fandq_title = convertView.findViewById(R.id.fandq_title);
        fandq_javab = convertView.findViewById(R.id.fandq_javab);

        fandq_title.setText(arraySoal[position]);
        fandq_javab.setText(arrayJavab[position]);

        activity.setFont(new int[]{R.id.fandq_title, R.id.fandq_javab}, convertView);

        return convertView;
    }

    private View getLastLL(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fandq_item, null);
        }
        // This mirrors getView's toggling, since the recycled view may have been a question row.
        convertView.findViewById(R.id.row_main).setVisibility(View.GONE);
        convertView.findViewById(R.id.row_end).setVisibility(View.VISIBLE);

        Button fandq_btn_close = convertView.findViewById(R.id.fandq_btn_close);
        // The listener is reattached on every bind. Clicking it closes the popup that holds the
        // whole list.
        fandq_btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        activity.setFont(new int[]{R.id.fandq_btn_close}, convertView);

        return convertView;

    }
}
