package calmevan.bigbusiness.gamelogic.staticdata;

/**
 * One bank offer: how much of a currency (GameConstants.coinsCurrency or buxCurrency) a purchase
 * gives and what it costs.
 */
public final class BankConstData
{

	public final String productId;
	public final String currency;
	public final int amount;
	public final String price;

	public BankConstData( String productId, String currency, int amount, String price )
	{
		this.productId = productId;
		this.currency = currency;
		this.amount = amount;
		this.price = price;
	}

}
