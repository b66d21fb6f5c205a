/*
 * Tells whether a contract makes goods from nothing or turns input goods into output.
 */
package calmevan.bigbusiness.gamelogic.e.goods;

public enum ContractType
{
  PRODUCTION,   //производство
  PROCESSING    //переработка
}
