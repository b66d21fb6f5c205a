/*
 * Builds the single shared support window: a strip with two tabs (new question and history) above
 * a content area, Main, that holds one panel at a time. Clicking a tab sets activetab and swaps
 * the panel. The history list and a ticket's chat are fetched on a background AsyncTask, and the
 * new panel is then posted to the UI thread. That posted update is dropped if the new-question tab
 * became active during the load. getInstance needs BigBusinessActivity to exist, because the
 * constructor inflates its views from that activity.
 */
package calmevan.bigbusiness.UI.standart.ticket;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import calmevan.bigbusiness.UI.standart.DefaultWindow;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.locale.LocaleManager;

import ru.calmevan.zendesk.Zendesk;
import ru.calmevan.zendesk.localization.ZendeskLanguage;
import ru.calmevan.zendesk.operation.ZendeskOperationResult;
import ru.calmevan.zendesk.ticket.ZendeskTicket;

public class TicketWindow extends DefaultWindow
{
	private FrameLayout TopBottom;
	private RelativeLayout Tabs;
	RelativeLayout Main;
	private LinearLayout TabsContent;
	
	private RelativeLayout Window; 
	
	ArrayList<TicketTab> tabs = new ArrayList<TicketTab>();
	TicketTab activetab;
	
	private int curIndex = -1;
	
	/**
	 * Shared by getInstance and free; after free, the next getInstance builds a new window with
	 * new views.
	 */
	private static TicketWindow instance;
	
	public static void free()
	{
		if(instance!=null)  
			instance = null;
	}
	
	public static TicketWindow getInstance()
	{
		if(instance==null)
			instance = new TicketWindow();
			
		return instance;
	}
	
	/**
	 * initializeElems must run before the sizing lines, since Tabs, TabsContent, Main and
	 * TopBottom are null until they are looked up in the inflated layout. Heights are fractions of
	 * mSize.y, e.g. 1000 px gives a 130 px tab strip and a 16 px bottom bar.
	 */
	private TicketWindow()
	{
		super(BigBusinessActivity.getInstance());

		Window =(RelativeLayout) BigBusinessActivity.getInstance().getLayoutInflater().inflate(2130903078, Content);
		
		initializeElems();
		
		Tabs.getLayoutParams().height = (int) (mSize.y*0.13f);
		initTabs(TabsContent);
		
		Main.addView(new TicketAsk(mSize));
		
		TopBottom.getLayoutParams().height = (int) (mSize.y*0.016f);
		
		setTitle(LocaleManager.localize("support"));
	}
	
	
	
	private void initTabs(ViewGroup View)
	{
		final ViewGroup tabsLayout = View;
		
		((RelativeLayout.LayoutParams) tabsLayout.getLayoutParams()).topMargin = (int) (mSize.y*0.02f);
	
		tabs.add(new TicketTab());
		tabs.add(new TicketTab());
		
		for(int i = 0; i < tabs.size(); i++)
		    tabsLayout.addView(tabs.get(i));
		
		// Both tabs get the same size, 11% of mSize.y, a little less than the 13% strip that holds
		// them.
		tabs.get(0).setSize((int) (mSize.y*0.11f));
		tabs.get(0).setActive(true);
		tabs.get(0).setText(ZendeskLanguage.getLanguage().getNewQuestion());
		tabs.get(0).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		
				// Clicking the tab that is already active does nothing, so the ask panel is not
				// rebuilt.
				if(activetab!=tabs.get(0))
	    		{
	    			activetab.setActive(false);
	    			activetab = tabs.get(0);
	    			activetab.setActive(true);
	    			Main.removeAllViews();
	    			Main.addView(new TicketAsk(mSize));
	    		}
			}
		});
		
		tabs.get(1).setSize((int) (mSize.y*0.11f));
		tabs.get(1).setText(ZendeskLanguage.getLanguage().getHistory());
		tabs.get(1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		
				if(activetab!=tabs.get(1))
	    		{
	    			activetab.setActive(false);
	    			activetab = tabs.get(1);
	    			activetab.setActive(true);
	    			showHistory();
	    			// Opening history also clears the notification flag held by the Zendesk
	    			// instance.
	    			Zendesk.getInstance().setNotification(false);
	    		}
			}
		});
		
		tabs.get(1).setActive(true);
		tabs.get(1).setActive(false);
	
		// New question starts active; both click handlers call activetab.setActive(false), so
		// activetab must be non-null before any click.
		activetab = tabs.get(0);
	}
	
	
	
	private void initializeElems() {
		
		TabsContent = (LinearLayout) Window.findViewById(2131230922);
		Main  = (RelativeLayout) Window.findViewById(2131230918);
		
		TopBottom = (FrameLayout) Window.findViewById(2131230921);
		Tabs = (RelativeLayout) Window.findViewById(2131230841);
	    
	}
	
	/**
	 * ticketId arrives as an Object and is cast to ZendeskTicket for the fetch; TicketChat
	 * receives both the id and the loaded comments.
	 */
	public void showChat(final Object ticketId)
	{
		// The comments are loaded off the UI thread, as the history is.
		new HistoryLoader().execute( new Runnable() {
			
			@Override
			public void run() {
				final ZendeskOperationResult comments = Zendesk.getInstance().getComments((ZendeskTicket) ticketId);
				BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// The chat, like the history list, replaces Main only while the history
						// tab is still the active one.
						if(activetab!=tabs.get(1))
							return;
						Main.removeAllViews();
						Main.addView(new TicketChat(ticketId, mSize, comments));
					}
				});
			}
		});
	}
	
	public void showHistory()
	{
		new HistoryLoader().execute( new Runnable() {
			
			@Override
			public void run() {
				final ZendeskOperationResult tickets = Zendesk.getInstance().getTickets();
				BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(activetab!=tabs.get(1))
							return;
						Main.removeAllViews();
						Main.addView(new TicketHistory(mSize, tickets));
						
					}
				});
			}
		});
	}
	/**
	 * Runs the Runnable passed as the first argument in doInBackground while a modal progress
	 * dialog is shown, then dismisses the dialog; the Runnable posts its own UI changes.
	 */
	private class HistoryLoader extends AsyncTask<Object, Void, Boolean> {
		private ProgressDialog dialog;
		protected Boolean doInBackground(Object... runnable) {
			((Runnable)runnable[0]).run();
			return true;
		}

		protected void onPostExecute(Boolean result) {
			dialog.dismiss();
			
		} 

		protected void onPreExecute() {
			this.dialog = new ProgressDialog(BigBusinessActivity.getInstance());
			this.dialog.setMessage("Loading...");
			this.dialog.show();
		}
	}
}
