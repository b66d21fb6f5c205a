/*
 * Callbacks fired as an expandable HUD button starts expanding or collapsing.
 */
package calmevan.bigbusiness.UI.HUD.Buttons;

public interface OnClickExpandButtonListener {
	public void onExpand();
	public void onCollapse();
}
