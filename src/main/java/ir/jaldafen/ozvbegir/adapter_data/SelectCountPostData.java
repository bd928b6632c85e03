/*
 * Row data for SelectPostViewAdapter, which shows viewCount and passes the whole object to
 * selectCountPost on tap.
 */
package ir.jaldafen.ozvbegir.adapter_data;

public class SelectCountPostData {
	public String viewCount;
	public String darsadSeke;
	public String def;
	public int indx;

	public SelectCountPostData(String viewCount, String darsadSeke,String def,int indx) {
		this.viewCount = viewCount;
		this.darsadSeke = darsadSeke;
		this.def = def;
		this.indx = indx;
	}
}
