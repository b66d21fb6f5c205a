package calmevan.bigbusiness.gamelogic.elements;

public final class ElementType
{

    /**
     * These are not final, so any code can reassign these shared values.
     */
    static public int ZERO = 0;
    static public int ONE = 1;
    static public int TWO = 2;

}
