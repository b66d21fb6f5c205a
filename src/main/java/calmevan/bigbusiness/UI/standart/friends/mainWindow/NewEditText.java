/*
 * EditText whose onKeyDown returns true for Enter before EditText sees it, so its own Enter
 * handling never runs; all other keys go to the superclass.
 */
package calmevan.bigbusiness.UI.standart.friends.mainWindow;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;

public class NewEditText extends EditText
{
	public NewEditText(Context context)
	{
		super(context);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{		
		// The Enter key is consumed and ignored
		if(keyCode == KeyEvent.KEYCODE_ENTER)
		{
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
