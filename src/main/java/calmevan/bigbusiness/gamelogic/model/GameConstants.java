/*
 * Holds mutable static game values: a level number, a list of bank entries and the two currency
 * code strings.
 */
package calmevan.bigbusiness.gamelogic.model;

import java.util.ArrayList;

import calmevan.bigbusiness.gamelogic.staticdata.BankConstData;

/**
 * Статические константы.
 */
public final class GameConstants
{ 
	
	public static void init()
	{

	}
	
	public static int level    = 6;

   public static ArrayList<BankConstData> bankItems = new ArrayList<BankConstData>();
  
  public static String coinsCurrency = "coins";
  public static String buxCurrency   = "bux";
  
  
}
