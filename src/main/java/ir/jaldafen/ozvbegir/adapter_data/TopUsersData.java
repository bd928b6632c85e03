/*
 * Ranking entry; the constructor's src argument is stored as liked, the count that TopUsersAdapter
 * displays.
 */
package ir.jaldafen.ozvbegir.adapter_data;

public class TopUsersData {
	public String user_name;
	public String liked;
	public String rank;

	public TopUsersData(String user_name, String src, String rank) {
		this.user_name = user_name;
		this.liked = src;
		this.rank = rank;
	}
}
