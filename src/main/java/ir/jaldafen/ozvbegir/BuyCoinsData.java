/*
 * Holds one coin product read from server strings; the constructor decides whether it is
 * discounted and so which count is shown as the regular one.
 */
package ir.jaldafen.ozvbegir;

/**
 * A coin product of the buy screen. With a discount, coinCountTakhfif is the count received and
 * coinCount the (struck-through) count before the discount.
 */
public class BuyCoinsData {
	public String coinCount, coinCountTakhfif, price, code_mahsul;
	public boolean hasTakhfif;

	public BuyCoinsData(String coins, String prev_coins, String price, String id, String off){
		// Discounted only when off is non-empty and not "no" and prev_coins is non-empty and not
		// "0". For example, coins "120", prev_coins "100" and off "20" give hasTakhfif true and
		// coinCount "100".
		hasTakhfif = !GlobalFunctions.isStringEmpty(off) && !off.equals("no")
				&& !GlobalFunctions.isStringEmpty(prev_coins) && !prev_coins.equals("0");
		coinCountTakhfif = coins;
		coinCount = hasTakhfif ? prev_coins : coins;
		this.price = price;
		code_mahsul = id;
	}

	public int getCoinCount(){
		// The count actually received. It throws NumberFormatException when coins was not an
		// integer string.
		return Integer.parseInt(coinCountTakhfif);
	}
}
