/*
 * One item of a sale: an element number plus prices after and before the discount in two price
 * slots. The prices stay 0 when a constructor does not set them. toString gives only the element
 * number, e.g. "7".
 */
package com.calmevan.network.sales;

import java.io.Serializable;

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

	public SaleElement(int after1, int after2, int num) {
		elemNum = num;
		priceAfter1 = after1;
		priceAfter2 = after2;
	}

	public SaleElement(int after1, int after2, int num, int before1, int before2) {
		elemNum = num;
		priceAfter1 = after1;
		priceAfter2 = after2;
		priceBefore1 = before1;
		priceBefore2 = before2;
	}

	@Override
	public String toString() {
		return "" + elemNum;
	}
}
