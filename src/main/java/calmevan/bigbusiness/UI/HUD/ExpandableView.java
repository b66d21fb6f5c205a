/*
 * Contract for a view that can be expanded and collapsed on demand.
 */
package calmevan.bigbusiness.UI.HUD;

public interface ExpandableView
{
	
	public void expand();
	
	public void collapse();
	
	
}
