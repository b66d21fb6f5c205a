/*
 * Callback that receives the index of the tapped CustomWindow button.
 */
package calmevan.bigbusiness.UI.HUD.windows.custom;

public interface CustomWindowHandler {
	public void tap(int num);
}
