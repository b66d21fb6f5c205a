/*
 * Holds one sale offer. It has a SaleTypes code, lists of SaleElements, a duration in seconds and
 * an end stamp stime in game-time seconds, where 0 means not started. takeSale starts the timer
 * and shows a type-specific announcement, and getTimeLeft and expired read the stamp against
 * GameTimer. writeWinningObjects can attach an optional prize, and addElement then counts
 * collected elements toward per-element targets. isWinner compares the counts with the targets,
 * and onWin pays the reward, shows a congratulation window on the UI thread and carries surplus
 * counts forward.
 */
package com.calmevan.network.sales;


import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

import calmevan.bigbusiness.UI.HUD.hudStandart.HudLogic;
import calmevan.bigbusiness.UI.HUD.windows.Bank.CurrencyWindow;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindow;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowButton;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowHandler;
import calmevan.bigbusiness.UI.standart.ShareWindow.ShareWindow;
import calmevan.bigbusiness.UI.standart.Warehouse.StorageWindow;
import calmevan.bigbusiness.objects.ItemDrop;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.GameTimer;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.gamelogic.elements.ElementTable;
import calmevan.bigbusiness.locale.LocaleManager;

import org.json.JSONArray;

import org.anddev.andengine.util.path.Point;

public class Sale implements Serializable {
	private static final long serialVersionUID = 1L;

	protected int type;
	/**
	 * Length of the sale in seconds, added to the current elapsed time when the sale starts.
	 */
	protected int duration;
	/**
	 * Absolute elapsed-time second at which the sale ends; 0 means it has not been taken.
	 */
	protected int stime;

	protected ArrayList<SaleElement> elems;
	protected ArrayList<SaleElement> elemsAdditional;

	protected Object other;

	/**
	 * Prize rewards, of which at least one must be nonzero for hasPresent to hold.
	 */
	protected int winElem;
	protected int winMoney1;
	protected int winMoney2;
	/**
	 * Cached result of the last isWinner call, reset by onWin.
	 */
	protected boolean winner;

	// element number -> count required to win
	protected Map<Integer, Integer> winData;
	// element number -> count collected so far
	protected Map<Integer, Integer> winCurrentData;

	public Sale() {
		this.elems = new ArrayList<SaleElement>();
		this.elemsAdditional = new ArrayList<SaleElement>();
	}

	/**
	 * Element numbers are ':'-separated and non-numeric tokens are skipped, e.g. "4:x:9" gives 4
	 * and 9. minutes = 10 gives 600 seconds. stime stays 0 until takeSale.
	 */
	public Sale(String elemNums, String additionalElemNums, int minutes, int type) {
		this.elems = new ArrayList<SaleElement>();
		this.elemsAdditional = new ArrayList<SaleElement>();
		String[] split = elemNums.split(":");
		for (int i = 0; i < split.length; i++) {
			try {
				elems.add(new SaleElement(Integer.parseInt(split[i])));
			} catch (Exception e) {
			}
		}
		split = additionalElemNums.split(":");
		for (int i = 0; i < split.length; i++) {
			try {
				elemsAdditional.add(new SaleElement(Integer.parseInt(split[i])));
			} catch (Exception e) {
			}
		}
		this.duration = minutes * 60;
		this.type = type;
	}

	public Sale(JSONArray afterPrices1, JSONArray afterPrices2, JSONArray num, int minutes, int type) {
		this.elems = new ArrayList<SaleElement>();
		this.elemsAdditional = new ArrayList<SaleElement>();
		// Entries are paired by index and counted by num; an index missing from afterPrices1 or afterPrices2 drops
		// that entry. A SET sale starts its timer at once.
		for (int i = 0; i < num.length(); i++) {
			try {
				elems.add(new SaleElement(afterPrices1.getInt(i), afterPrices2.getInt(i), num.getInt(i)));
			} catch (Exception e) {
			}
		}
		this.duration = minutes * 60;
		if (type == SaleTypes.SALE_TYPE_SET)
			this.stime = GameTimer.getElapsedTime() + duration;
		this.type = type;
	}

	/**
	 * Works like the previous constructor, but each entry also needs beforePrices1 and
	 * beforePrices2 at the same index or it is dropped.
	 */
	public Sale(JSONArray afterPrices1, JSONArray afterPrices2, JSONArray num, JSONArray beforePrices1, JSONArray beforePrices2, int minutes, int type) {
		this.elems = new ArrayList<SaleElement>();
		this.elemsAdditional = new ArrayList<SaleElement>();
		for (int i = 0; i < num.length(); i++) {
			try {
				elems.add(new SaleElement(afterPrices1.getInt(i), afterPrices2.getInt(i), num.getInt(i), beforePrices1.getInt(i), beforePrices2.getInt(i)));
			} catch (Exception e) {
			}
		}
		this.duration = minutes * 60;
		if (type == SaleTypes.SALE_TYPE_SET)
			this.stime = GameTimer.getElapsedTime() + duration;
		this.type = type;
	}

	/**
	 * Has a return type, so this is an ordinary method that does nothing, not a constructor.
	 */
	public void Sale() {
	}

	public void addElem(int after1, int after2, int num) {
		elems.add(new SaleElement(after1, after2, num));
	}

	public void addElem(int after1, int after2, int num, int before1, int before2) {
		elems.add(new SaleElement(after1, after2, num, before1, before2));
	}
	
	/**
	 * Does nothing without a prize. The id must already be a key of winCurrentData, because a
	 * missing key yields null, which cannot be unboxed for the addition.
	 */
	public void addElement(int id) {
		if (!hasPresent())
			return;
		winCurrentData.put(id, winCurrentData.get(id) + 1);
	}

	/**
	 * Is true only strictly after the end second, and is never true before takeSale has set stime.
	 */
	public boolean expired() {
		if (stime == 0)
			return false;
		if (GameTimer.getElapsedTime() > stime)
			return true;
		return false;
	}

	public int getDuration() {
		return duration;
	}

	public ArrayList<SaleElement> getElems() {
		return elems;
	}

	public ArrayList<SaleElement> getElemsAdditional() {
		return elemsAdditional;
	}

	/**
	 * Uses paths under "UI/", whereas takeSale uses the same files without that prefix. Returns
	 * null for SET, MONEY_DISCOUNT and any unlisted type.
	 */
	public String getImg() {
		String img = null;
		switch (type) {
			case SaleTypes.SALE_TYPE_ONE:
				img = "UI/images/collections/1/" + "s1.png";
				break;
			case SaleTypes.SALE_TYPE_SET_DISCOUNT:
				img = "UI/images/collections/1/" + "s4.png";
				break;
			case SaleTypes.SALE_TYPE_ONE_DISCOUNT:
				img = "UI/images/collections/1/" + "s5.png";
				break;
			case SaleTypes.SALE_TYPE_X2:
				img = "UI/images/collections/1/" + "s2.png";
				break;
			case SaleTypes.SALE_TYPE_X3:
				img = "UI/images/collections/1/" + "s3.png";
				break;
		}
		return img;
	}

	/**
	 * Caps stime to at most duration ahead of now and writes the cap back. With elapsed 1000,
	 * stime 5000 and duration 3600, stime becomes 4600 and 3600 is returned.
	 */
	public int getTimeLeft() {
		if (stime == 0)
			return Integer.MAX_VALUE;
		if (stime - GameTimer.getElapsedTime() > duration)
			stime = GameTimer.getElapsedTime() + duration;
		return (stime - GameTimer.getElapsedTime());
	}

	public int getType() {
		return type;
	}

	public Map<Integer, Integer> getWinCurrentData() {
		return winCurrentData;
	}

	public Map<Integer, Integer> getWinData() {
		return winData;
	}

	public Integer getWinElem() {
		return winElem;
	}

	public Integer getWinMoney1() {
		return winMoney1;
	}

	public Integer getWinMoney2() {
		return winMoney2;
	}

	/**
	 * Holds only after writeWinningObjects has run with a nonzero reward and a non-null array,
	 * since that call creates both maps.
	 */
	public boolean hasPresent() {
		if ((winMoney1 != 0 || winMoney2 != 0 || winElem != 0) && winData != null && winCurrentData != null)
			return true;
		return false;
	}

	/**
	 * Every collected key must have a target and a count at least equal to it. For example,
	 * targets {4:3, 9:1} with counts {4:3, 9:0} give false.
	 */
	public boolean isWinner() {
		if (!hasPresent())
			return false;
		boolean isWinner = true;
		for (Map.Entry<Integer, Integer> entry : winCurrentData.entrySet())
			if (winData.get(entry.getKey()) == null || (entry.getValue() < winData.get(entry.getKey())))
				isWinner = false;
		winner = isWinner;
		return winner;
	}

	public void onSaleEnd() {
	};

	public void onWin() {
		if (!hasPresent())
			return;
		// Both money rewards are added even when one of them is zero.
		UserData.getInstance().setMoney1Safe(UserData.getInstance().getMoney1() + winMoney1);
		UserData.getInstance().setMoney2Safe(UserData.getInstance().getMoney2() + winMoney2);
		// Only a positive element id is stored and saved, while the window choice below tests for
		// any nonzero id.
		if (winElem > 0) {
			UserMap.getInstance().addToStore(ElementTable.getInstance().getElement(winElem));
			UserData.getInstance().save();
		}
		final ArrayList<CustomWindowButton> list = new ArrayList<CustomWindowButton>();
		if (winElem != 0) {
			list.add(CustomWindowButton.DEFAULT(LocaleManager.localize("toStorage")));
			// Windows are built on the UI thread because onWin may be called from another thread.
			BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					CustomWindow.create(LocaleManager.localize("Congratulation"),
							LocaleManager.localize("saleOfferPassed").replace("@?", ElementTable.getInstance().getElement(winElem).getName()), list,
							new CustomWindowHandler() {
								@Override
								public void tap(int id) {
									StorageWindow.getInstance().show();
								}
							});
				}
			});
		} else {
			list.add(CustomWindowButton.DEFAULT(LocaleManager.localize("Thanks")));
			BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Money2 is shown only when money1 is zero; otherwise only money1 appears.
					CustomWindow.create(
							LocaleManager.localize("Congratulation"),
							LocaleManager.localize("saleMoneyPassed").replace(
									"@?",
									winMoney1 == 0 ? winMoney2 + "<img src='images/icons/money2.png'/>" : winMoney1
											+ "<img src='images/icons/money1.png'/>"), list, new CustomWindowHandler() {
								@Override
								public void tap(int buttonId) {
								}
							});
				}
			});
		}
		// Surplus counts carry forward and are floored at zero, so a count of 5 with a target of 3
		// leaves 2.
		winner = false;
		for (Map.Entry<Integer, Integer> entry : winCurrentData.entrySet())
			winCurrentData.put(entry.getKey(), Math.max(entry.getValue() - winData.get(entry.getKey()), 0));
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setElems(ArrayList<SaleElement> set) {
		this.elems = set;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * The AtomicBoolean belongs to a single drop, so repeated AddRes calls on that drop start the
	 * sale only once.
	 */
	public void showDrop(final Point point) {
		BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final AtomicBoolean taken = new AtomicBoolean(false);
				new ItemDrop(point, Sale.this) {
					@Override
					public void AddRes() {
						if (taken.get())
							return;
						taken.set(true);
						Sale.this.takeSale();
					}
				};
			}
		});
	}

	public void takeSale() {
		// Returns early once the sale has started, so taking it again neither restarts nor extends
		// the timer.
		if (stime != 0)
			return;
		stime = GameTimer.getElapsedTime() + duration;
		// The share panel is refreshed right after stime is set, before the announcement window
		// opens.
		HudLogic.getInstance().updateSharePanel();
		ArrayList<CustomWindowButton> list = new ArrayList<CustomWindowButton>();
		list.add(CustomWindowButton.DEFAULT(LocaleManager.localize("Thanks")));
		String title, msg, img;
		CustomWindowHandler handler;
		switch (type) {
			case SaleTypes.SALE_TYPE_ONE:
				title = LocaleManager.localize("offerBigSaleFoundHeader");
				msg = LocaleManager.localize("offerSingleFoundMessage");
				img = "images/collections/1/s1.png";
				handler = new CustomWindowHandler() {
					@Override
					public void tap(int buttonId) {
					}
				};
				break;
			case SaleTypes.SALE_TYPE_SET_DISCOUNT:
				title = LocaleManager.localize("offerBigSaleFoundHeader");
				msg = LocaleManager.localize("offerSingleFoundHeader");
				img = "images/collections/1/s4.png";
				handler = new CustomWindowHandler() {
					@Override
					public void tap(int buttonId) {
						// Finds this sale's key in Sales.getSales() by equals and opens the share
						// window for that key.
						for (Map.Entry<String, Sale> entry : Sales.getSales().entrySet()) {
							if (entry.getValue().equals(Sale.this)) {
								ShareWindow.getInstance().showWindow(entry.getKey());
								break;
							}
						}
					}
				};
				break;
			case SaleTypes.SALE_TYPE_ONE_DISCOUNT:
				title = LocaleManager.localize("offerSingleSaleFoundHeader");
				msg = LocaleManager.localize("offerSingleSaleFoundMessage");
				img = "images/collections/1/s5.png";
				handler = new CustomWindowHandler() {
					@Override
					public void tap(int buttonId) {
					}
				};
				break;
			case SaleTypes.SALE_TYPE_X2:
				title = LocaleManager.localize("offerX2FoundHeader");
				msg = LocaleManager.localize("offerX2FoundMessage");
				img = "images/collections/1/s2.png";
				handler = new CustomWindowHandler() {
					@Override
					public void tap(int buttonId) {
						new CurrencyWindow().show();
					}
				};
				break;
			case SaleTypes.SALE_TYPE_X3:
				title = LocaleManager.localize("offerX3FoundHeader");
				msg = LocaleManager.localize("offerX3FoundMessage");
				img = "images/collections/1/s3.png";
				handler = new CustomWindowHandler() {
					@Override
					public void tap(int buttonId) {
						new CurrencyWindow().show();
					}
				};
				break;
			// SET, MONEY_DISCOUNT and any other code reuse the x3 text and image with a handler
			// that does nothing.
			default:
				title = LocaleManager.localize("offerX3FoundHeader");
				msg = LocaleManager.localize("offerX3FoundMessage");
				img = "images/collections/1/s3.png";
				handler = new CustomWindowHandler() {
					@Override
					public void tap(int buttonId) {
					}
				};
				break;
		}
		CustomWindow.create(title, msg, list, handler, img, 1);
	}

	/**
	 * Returns without change when every reward is zero or objects is null. Otherwise objects[i]
	 * becomes the target for the element number at elems[i], and entries beyond elems are skipped
	 * by the catch. A repeat call replaces both maps, so all counts restart at zero.
	 */
	public void writeWinningObjects(JSONArray objects, int winElem, int winMoney1, int winMoney2) {
		if ((winElem == 0 && winMoney1 == 0 && winMoney2 == 0) || objects == null || objects.equals(""))
			return;
		winData = new TreeMap<Integer, Integer>();
		winCurrentData = new TreeMap<Integer, Integer>();
		for (int i = 0; i < objects.length(); i++) {
			try {
				winData.put(elems.get(i).elemNum, objects.getInt(i));
				winCurrentData.put(elems.get(i).elemNum, 0);
			} catch (Exception e) {
			}
		}
		// Rewards are stored only after the maps exist, so hasPresent cannot hold while the maps
		// are null.
		this.winElem = winElem;
		this.winMoney1 = winMoney1;
		this.winMoney2 = winMoney2;
	}
}
