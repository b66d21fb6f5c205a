/*
 * Pairs a resource with a quantity that never drops below zero: the constructor, setCount and
 * addCount all clamp negatives to 0.
 */
package calmevan.bigbusiness.gamelogic.e.goods;

public final class ResourceCount
{
  private Resource resource = null;
  private int      count    = 0;
  
  public ResourceCount(Resource resource, int count)
  {
    this.resource = resource;
    this.count    = count;
    
    if (this.count < 0)
    {
      this.count = 0;
    }
  }
    
  public final Resource getResource()
  {
    return resource;
  }

  public final void setCount(int count)
  {
    this.count = count;
    
    if (this.count < 0)
    {
      this.count = 0;
    }
  }

  public final int getCount()
  {
    return count;
  }
  
  /** Nothing to carry away: no goods, or goods that are sold as they are made */
  public final boolean isEmpty()
  {
    return count == 0 || resource.isAutosale();
  }

  /**
   * Goes through setCount, so taking more than is held clamps: a count of 3 plus -5 gives 0, not
   * -2.
   */
  public final void addCount(int count)
  {
    setCount(this.count + count);
  }
  
  @Override
  public final String toString()
  {
    return resource.toString() + " count=" + count;
  }
}
