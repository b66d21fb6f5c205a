/*
 * One row of the ticket chat list. create builds a horizontal pair of text views sized from the
 * chat's shared size, then changeItem fills them from a ZendeskComment. The name label shows the
 * studio name in green for comments that are not own and come from a different author than the
 * chat's first comment, and otherwise the ticket email in blue. The comment body is wrapped in a
 * dark font tag and parsed as HTML.
 */
package calmevan.bigbusiness.UI.standart.ticket;

import android.graphics.Point;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.test.PBox;
import calmevan.bigbusiness.game.BigBusinessActivity;

import ru.calmevan.zendesk.ZendeskComment;

class TicketChatRow extends PBox {

	private String email;
	final TicketChat chat;
	public TicketChatRow(TicketChat chat,Point size, Object comment, String email) {
		super();
		this.chat=chat;
		item = comment;
		// Writes into the chat's own size field, so the chat and every row use the size passed
		// last.
		chat.mSize=size;
		this.email=email;
	}
	private ZendeskComment currentItem;
	private TextView Name;
	private TextView Text;
	@Override
	public void changeItem(Object item) {
		// The item must be a ZendeskComment, or this cast throws.
		currentItem = (ZendeskComment) item;		
		String name;
		if(!currentItem.isOwn()&&currentItem.getAuthor()!=chat.author)
			name = "<font color='#7C9D28'> Acme Studio: </font>";
		else
			name="<font color='#4C597B'>"+email+":</font>";
		Name.setText(Html.fromHtml(name));
		String text = "<font color='#393834'>" + currentItem.getValue() + "</font>";
		Text.setText(Html.fromHtml(text));
		// Formats the creation time, taken as epoch milliseconds, as year/month/day
		// hour:minute:second.
		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		String dat = simpleDate.format(new Date(currentItem.getCreated()));
	}

	@Override
	public boolean click() {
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
		LinearLayout row=new LinearLayout(BigBusinessActivity.getInstance());	
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setClipChildren(false);
		row.setClipToPadding(false);
		Name = new TextView(BigBusinessActivity.getInstance());		
		row.addView(Name);
		// The name is 5% of the height and the text 4%, e.g. 50px and 40px for y=1000.
		Name.setTextSize(TypedValue.COMPLEX_UNIT_PX, chat.mSize.y*0.05f);
		Name.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
		Text = new TextView(BigBusinessActivity.getInstance());		
		row.addView(Text);
		Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, chat.mSize.y*0.04f);
		Text.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
		((LinearLayout.LayoutParams) Text.getLayoutParams()).leftMargin = (int) (chat.mSize.x * 0.02f);
		((LinearLayout.LayoutParams) Text.getLayoutParams()).bottomMargin = (int) (chat.mSize.y * 0.01f);
		// changeItem runs only after both views exist, since it writes into them.
		changeItem(item);
		return row;
	}
}
