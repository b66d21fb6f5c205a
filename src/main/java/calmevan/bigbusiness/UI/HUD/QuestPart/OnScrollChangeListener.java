/*
 * Callback that receives a scroll view's new and previous offsets.
 */
package calmevan.bigbusiness.UI.HUD.QuestPart;

public interface OnScrollChangeListener
{
	public void onScrollChanged(int l, int t, int oldl, int oldt);
}
