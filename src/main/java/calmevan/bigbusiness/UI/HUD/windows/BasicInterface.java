/*
 * Methods that page script in a BasicWindow can reach as the object registered there under
 * "Android". Each one forwards to a game service. call queues a click sound before it routes the
 * JSON message to JSInterfaceMap, and hide queues a close sound before it closes the owning
 * window.
 */
package calmevan.bigbusiness.UI.HUD.windows;

import android.util.Log;

import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.sound.SoundEffect;
import calmevan.bigbusiness.sound.SoundManager;

class BasicInterface {
    final BasicWindow window;

    BasicInterface(BasicWindow window) {
        this.window = window;
    }

    public void call(String json) {
        SoundManager.loadSound(SoundEffect.CLICK);
        JSInterfaceMap.getInstance().call(json);
    }

    public String getLocaleString(String id){
        return LocaleManager.localize(id);
    }

    public void hide() {
        SoundManager.loadSound(SoundEffect.CLOSE_MENU);
        window.hide();
    }

    public void log(String stringToLog) {
        Log.d("BasicInterface", stringToLog);
    }

    public void soundClick() {
        SoundManager.loadSound(SoundEffect.CLICK);
    }
}
