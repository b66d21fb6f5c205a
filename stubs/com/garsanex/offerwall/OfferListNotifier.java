package com.garsanex.offerwall;

import java.util.ArrayList;

/** Stands in for the offer-wall SDK's callback that receives the offer list. */
public interface OfferListNotifier
{
	void getOfferListResponse(ArrayList<OfferObj> offers, ArrayList<TransactionObj> transactions);

	void getOfferListResponseFailed(String msg);
}
