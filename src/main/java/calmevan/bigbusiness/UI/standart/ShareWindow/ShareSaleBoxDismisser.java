/*
 * Runnable that ShareSaleBox.click hands to a detail window; running it dismisses the shop window,
 * then the share window.
 */
package calmevan.bigbusiness.UI.standart.ShareWindow;

import calmevan.bigbusiness.UI.standart.Shop.ShopWindow;

class ShareSaleBoxDismisser implements Runnable {
    final ShareSaleBox owner;

    ShareSaleBoxDismisser(ShareSaleBox target) {
        owner = target;
    }

    @Override
    public void run() {
        ShopWindow.getInstance().dismiss();
        ShareWindow.getInstance().dismiss();
    }
}
