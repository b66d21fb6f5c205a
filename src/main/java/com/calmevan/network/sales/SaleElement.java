package com.calmevan.network.sales;

import java.io.Serializable;

/**
 * One item of a sale. The price fields stay 0 unless passed in, and toString gives elemNum alone.
 */
public class SaleElement implements Serializable {
	private static final long serialVersionUID = 1L;

	public int priceAfter1;
	public int priceAfter2;
	public int priceBefore1;
	public int priceBefore2;
	public int elemNum;

	public SaleElement() {
	}

	public SaleElement(int num) {
		elemNum = num;
	}

	/**
	 * Argument order is after-price 1, after-price 2, then num, as the Sale constructors pass
	 * them.
	 */
	public SaleElement(int a1, int a2, int num) {
		elemNum = num;
		priceAfter1 = a1;
		priceAfter2 = a2;
	}

	public SaleElement(int a1, int a2, int num, int p1, int p2) {
		elemNum = num;
		priceAfter1 = a1;
		priceAfter2 = a2;
		priceBefore1 = p1;
		priceBefore2 = p2;
	}

	@Override
	public String toString() {
		String result = "" + elemNum;
		return result;
	}
}
