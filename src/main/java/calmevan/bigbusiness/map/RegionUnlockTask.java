/*
 * Unlocks the 4×4 block of tiles whose corner is the given node and refreshes that block and the
 * buildable blocks beside it. It then rebuilds the map's regions and its texture regions.
 */
package calmevan.bigbusiness.map;

import calmevan.bigbusiness.power.grid.PowerNode;
import calmevan.isoandengine.utils.iso.IsoRect;

final class RegionUnlockTask implements Runnable
{
   RegionUnlockTask(final TileMap tileMap2, final PowerNode powerNode)
   {
      map  = tileMap2;
      tile = powerNode;
   }

   final TileMap map;

   private final PowerNode tile;

   @Override
   public final void run()
   {
      // The node is expected to be a block corner, since TileMap.onTouch rounds coordinates down
      // to multiples of 4 before creating this task.
      final IsoRect area = new IsoRect(tile.getIsoPosition().x, tile.getIsoPosition().y, 4, 4);

      for (int i = area.origin.x; i < area.right(); i++)
      {
         for (int j = area.origin.y; j < area.bottom(); j++)
         {
            final PowerNode tile = map.nodeAt(i, j);
            tile.getState().unlock();
            tile.refreshPosition();
         }
      }

      // Neighbouring blocks that are still locked but now count as buildable get their tile
      // positions refreshed too.
      for (int d = 0; d < PowerNode.DIRECTIONS.length; d++)
      {
         PowerNode adjacent = map.getTileOffset(PowerNode.DIRECTIONS[d], tile, 4, 0);
         if (map.isBuildable(adjacent))
         {
            for (int i = adjacent.getIsoPosition().x; i < adjacent.getIsoPosition().x + 4; i++)
            {
               for (int j = adjacent.getIsoPosition().y; j < adjacent.getIsoPosition().y + 4; j++)
               {
                  map.nodeAt(i, j).refreshPosition();
               }
            }
         }
      }

      map.rebuildRegions();
      map.getSpriteBatch().updateTextureRegions();
   }
}
