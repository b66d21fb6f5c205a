/*
 * Describes one unlockable map region loaded from a raw map: its cost, level gate, text, a
 * localized size header and the square it covers. The square has sides of length size, is centred
 * inside the map bounds less a margin, and is stored as inclusive origin and corner points. Unlock
 * state comes from comparing its id with the user's current region id.
 */
package calmevan.bigbusiness.gamelogic.e.territory;

import java.util.HashMap;

import calmevan.bigbusiness.gamelogic.model.GameSettings;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.codec.ValueConverter;
import calmevan.isoandengine.utils.iso.Point2D;

public final class Territory 
{
  /**
   * Cells kept free at the far edges when centring the square.
   */
  private static int margin = 6;
  
  private int    id      = 0;
  private int    size    = 0;
  private int    minLevel = 0;
  private int    money1  = 0;
  private int    money2  = 0;
  private String text    = null;
  private String header  = null;
  
  private Point2D origin = null;
  private Point2D corner = null;
  
  Territory(HashMap<String, Object> rawTerritory)
  {
    if (rawTerritory != null)
    {
      id       = ValueConverter.toInt(rawTerritory.get("id"));
      minLevel = ValueConverter.toInt(rawTerritory.get("minlev"));
      money1   = ValueConverter.toInt(rawTerritory.get("money1"));
      money2   = ValueConverter.toInt(rawTerritory.get("money2"));
      text     = (String)rawTerritory.get("text");
      
      size     = ValueConverter.toInt(rawTerritory.get("size"));
      // Replaces @? in the localized template with the size, e.g. size 12 gives 12x12.
      header   = LocaleManager.localize("territoryHeader").replace("@?", size + "x" + size);
    }              
    
    // Centres the square only when it fits; otherwise it starts at 0,0. Example: if right() and
    // bottom() were both 50 and size 20, x and y are (49 - 6 - 20 + 1) / 2 = 12, so the square
    // spans 12 to 31.
    if (size < (GameSettings.mapBounds.bottom() - 1) + 1 - margin)
    {
      int x = ((GameSettings.mapBounds.right() - 1) - margin - size + 1) / 2;
      int y = ((GameSettings.mapBounds.bottom() - 1) - margin - size + 1) / 2;
      
      origin = new Point2D(x, y);
    }
    else
    {
      origin = new Point2D(0, 0);
    }
    
    // The corner is inclusive: a size of 1 gives the same point as origin.
    corner = new Point2D(origin.x + size - 1, origin.y + size - 1);  
  }
    
  public final boolean isUnlocked()
  {
    // Every region whose id is at most the current one counts as unlocked, so unlocking follows id
    // order.
    return id <= UserData.getInstance().getRegion().id;
  }
  
  public final boolean isNextToUnlock()
  {
    return id == UserData.getInstance().getRegion().id + 1;
  }
      
  public final int getId()
  {
    return id;
  }
  
  public final int getSize()
  {
    return size;
  }
  
  public final int getMoney1()
  {
    return money1;
  }

  public final int getMoney2()
  {
    return money2;
  }
  
  public final String getHeader()
  {
    return header;
  }
  
  @Override
  public final String toString()
  {
    return "id=" + id + " size=" + size + " money1=" + money1 + "; money2 = " + money2;
  }   
}
