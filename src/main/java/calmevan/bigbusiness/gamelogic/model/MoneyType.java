/*
 * Names the two money kinds; each constant pairs the key string that toString returns with the
 * icon number that getIconRes returns.
 */
package calmevan.bigbusiness.gamelogic.model;

public enum MoneyType
{
  MONEY1("money1", 2130837718),
  MONEY2("money2", 2130837719);

  private String name;
  private int iconRes;
  
  private MoneyType(String name, int icon)
  {
    this.name = name;
    this.iconRes = icon;
  }
  
  public final int getIconRes()
  {
    return iconRes;
  }
  
  @Override
  public final String toString()
  {
    return this.name;
  }
}
