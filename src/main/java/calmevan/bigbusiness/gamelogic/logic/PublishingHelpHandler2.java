/*
 * Window handler passed to the publishing help dialog; it keeps its owning task and does nothing
 * on any tap.
 */
package calmevan.bigbusiness.gamelogic.logic;

import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowHandler;

final class PublishingHelpHandler2 implements CustomWindowHandler {
    final PublishingHelpTask owner;

    PublishingHelpHandler2(PublishingHelpTask owner) {
        this.owner = owner;
    }

    @Override
    public final void tap(int option) {
    }
}
