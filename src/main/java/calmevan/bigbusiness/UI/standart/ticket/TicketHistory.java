/*
 * Lists the user's tickets. The constructor inflates a list layout, casts the loaded result to a
 * list of tickets and wraps each one in a TicketHistoryBox for a VerticalListAdapter. Tapping a
 * row finds its box through the row view's tag and calls its click, which opens that ticket's
 * chat. A null or mistyped result returns early, leaving the list with no adapter or click
 * listener.
 */
package calmevan.bigbusiness.UI.standart.ticket;

import android.graphics.Point;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.standart.components.VerticalListAdapter;
import calmevan.bigbusiness.UI.test.PBox;
import calmevan.bigbusiness.game.BigBusinessActivity;

import ru.calmevan.zendesk.operation.ZendeskOperationResult;
import ru.calmevan.zendesk.ticket.ZendeskTicket;

public class TicketHistory extends RelativeLayout {
	private Point mSize;
	private ListView List;
	private ArrayList<PBox> Boxes;
	private VerticalListAdapter Adapter;
	public TicketHistory(Point mSize,ZendeskOperationResult reply) {
		super(BigBusinessActivity.getInstance());
		this.mSize=mSize;
		inflate(BigBusinessActivity.getInstance(), R.layout.templist, this);
		List=(ListView) findViewById(R.id.List);
		ArrayList<ZendeskTicket> tickets=null;
		try{
			tickets=((ArrayList<ZendeskTicket>)reply.getResult());
			if(tickets==null)
				return;
		}catch(ClassCastException ex)
		{
			Log.e("Tickets","",ex);
			return;
		}	
		Boxes=new ArrayList<PBox>();
		for(int i=0;i<tickets.size();i++)
		{
			Boxes.add(new TicketHistoryBox(tickets.get(i),this.mSize));
		}
		Adapter=new VerticalListAdapter(BigBusinessActivity.getInstance(), Boxes);
		List.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(	 
					android.widget.AdapterView<?> parent, View view,
					int position, long id) {

				((TicketHistoryBox)view.getTag()).click();
				}
			
		});
		List.setAdapter(Adapter);
	}
	
}
