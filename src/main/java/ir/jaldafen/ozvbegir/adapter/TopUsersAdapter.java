/*
 * Renders the TopUsers ranking: each row shows rank, user name and like count, picks a badge image
 * from the rank, and opens the user's Instagram profile when its button is tapped. Font setup and
 * activity launching both go through the TopUsers screen passed in.
 */
package ir.jaldafen.ozvbegir.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ir.jaldafen.ozvbegir.R;
import ir.jaldafen.ozvbegir.TopUsers;
import ir.jaldafen.ozvbegir.adapter_data.TopUsersData;

import java.util.List;

public class TopUsersAdapter extends BaseAdapter {
	private Context context;
	private TopUsers self;
	private final List<TopUsersData> users_data;

	public TopUsersAdapter(Context context,
			List<TopUsersData> users_data, TopUsers self) {
		this.context = context;
		this.users_data = users_data;
		this.self = self;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.top_user_item, null);

		}
		((TextView) convertView.findViewById(R.id.txt_topLiker_rank))
				.setText(users_data.get(position).rank);
		((TextView) convertView.findViewById(R.id.topUser_userName))
				.setText(users_data.get(position).user_name);
		ImageView iv_rank = convertView
				.findViewById(R.id.topUser_userPic);
		// rank must be a decimal integer string, or parseInt throws NumberFormatException.
		// Subtracting one gives a zero-based index: rank "1" gets top1 and "3" gets top3, "4" to
		// "6" share top4, and anything else, including "7" or "0", gets top5.
		int rankIndex = Integer.parseInt(users_data.get(position).rank) -1;
		if (rankIndex == 0)
			iv_rank.setImageResource(R.drawable.top1);
		else if (rankIndex == 1)
			iv_rank.setImageResource(R.drawable.top2);
		else if (rankIndex == 2)
			iv_rank.setImageResource(R.drawable.top3);
		else if (rankIndex >= 3 && rankIndex <= 5)
			iv_rank.setImageResource(R.drawable.top4);
		else
			iv_rank.setImageResource(R.drawable.top5);
		((TextView) convertView.findViewById(R.id.topUser_showLike))
				.setText(users_data.get(position).liked);
		Button btn_showProfile = convertView
				.findViewById(R.id.topUser_showProfile);

		// set font
		int[] ids_str = new int[] { R.id.topUser_showProfile,
				R.id.topUser_showLike, R.id.topUser_userName,
				R.id.txt_topLiker_rank };
		self.setFont(ids_str, convertView);
		btn_showProfile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The _u path form, together with setPackage below, targets the Instagram app
				// directly.
				Uri uri = Uri.parse("http://instagram.com/_u/"
						+ users_data.get(position).user_name);
				Intent profileIntent = new Intent(Intent.ACTION_VIEW, uri);
				profileIntent.setPackage("com.instagram.android");
				// Without the app installed, no activity matches the package-bound intent and
				// startActivity throws ActivityNotFoundException. The fallback drops both the
				// package and the _u segment, so any handler of the plain web URL, such as a
				// browser, can open it.
				try {
					self.startActivity(profileIntent);
				} catch (ActivityNotFoundException e) {
					self.startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://instagram.com/"
									+ users_data.get(position).user_name)));
				}

			}
		});

		return convertView;
	}

	@Override
	public int getCount() {
		return users_data.size();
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
