/*
 * Fills a list with one row per SelectCountPostData, labeling each row with its viewCount plus a
 * fixed suffix. A tapped row's data object goes to GetViewChannel.selectCountPost, and the same
 * screen supplies setFont for the row text, so both styling and click handling depend on it.
 */
package ir.jaldafen.ozvbegir.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.jaldafen.ozvbegir.GetViewChannel;
import ir.jaldafen.ozvbegir.R;
import ir.jaldafen.ozvbegir.adapter_data.SelectCountPostData;

import java.util.List;

public class SelectPostViewAdapter extends BaseAdapter {
	private Context context;
	private GetViewChannel self;
	private final List<SelectCountPostData> counViewData;

	public SelectPostViewAdapter(Context context,
			List<SelectCountPostData> counViewData, GetViewChannel self) {
		this.context = context;
		this.counViewData = counViewData;
		this.self = self;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Only a null convertView is inflated and recycled rows are reused as they come, so every
		// text and listener below must be set again for each position.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_count_post_item, null);

		}
		final SelectCountPostData dataIth = counViewData.get(position);
		TextView txt_count = convertView
				.findViewById(R.id.select_cpost);
		txt_count.setText(dataIth.viewCount + " پست");
		int[] ids_str = new int[] { R.id.select_cpost };
		self.setFont(ids_str, convertView);
		LinearLayout ll_main = convertView
				.findViewById(R.id.ll_selectpostcount);
		// The listener captures this position's data object, so a recycled row reports the item it
		// currently shows.
		ll_main.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				self.selectCountPost(dataIth);

			}
		});

		return convertView;
	}

	@Override
	public int getCount() {
		return counViewData.size();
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
