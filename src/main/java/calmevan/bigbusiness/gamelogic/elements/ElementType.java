package calmevan.bigbusiness.gamelogic.elements;

public final class ElementType
{

    /**
     * These are not final, so any code can reassign these shared values.
     */
    static public int ZERO = 0;
    static public int ONE = 1;
    static public int TWO = 2;

    /** Radius types, read as ElementConfig.type: a production building, a repair shop, a gas station. */
    static public final int PRODUCTION = 0;
    static public final int REPAIR_SHOP = 1;
    static public final int GAS_STATION = 2;

}
