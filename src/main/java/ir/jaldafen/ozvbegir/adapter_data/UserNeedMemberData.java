/*
 * Channel record whose countPost argument is not kept as given: it goes through
 * GlobalFunctions.base64decoded, and only the result is stored, as linkPV.
 */
package ir.jaldafen.ozvbegir.adapter_data;

import ir.jaldafen.ozvbegir.GlobalFunctions;

public class UserNeedMemberData {
	public String ch_id;
	public String ch_name;
	public String ch_s;
	public String id;
	public String linkPV;
	public String v;
	
	public UserNeedMemberData(String ch_id,String ch_name,String ch_s,String id, String countPost, String v) {
		this.ch_id = ch_id;
		this.ch_name = ch_name;
		this.ch_s = ch_s;
		this.id = id;
		this.linkPV = GlobalFunctions.base64decoded(countPost);
		this.v = v;
	}
}
