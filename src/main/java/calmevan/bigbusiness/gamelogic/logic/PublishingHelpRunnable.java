/*
 * Shows a localized information window with a single OK button whose text depends on the flag
 * given at construction. It is posted to the UI thread by UserData.setFacebookAuth, and it passes
 * itself to the button handler.
 */
package calmevan.bigbusiness.gamelogic.logic;

import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindow;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowButton;
import calmevan.bigbusiness.locale.LocaleManager;

final class PublishingHelpRunnable implements Runnable {

	private final boolean on;

	PublishingHelpRunnable(final boolean on) {
		this.on = on;          
	}

	@Override
	public final void run() {
		final String caption = LocaleManager.localize("information");

		final String message = LocaleManager.localize(on 
				? "fbPublishingOnHelp" : "fbPublishingOffHelp");

		CustomWindow.create(
				caption, 
				message, 
				CustomWindowButton.createList(CustomWindowButton.OK),
				new PublishingHelpHandler(this) 
		);
	}
}
