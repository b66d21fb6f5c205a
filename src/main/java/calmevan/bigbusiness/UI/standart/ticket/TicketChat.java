/*
 * Builds a support-ticket conversation screen. The constructor inflates a layout, binds its views,
 * sizes them from the given point, wires the two buttons and fills a list with one row per comment
 * from an already-loaded result. The send button works in two taps that share the isSending flag
 * and the Comment view: the first tap adds an input box and the second posts the typed text on a
 * new thread. Back either returns to the history view or, while the box is open, removes it.
 * Replies are allowed only while the ticket status is PENDING, so send stays hidden otherwise.
 */
package calmevan.bigbusiness.UI.standart.ticket;

import android.graphics.Point;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindow;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowButton;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowHandler;
import calmevan.bigbusiness.UI.standart.components.VerticalListAdapter;
import calmevan.bigbusiness.UI.test.PBox;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.game.BigBusinessActivity;

import ru.calmevan.zendesk.Zendesk;
import ru.calmevan.zendesk.ZendeskComment;
import ru.calmevan.zendesk.localization.ZendeskLanguage;
import ru.calmevan.zendesk.operation.ZendeskOperationResult;
import ru.calmevan.zendesk.operation.ZendeskOperationStatus;
import ru.calmevan.zendesk.ticket.ZendeskTicket;
import ru.calmevan.zendesk.ticket.ZendeskTicketStatus;

public class TicketChat extends RelativeLayout{
	/**
	 * The ticket shown. It is cast from Object in the constructor, so an argument of another type
	 * throws ClassCastException there.
	 */
	ZendeskTicket item;
	/**
	 * Author id of the first comment, which rows compare against. It stays 0 when the ticket has
	 * no comments.
	 */
	int author;
	private RelativeLayout Chat;
	private ListView List;
	private LinearLayout Button;
	private RelativeLayout Back;
	private TextView BackText;
	RelativeLayout Go;
	private TextView GoText;
	Point mSize;
	RelativeLayout Comment;
	/**
	 * True while the input box is on screen; it decides what both Back and Go do on their next
	 * tap.
	 */
	boolean isSending;
	/**
	 * Latest text of the input box, kept by the text watcher. It stays null until something is
	 * typed.
	 */
	String comment;
	/**
	 * create object
	 * @param ticket ticket
	 * @param point size
	 * @param result the ticket's comments, loaded off the UI thread
	 */
	public TicketChat(Object ticket,Point point,ZendeskOperationResult result)
	{
		super(BigBusinessActivity.getInstance());
		item=(ZendeskTicket)ticket;
		if(item.getComments().size()>0)
		     author=item.getComments().get(0).getAuthor();
		mSize=point;
		// The layout must be inflated into this view before init, or findViewById returns null for
		// every part.
		inflate(BigBusinessActivity.getInstance(), R.layout.templayout, this);
		// The order matters: sizes and click dereference the views that init binds.
		init();
		sizes();
		click();
		fill(result);
	}
	/**
	 * initialize parts of chat
	 */
	private void init()
	{
		Chat=(RelativeLayout) findViewById(R.id.Chat);
		List=(ListView) findViewById(R.id.List);
		Button=(LinearLayout) findViewById(R.id.Button);
		Back=(RelativeLayout) findViewById(R.id.Back);
		BackText=(TextView) findViewById(R.id.BackText);
		Go=(RelativeLayout) findViewById(R.id.Go);
		GoText=(TextView) findViewById(R.id.GoText);
	}
	/**
	 * set sizes of parts of chat
	 */
	private void sizes()
	{
		// Heights are fractions of the given size; for y=1000 the chat is 570px, the button bar
		// 150px, Back and Go 100px each and their text 50px.
		Chat.getLayoutParams().height=(int)(mSize.y*0.57f);
		Button.getLayoutParams().height=(int)(mSize.y*0.15f);
		Back.getLayoutParams().height=Go.getLayoutParams().height=(int)(mSize.y*0.1f);
		BackText.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
		GoText.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
		BackText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y*0.05f);
		GoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y*0.05f);
		BackText.setText(LocaleManager.localize("Back"));
		GoText.setText(LocaleManager.localize("send"));
		RelativeLayout.LayoutParams tempParams=(RelativeLayout.LayoutParams) BackText.getLayoutParams();
		// Side margins are 5% of the width, e.g. 40px each for x=800.
		tempParams.leftMargin=tempParams.rightMargin=(int)(mSize.x*0.05f);
		tempParams=(RelativeLayout.LayoutParams) GoText.getLayoutParams();
		tempParams.leftMargin=tempParams.rightMargin=(int)(mSize.x*0.05f);
	}
	/**
	 * check if we can send message (only pending tickets)
	 * @param item - ticket
	 * @return bool
	 */
	final boolean canTicketAnswer(ZendeskTicket item)
	{
		if(item.getStatus()==ZendeskTicketStatus.PENDING)
			return true;
		return false;
	}
	/**
	 * set listeners
	 */
	private void click()
	{
		Back.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) {
				// With no input box open Back leaves the chat; otherwise it only closes the box
				// and restores Go if the ticket still accepts replies.
				if(isSending==false)	
					TicketWindow.getInstance().showHistory();
				else
				{				
					((ViewManager)Comment.getParent()).removeView(Comment);
					isSending=false;
					Comment=null;
					if(canTicketAnswer(item))
					Go.setVisibility(View.VISIBLE);
				}
			}						
		});
		Go.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) {
				// The first tap opens the input box and hides Go until the watcher sees non-empty
				// text.
				if(isSending==false)
				{
					isSend();
					Go.setVisibility(View.INVISIBLE);
					isSending=true;
				}
				else
				{
					// A second tap, with the box open, posts the text.
					sendComment();				
				}
			}
			
		});
		// Sets the initial visibility, so a non-pending ticket never shows Go.
		if(canTicketAnswer(item))
			Go.setVisibility(View.VISIBLE);
		else
			Go.setVisibility(View.INVISIBLE);
	}
	/**
	 * show the loaded comments
	 */
	private void fill(ZendeskOperationResult result)
	{
		ArrayList<ZendeskComment> comments=null;
		try{
		    // A null result or one that is not an ArrayList leaves the list without an adapter.
		    comments=((ArrayList<ZendeskComment>)result.getResult());
		    if(comments==null)
		        return;
		}catch(ClassCastException ex)
		{
			Log.d("Ticket","",ex);
			return;
		}
		ArrayList<PBox> rows=new ArrayList<PBox>();
		for(int i=0;i<comments.size();i++)
		{
			Log.d("Ticket",comments.get(i).getValue()+" value");
			// Each row gets the ticket's email to label the user's own comments.
			rows.add(new TicketChatRow(this,mSize,comments.get(i),item.getEmail()));
		}
		VerticalListAdapter verticalListAdapter=
                new VerticalListAdapter(BigBusinessActivity.getInstance(), rows);		 
 
        List.setAdapter(verticalListAdapter);
	}
	/**
	 * show result of sending to ui
	 * @param success
	 */
	final void afterMessageSent(boolean success)
	{
	    // On success this runs on the sender thread, so removing the input box and returning to
	    // history are posted to the UI thread. Back may have closed the box while it was sent.
	    String header;
		String title;
		// On failure this runs on the UI thread, and Go is shown again so the text still in the
		// box can be resent.
		if(success==false)
		{
			header=ZendeskLanguage.getLanguage().getWindowHeaderError();
			Go.setVisibility(View.VISIBLE);
			title=ZendeskLanguage.getLanguage().getWindowMessageConnectionFailed();
		}
		else
		{
			header=ZendeskLanguage.getLanguage().getWindowHeaderSuccessfull();
			title=ZendeskLanguage.getLanguage().getWindowMessageSuccessfullySended();
			// isSending is cleared here on the sender thread; the view changes below are posted to
			// the UI thread.
			isSending=false;
			BigBusinessActivity.getInstance().runOnUiThread(new Runnable()
			{

				@Override
				public void run() {
					if(Comment!=null)
						((ViewManager)Comment.getParent()).removeView(Comment);
					TicketWindow.getInstance().showHistory();
				}
					
			});
		}
		// Both outcomes end in a dialog with a single OK button whose handler does nothing.
		CustomWindow.create(header, title, CustomWindowButton.createList(CustomWindowButton.OK), new CustomWindowHandler()
		{

			@Override
			public void tap(int id) {
					    	
			}				    	
		});
	}
	/**
	 * add comment input field to ui
	 */
	final void isSend()
	{
		// Only a pending ticket gets an input box; for others nothing is added.
		if(canTicketAnswer(item))
		{	
			// The box is inflated without a parent, and addView then gives it RelativeLayout
			// params, which the cast on the next line relies on.
			Comment=(RelativeLayout) BigBusinessActivity.getInstance().getLayoutInflater().inflate(R.layout.tempcomment, null);
			this.addView(Comment);
			((RelativeLayout.LayoutParams)Comment.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
			Comment.getLayoutParams().width=(int)(mSize.x*0.8f);
			Comment.getLayoutParams().height=(int)(mSize.y*0.4f);
			final EditText CommentText=(EditText) Comment.findViewById(R.id.CommentText);			
			CommentText.addTextChangedListener(new TextWatcher()
			{

				@Override
				public void afterTextChanged(Editable s) {
					 // Keeps the field in step with the box after every edit, so sendComment reads
					 // the current text.
					 comment=s.toString();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Go shows only for non-empty text; deleting the last character hides it
					// again.
					if(CommentText.getText().toString()!=null && CommentText.getText().toString().equals("")==false)
					  Go.setVisibility(View.VISIBLE);
					else
						Go.setVisibility(View.INVISIBLE);
				}
						
			});
		}
	}
	/**
	 * send comment 
	 */
	final void sendComment()
	{
		// Go is hidden at once so a second tap cannot post twice while the request runs.
		Go.setVisibility(View.INVISIBLE);
		new Thread(new Runnable()
		{

			@Override
			public void run() {
				// The network call runs off the UI thread, using the ticket's email and id and the
				// text kept by the watcher.
				ZendeskOperationResult reply=Zendesk.getInstance().doPostComment(item.getEmail(), item.getId(), comment);
				Log.d("Ticket",reply.getStatus().toString());					    
				if(reply.getStatus()!=ZendeskOperationStatus.SUCCESSFULLY)
				{
					BigBusinessActivity.getInstance().runOnUiThread(new Runnable()
					{

						@Override
						public void run() {
							afterMessageSent(false);
						}
								
					});
					return;
				}
				else
					afterMessageSent(true);
				// After a successful post the ticket is fetched again. Its result is only logged,
				// and a failed fetch shows no dialog, since the comment was already posted.
				ZendeskOperationResult refreshed=Zendesk.getInstance().getTicket(item.getEmail(), item.getId());
				Log.d("Ticket",refreshed.getStatus().toString());	
				if(refreshed.getStatus()!=ZendeskOperationStatus.SUCCESSFULLY)
				{
					Log.d("Ticket","ticket refresh failed after the comment was posted");
				}
			}
					
		}).start();	    		   	
	}
}
