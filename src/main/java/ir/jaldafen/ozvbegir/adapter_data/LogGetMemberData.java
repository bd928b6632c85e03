/*
 * Plain record of one member-request log entry. Constructor arguments come in a different order
 * from the fields: baghimande is the sixth argument and countPost the last, so callers must match
 * positions, not field layout.
 */
package ir.jaldafen.ozvbegir.adapter_data;

public class LogGetMemberData {
	public String date;
	public int req;
	public int got;
	public String count_left;
	public String stat;
	public String ch_user;
	public String countPost;
	public String type;
	public String idPost;
	public int baghimande;

	public LogGetMemberData(String date, int req, int got, String stat,
			String ch_user, int baghimande, String count_left, String type,
			String idPost,String countPost) {
		this.date = date;
		this.req = req;
		this.got = got;
		this.stat = stat;
		this.ch_user = ch_user;
		this.countPost = countPost;
		this.baghimande = baghimande;
		this.count_left = count_left;
		this.type = type;
		this.idPost = idPost;
	}
}
