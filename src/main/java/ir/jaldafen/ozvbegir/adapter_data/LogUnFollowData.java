/*
 * Log entry whose coin_after is derived as mainCoin plus coin_plus; for example, 100 and 20 give
 * 120.
 */
package ir.jaldafen.ozvbegir.adapter_data;

public class LogUnFollowData {
	public String date;
	public String hour;
	public int coin_plus;
	public int coin_after;

	public LogUnFollowData(String date, String hour, int coin_plus, int mainCoin) {
		this.date = date;
		this.hour = hour;
		this.coin_plus= coin_plus;
		this.coin_after = mainCoin + this.coin_plus;
	}
}
