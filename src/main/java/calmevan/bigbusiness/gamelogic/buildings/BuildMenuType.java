/*
 * Lists the build-menu categories, each with a numeric id, an icon path and a visibility flag.
 * BuildCategory matches the id, not the declaration order, against element group ids;
 * BM_SKYSCRAPERS is declared before BM_ECOS yet has the higher id.
 */
package calmevan.bigbusiness.gamelogic.buildings;

public enum BuildMenuType
{
	BM_HOUSES( 1, "ico_build.png", true ),
	BM_FACTORIES( 2, "ico_factory.png", true ),
	BM_DISPOSAL( 3, "ico_cart.png", true ),
	BM_ENTERTAINMENTS( 4, "ico_dice.png", true ),
	BM_SKYSCRAPERS( 7, "ico_skyscraper.png", true ),
	BM_ECOS( 5, "ico_grace.png", true ),
	BM_SHARES( 6, "ico_shares.png", true ),
	BM_LANDS( 99, "ico_land.png", false );
	
	private int id = 0;
	private String iconPath = "";
        private boolean visible = false;
	
	BuildMenuType( final int id, final String iconPath,final boolean vis )
	{
		this.id = id;
		this.iconPath = iconPath;
                this.visible = vis;
	}
	
	public final int getId()
	{
		return id;
	}
	
	public final String getIconPath()
	{
		return iconPath;
	}
        public final boolean isVisible()
        {
            return visible;
        }
	
	
}
