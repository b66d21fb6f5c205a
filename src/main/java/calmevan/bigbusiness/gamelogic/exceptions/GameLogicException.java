/*
 * Checked exception the singleton createInstance methods throw when an instance already exists.
 */
package calmevan.bigbusiness.gamelogic.exceptions;

public final class GameLogicException extends Exception
{
    private static final long serialVersionUID = 1L;

    public GameLogicException( final String desc )
    {
        super( desc );
    }
}
