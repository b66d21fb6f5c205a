/*
 * Kinds of item drop, each with a texture path and an ARGB label color; COLL has no texture.
 */
package calmevan.bigbusiness.objects;

public enum DropType
{
    EXP("drop/exp.png", 0xFFF5DC2B),
    MONEY("drop/money.png", 0xFF008700),
    PEOPLE("drop/population.png", 0xFF4CDEEA),
    COLL(null, 0xFFFFFFFF);

	String texturePath;
	int color;

	DropType(String texPath, int color)
	{
        this.texturePath = texPath;
        this.color = color;
	}
}
