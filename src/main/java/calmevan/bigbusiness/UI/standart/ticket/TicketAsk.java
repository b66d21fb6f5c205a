/*
 * A support-ticket form that is built as its own view and sizes itself from a given Point. The
 * constructor inflates the layout, binds the widgets and then sizes and labels them, so initialize
 * must run before setSizes and setImages. Tapping the button hands the typed e-mail to Zendesk; if
 * it is accepted, a background thread publishes the ticket with the player's level, money and game
 * user id, and the outcome appears in a CustomWindow dialog. The isTicketSending flag blocks new
 * taps until afterMessageSent or errorEmailMessage clears it.
 */
package calmevan.bigbusiness.UI.standart.ticket;

import android.graphics.Point;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.FontManager.FontEnum;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindow;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowButton;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowHandler;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.UserData;

import ru.calmevan.zendesk.Zendesk;
import ru.calmevan.zendesk.localization.ZendeskLanguage;
import ru.calmevan.zendesk.operation.ZendeskOperationResult;
import ru.calmevan.zendesk.operation.ZendeskOperationStatus;
import ru.calmevan.zendesk.ticket.ZendeskTicketType;

public class TicketAsk extends RelativeLayout
{
	private RelativeLayout Top;
	private RelativeLayout Center;
	private RelativeLayout Bottom;
	
	private TextView Email;
	EditText EmailEdit;
	private TextView Type;
	Spinner TypeEdit;
	EditText MessageEdit;
	
	private RelativeLayout Button;
	private TextView ButtonText;
	
	private Point mSize;
	
	public TicketAsk(Point size)
	{
		// The activity singleton is the context, and the inflated layout is attached directly to
		// this view.
		super(BigBusinessActivity.getInstance());
		mSize = size;
		View.inflate(BigBusinessActivity.getInstance(), R.layout.layout_ticket_ask, this);
		
		initialize();
		setSizes();
		setImages();
		
		Button.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Taps that arrive while a send is in progress are ignored, so one ticket cannot
				// be submitted twice.
				if (!isTicketSending)
				{
					isTicketSending = true;
					
					currentEmail = EmailEdit.getText().toString();
					
					// Zendesk checks the e-mail first; on FAILED_EMAIL nothing is published and
					// the error dialog clears the flag.
					ZendeskOperationResult op = Zendesk.getInstance().setEmail(currentEmail);
					if (op.getStatus() == ZendeskOperationStatus.FAILED_EMAIL)
					{
						errorEmailMessage(ZendeskLanguage.getLanguage().getWindowHeaderError(), ZendeskLanguage.getLanguage().getWindowMessageWrongEmail());
					}
					else
					{
						// Publishing the ticket is a network call, so it runs off the UI thread
						new Thread()
						{
							public void run()
							{
								StringBuilder str = new StringBuilder();
								// Player stats go in as a CRLF-separated text block, e.g. level 5,
								// 1200 money and 30 coins give "Level: 5\r\n Moneys: 1200\r\n
								// Coins: 30".
								str.append("Level: ").append(UserData.getInstance().getLevel());
								str.append("\r\n Moneys: ").append(UserData.getInstance().getMoney1());
								str.append("\r\n Coins: ").append(UserData.getInstance().getMoney2());
								
								final String extra = String.valueOf(UserData.getInstance().getGameUserId());
								
								// With an ArrayAdapter the selected item id is the position, so
								// the spinner row (0 to 3, in the order built in setImages) is the
								// int handed to ZendeskTicketType.valueOf.
								final ZendeskOperationResult op = Zendesk.getInstance().doPublishTicket(ZendeskTicketType.valueOf((int) TypeEdit.getSelectedItemId()), MessageEdit.getText().toString(), str.toString(), extra);
								Log.d("Ticket", op.getStatus().toString());
								if (op.getStatus() == ZendeskOperationStatus.FAILED_EMAIL)
								{
									errorEmailMessage(ZendeskLanguage.getLanguage().getWindowHeaderError(), ZendeskLanguage.getLanguage().getWindowMessageWrongEmail());
								}
								else
								{
									// Any status other than FAILED_EMAIL or SUCCESSFULLY is
									// reported as a connection failure.
									afterMessageSent(op.getStatus() == ZendeskOperationStatus.SUCCESSFULLY);
								}
								
								// The message box is cleared only after a successful send, so a
								// failed text stays in place for a retry.
								if (op.getStatus() == ZendeskOperationStatus.SUCCESSFULLY)
								{
									BigBusinessActivity.getInstance().runOnUiThread(new Runnable()
									{
										public void run()
										{
											MessageEdit.setText("");
										}
									});
								}
							};
						}
						.start();
					}
				}
			}
		});
	}
	
	/**
	 * True from an accepted tap until the result dialog is requested; it is written from both the
	 * UI thread and the send thread.
	 */
	boolean isTicketSending;
	
	final void afterMessageSent(final boolean success)
	{
		// The flag is cleared on the calling thread before the dialog is posted, so a new send is
		// possible as soon as the result is known.
		isTicketSending = false;
		BigBusinessActivity.getInstance().runOnUiThread(new Runnable()
		{
			public void run()
			{
				String errorMessage;
				String headerMessage;
				if (!success)
				{
					headerMessage = ZendeskLanguage.getLanguage().getWindowHeaderError();
					errorMessage = ZendeskLanguage.getLanguage().getWindowMessageConnectionFailed();
				}
				else
				{
					headerMessage = ZendeskLanguage.getLanguage().getWindowHeaderSuccessfull();
					errorMessage = ZendeskLanguage.getLanguage().getWindowMessageSuccessfullySended();
				}
				// The success and failure cases differ only in their header and message strings;
				// the OK handler does nothing, so the dialog only informs.
				CustomWindow.create(headerMessage, errorMessage, CustomWindowButton.createList(CustomWindowButton.OK), new CustomWindowHandler()
				{
					@Override
					public void tap(int button)
					{
					}
				});
			}
		});
	}
	
	String currentEmail;
	
	final void errorEmailMessage(String header, String message)
	{
		// Let the user try again with a corrected e-mail
		isTicketSending = false;
		CustomWindow.create(header, message, CustomWindowButton.createList(CustomWindowButton.OK), new CustomWindowHandler()
		{
			@Override
			public void tap(int button)
			{
			}
		});
	}
	
	private void initialize()
	{
		Top = (RelativeLayout) findViewById(R.id.Top);
		Center = (RelativeLayout) findViewById(R.id.Center);
		Bottom = (RelativeLayout) findViewById(R.id.Bottom);
		
		Email = (TextView) findViewById(R.id.Email);
		EmailEdit = (EditText) findViewById(R.id.EmailEdit);
		
		Type = (TextView) findViewById(R.id.Type);
		TypeEdit = (Spinner) findViewById(R.id.TypeEdit);
		
		MessageEdit = (EditText) findViewById(R.id.MessageEdit);
		
		Button = (RelativeLayout) findViewById(R.id.Button);
		ButtonText = (TextView) findViewById(R.id.ButtonText);
		
		// A previously stored Zendesk e-mail is pre-filled, so a returning user does not retype
		// it.
		if (Zendesk.getInstance().getEmail() != null)
		{
			EmailEdit.setText(Zendesk.getInstance().getEmail());
		}
	}
	
	private void setImages()
	{
		Email.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		Type.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		EmailEdit.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		MessageEdit.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		
		Email.setText(ZendeskLanguage.getLanguage().getEmail());
		EmailEdit.setHint(ZendeskLanguage.getLanguage().getEnterYourEmail());
		Type.setText(ZendeskLanguage.getLanguage().getProblemType());
		MessageEdit.setHint(ZendeskLanguage.getLanguage().getAsk());
		
		// The order of this array fixes the spinner positions that become ticket type numbers in
		// the click handler, so reordering it changes which type is sent.
		String[] intents = new String[] { ZendeskLanguage.getLanguage().getProblemTypeGeneralQuestion(), ZendeskLanguage.getLanguage().getProblemTypeIngameQuestion(), ZendeskLanguage.getLanguage().getProblemTypePaymentProblem(), ZendeskLanguage.getLanguage().getProblemTypeTechnicalProblem() };
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(BigBusinessActivity.getInstance(), R.layout.spinner_item, intents);
		TypeEdit.setAdapter(arrayAdapter);
		
		ButtonText.setText(ZendeskLanguage.getLanguage().getAsk());
	}
	
	private void setSizes()
	{
		// Labels take 30% of the width and inputs 70%, e.g. for a 1000x600 size the labels are 300
		// px wide, the inputs 700 px wide and the inputs 60 px tall.
		Email.getLayoutParams().width = Type.getLayoutParams().width = (int) (mSize.x * 0.3f);
		Email.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y * 0.08f);
		EmailEdit.getLayoutParams().width = (int) (mSize.x * 0.7f);
		EmailEdit.getLayoutParams().height = (int) (mSize.y * 0.1f);
		
		TypeEdit.getLayoutParams().width = (int) (mSize.x * 0.7f);
		TypeEdit.getLayoutParams().height = (int) (mSize.y * 0.1f);
		
		// Text sizes are in raw pixels relative to the height, e.g. 0.045 of 600 gives 27 px
		// labels.
		Email.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y * 0.045f);
		Type.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y * 0.045f);
		EmailEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y * 0.04f);
		MessageEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y * 0.04f);
		
		MessageEdit.getLayoutParams().height = (int) (mSize.y * 0.33f);
		// The padding is 2% on the left, top and right with none at the bottom, so the button can
		// reach the lower edge.
		setPadding((int) (mSize.x * 0.02f), (int) (mSize.y * 0.02f), (int) (mSize.x * 0.02f), 0);
		Button.getLayoutParams().height = (int) (mSize.y * 0.1f);
		ButtonText.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		ButtonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y * 0.05f);
		// The negative top padding lifts the button text by 1% of the height, e.g. 6 px for a
		// height of 600.
		ButtonText.setPadding((int) (mSize.x * 0.01f), (int) (-mSize.y * 0.01f), (int) (mSize.x * 0.01f), 0);
	}
}
