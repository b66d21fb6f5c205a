/*
 * Handles button taps on the publishing help window and keeps the runnable that opened it; a tap
 * starts no further action.
 */
package calmevan.bigbusiness.gamelogic.logic;

import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowHandler;

final class PublishingHelpHandler implements CustomWindowHandler {

	final PublishingHelpRunnable owner;

	PublishingHelpHandler(final PublishingHelpRunnable owner) {
		this.owner = owner;
	}

	@Override
	public final void tap(int buttonIndex) {

	}

}
