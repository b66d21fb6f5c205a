/*
 * One row of the ticket history list. create inflates a row layout and sets fonts and text sizes
 * at 4% of the height, then changeItem shows the ticket number, description and a localized
 * status. click hands the stored ticket to the ticket window so its chat opens.
 */
package calmevan.bigbusiness.UI.standart.ticket;

import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.test.PBox;
import calmevan.bigbusiness.game.BigBusinessActivity;

import ru.calmevan.zendesk.localization.ZendeskLanguage;
import ru.calmevan.zendesk.ticket.ZendeskTicket;

public class TicketHistoryBox extends PBox{
	private Object  currentItem;
	private Point mSize;
	private TextView Number;
	private TextView Desc;
	private TextView Status;
	public TicketHistoryBox(Object item,Point mSize)
	{
		this.item=item;
		this.mSize=mSize;
	}
	@Override
	public void changeItem(Object item) {
		// currentItem is set only here, so click before create would pass null to showChat.
		this.currentItem=item;
		Log.d("Ticket",((ZendeskTicket)currentItem).getId()+" id, ");
		Number.setText("# "+String.valueOf(((ZendeskTicket)currentItem).getId()));
		Desc.setText(((ZendeskTicket)currentItem).getDescription());
		// NEW and OPEN get a blue number and grey status, SOLVED and CLOSED grey for both, and
		// PENDING a green status while the number keeps its current colour. Other statuses leave
		// the texts untouched.
		switch(((ZendeskTicket)currentItem).getStatus())
		{
		case NEW:
		case OPEN:
			Number.setTextColor(Color.rgb(57,73,109));
			Status.setTextColor(Color.rgb(161,157,154));			
			Status.setText(ZendeskLanguage.getLanguage().getStatusOpened());
			
			break;
		case PENDING:			
			Status.setTextColor(Color.rgb(41,121,0));
			Status.setText(ZendeskLanguage.getLanguage().getStatusPending());
			break;
		case SOLVED:
		case CLOSED:
			Number.setTextColor(Color.rgb(161,157,154));
			Status.setTextColor(Color.rgb(161,157,154));			
			Status.setText(ZendeskLanguage.getLanguage().getStatusClosed());
			break;
		}
	}

	@Override
	public boolean click() {
		TicketWindow.getInstance().showChat(currentItem);
		return false;
	}

	@Override
	public void startBlink() {

	}

	@Override
	public void stopBlink() {

	}

	@Override
	public PBox createTag() {
		return null;
	}

	@Override
	public View create() {
		RelativeLayout layout=(RelativeLayout) BigBusinessActivity.getInstance().getLayoutInflater().inflate(R.layout.temphistory, null);
		Number=(TextView) layout.findViewById(R.id.Number);
		Desc=(TextView) layout.findViewById(R.id.Desc);
		Status=(TextView) layout.findViewById(R.id.Status);
		Number.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
		Desc.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
		Status.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));		
		Number.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y*0.04f);
		Desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y*0.04f);
		Status.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y*0.04f);
		// The ticket from the constructor is shown only after the views are found.
		changeItem(item);
		return layout;
	}

}
