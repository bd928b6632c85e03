/*
 * Shows a popup list of question strings for ContactUsNew, where the array may carry empty entries
 * at its end. getCount counts entries up to the first empty one and stores that in countAll.
 * Tapping a row hands its text, position, type and countAll to selectSoal and then dismisses the
 * popup.
 */
package ir.jaldafen.ozvbegir.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import ir.jaldafen.ozvbegir.ContactUsNew;
import ir.jaldafen.ozvbegir.GlobalFunctions;
import ir.jaldafen.ozvbegir.R;

public class SoalListAdapter extends BaseAdapter {
	private Context context;
	private String[] list;
	private ContactUsNew selfContactUsNew = null;
	private PopupWindow ppview;
	private String type;
	/**
	 * Written by getCount, so a click reports the count from the most recent getCount call.
	 */
	int countAll = 0;

	public SoalListAdapter(Context context, ContactUsNew self, String[] list,
			String type, PopupWindow ppview) {
		this.context = context;
		this.selfContactUsNew = self;
		this.list = list;
		this.type = type;
		this.ppview = ppview;
		countAll = 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.soal_item, null);

		}
		final String dataith = list[position];
		TextView txt_comment = convertView
				.findViewById(R.id.txt_comment);
		txt_comment.setText(dataith);
		int[] ids_str = new int[] { R.id.txt_comment };
		selfContactUsNew.setFont(ids_str, convertView);
		// Visibility is set both ways because a recycled row may have been hidden for an earlier
		// position.
		if (GlobalFunctions.isStringEmpty(list[position])) {
			convertView.setVisibility(View.GONE);
		} else {
			convertView.setVisibility(View.VISIBLE);
		}
		LinearLayout ll_main = convertView
				.findViewById(R.id.ll_cat_main);
		ll_main.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				selfContactUsNew.selectSoal(dataith, position, type, countAll);
				ppview.dismiss();
			}
		});

		return convertView;
	}

	@Override
	public int getCount() {
		int i = 0;
		// Stops at the first empty string, so for {"a","b","","c"} the loop ends with i = 2 and
		// "c" is never shown; an array with no empty entry yields its full length.
		for (i = 0; i < list.length; i++) {
			if (GlobalFunctions.isStringEmpty(list[i]))
				break;
		}
		countAll = i;

		return countAll;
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
