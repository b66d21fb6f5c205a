/*
 * A locally configured sale that becomes an x2 or x3 offer when taken. It keeps its own end stamp
 * and records, in whole game days, when the last sale ended. canBeThrown limits reuse to a window
 * after that end and after the last payment day. change() replaces the limits and both element
 * lists from a JSON config.
 */
package com.calmevan.network.sales;

import com.calmevan.network.bank.billing.PaymentProcessor;

import java.util.ArrayList;

import calmevan.bigbusiness.gamelogic.logic.GameTimer;

import org.json.JSONObject;

public class LocalSale extends Sale {
	private static final long serialVersionUID = 1L;
	private int lastDay;
	private int stime;
	private int interval;
	private int notPaid;

	public LocalSale() {
		super();
		// The duration is 86400 seconds, one day. The sale is allowed again for 3 days after it
		// ends and for 10 days after the last payment. Both lists get elements 1 to 5.
		this.duration = 60 * 24 * 60;
		this.interval = 3;
		this.elems = new ArrayList<SaleElement>();
		this.elemsAdditional = new ArrayList<SaleElement>();
		for (int i = 1; i < 6; i++) {
			elems.add(new SaleElement(i));
			elemsAdditional.add(new SaleElement(i));
		}
		// MIN_VALUE plus the interval stays below any non-negative day, so canBeThrown is false
		// until onSaleEnd first records a day.
		this.lastDay = Integer.MIN_VALUE;
		this.stime = 0;
		this.notPaid = 10;
	}

	public boolean canBeThrown() {
		if (stime == 0)
			return false;
		// Elapsed seconds are turned into whole days, so 200000 seconds is day 2.
		int day = GameTimer.getElapsedTime() / 24 / 60 / 60;
		// With lastDay 10 and interval 3, day 13 passes and day 14 fails; the payment check works
		// the same way with notPaid.
		if (lastDay + interval < day || notPaid + PaymentProcessor.lastPaymentDay < day)
			return false;
		return true;
	}

	public void change(JSONObject config) {
		try {
			// d, interval and notpaid are applied one by one, so a missing later key leaves the
			// earlier values changed and the element lists empty or partial.
			duration = config.getInt("d");
			interval = config.getInt("interval");
			notPaid = config.getInt("notpaid");
			elems = new ArrayList<SaleElement>();
			elemsAdditional = new ArrayList<SaleElement>();
			// The first ':' token is skipped, so "x:4:9" gives elements 4 and 9.
			String[] split = config.getString("m1").split(":");
			for (int i = 1; i < split.length; i++) {
				elems.add(new SaleElement(Integer.valueOf(split[i])));
			}
			split = config.getString("m2").split(":");
			for (int i = 1; i < split.length; i++) {
				elemsAdditional.add(new SaleElement(Integer.valueOf(split[i])));
			}
		} catch (Exception e) {
		}
	}

	public int getInterval() {
		return interval;
	}

	public int getLastDay() {
		return lastDay;
	}

	public int getNotPaid() {
		return notPaid;
	}

	@Override
	public int getTimeLeft() {
		if (stime == 0)
			return Integer.MAX_VALUE;
		// Unlike Sale.getTimeLeft, this is not clamped to duration.
		return (stime - GameTimer.getElapsedTime());
	}

	public boolean isOn() {
		return stime > 0;
	}

	@Override
	public void onSaleEnd() {
		stime = 0;
		lastDay = GameTimer.getElapsedTime() / 24 / 60 / 60;
	}

	@Override
	public void setDuration(int duration) {
		super.setDuration(duration);
	}

	@Override
	public void setElems(ArrayList<SaleElement> set) {
		super.setElems(set);
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public void setNotPaid(int notPaid) {
		this.notPaid = notPaid;
	}

	@Override
	public void takeSale() {
		// A coin flip picks the type before the base class chooses the matching announcement
		// window.
		if (Sales.getRandom().nextBoolean())
			this.type = SaleTypes.SALE_TYPE_X2;
		else
			this.type = SaleTypes.SALE_TYPE_X3;
		super.takeSale();
	}
}
