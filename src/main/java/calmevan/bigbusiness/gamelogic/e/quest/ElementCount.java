/*
 * Immutable pair of an Element and a count: both fields are set once by the constructor and only
 * read afterwards, since the class has no setters.
 */
package calmevan.bigbusiness.gamelogic.e.quest;

import calmevan.bigbusiness.gamelogic.elements.Element;

final public class ElementCount
{
    private Element element = null;
    private int count = 0;

    public ElementCount(Element element, int count)
    {
        this.element = element;
        this.count = count;
    }

    public final Element getElement()
    {
        return element;
    }

    public final int getCount()
    {
        return count;
    }
}
