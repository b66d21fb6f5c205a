/*
 * Maps the status of a failed game operation to a localized popup, some of which carry a button
 * that opens the bank, shop or garage or buys missing resources. The check entry points branch on
 * the status string and read the result's payload as the type each status implies: a currency, a
 * car, an element, a contract list or a resource list. Popups go through the showStatus overloads,
 * which fill in a default OK button and a no-op handler before reaching CustomWindow. Button
 * handlers that buy something pass their own result back into check, so follow-up failures are
 * reported the same way.
 */
package calmevan.bigbusiness.UI.HUD;

import android.util.Log;

import java.util.ArrayList;

import calmevan.bigbusiness.UI.HUD.windows.Contracts.ContractsWindow;
import calmevan.bigbusiness.UI.HUD.windows.administration.AdministrationWindow;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindow;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowButton;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowHandler;
import calmevan.bigbusiness.UI.HUD.windows.garage.GarageWindow;
import calmevan.bigbusiness.UI.standart.Shop.ShopWindow;
import calmevan.bigbusiness.UI.standart.transaction.TransactionWindow;
import calmevan.bigbusiness.objects.ItemDrop;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.buildings.BuildMenuType;
import calmevan.bigbusiness.gamelogic.model.cars.Car;
import calmevan.bigbusiness.gamelogic.economy.EconomyTable;
import calmevan.bigbusiness.gamelogic.elements.Element;
import calmevan.bigbusiness.gamelogic.e.goods.ResourceCount;
import calmevan.bigbusiness.gamelogic.e.goods.Contract;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.gamelogic.logic.MapResourceManager;
import calmevan.bigbusiness.gamelogic.logic.GameLogic;
import calmevan.bigbusiness.gamelogic.logic.OperationResult;
import calmevan.bigbusiness.gamelogic.model.MoneyType;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.utils.BBLog;

/**
 * Turns a failed OperationResult into a popup for the player. Statuses are matched as exact strings,
 * so each text here must equal the status that produced the result.
 */
public class StatusChecker
{
	
	/**
	 * Same as the three-argument check with no follow-up block; addString is only read by the
	 * "Maximum value is surpassed" branch.
	 */
	public static void check(OperationResult result, String addString)
	{
		check(result, addString, null);
	}
	
	
	/**
	 * Does nothing visible on success; otherwise only the first matching status in the chain below
	 * opens a popup, and any status not listed falls through to a raw fallback popup. The block,
	 * when given, runs last in every case, whether the operation succeeded or failed.
	 */
	public static void check(OperationResult result, String addString, Runnable block)
	{
		if(!result.hasStatus("success"))
		{
			if (result.hasStatus("out of money"))
			{
				// One button, which opens the purchase screen for the currency that ran out.
				showStatus(LocaleManager.localize("notEnoughMoneyHeader"), LocaleManager
					.localize("notEnoughMoney"), CustomWindowButton
					.createList(CustomWindowButton.OK(LocaleManager.localize("toTheBank"))),
					new CustomWindowHandler()
					{
						
						@Override
						public void tap(int index)
						{
							// The result data must be a MoneyType here. Any other currency makes
							// the tap do nothing.
							if (((MoneyType) result.getPayload())
									== MoneyType.MONEY1)
							{
								TransactionWindow.getInstance().show(
										MoneyType.MONEY1);
							}
							else if (((MoneyType) result.getPayload())
									== MoneyType.MONEY2)
							{
								TransactionWindow.getInstance().show(
										MoneyType.MONEY2);
							}
						}
					});
				
			}
			else if (result.hasStatus("wrong level"))
			{
				showStatus(LocaleManager.localize("notEnoughExpHeader"), LocaleManager
						.localize("notEnoughExp"));
				

				
				
			}
			else if (result.hasStatus("wrong population"))
			{
				// ItemDrop.ForceUpAll runs before the popup is built.
				ItemDrop.ForceUpAll();
				// The "@?" placeholder gets the population needed for one more production object:
				// with 4 active objects the table is asked for 5.
				showStatus(LocaleManager
					.localize("notEnoughPopulationHeader"), LocaleManager
					.localize("notEnoughPopulation").replace(
						"@?",
						EconomyTable
							.getInstance()
							.getPopulationByProduction(
								UserMap.getInstance().getActiveObjects()
									.size() + 1)
							+ ""),
					CustomWindowButton
						.createList(CustomWindowButton.OK(LocaleManager
							.localize("toTheShop"))),
					new CustomWindowHandler()
					{
						
						@Override
						public void tap(int index)
						{
							// The shop is dismissed first and only shown again after the houses
							// tab has been set.
							ShopWindow
								.getInstance()
								.dismiss();
							ShopWindow
								.getInstance()
								.setActiveTab(
									BuildMenuType.BM_HOUSES
										.getId());
							ShopWindow
								.getInstance()
								.show();
						}
					});
			}
			else if (result.hasStatus("wrong power"))
			{
				showStatus(LocaleManager
					.localize("notEnoughEnergyHeader"), LocaleManager
					.localize("notEnoughEnergy"));
				
			}
			else if (result.hasStatus("wrong ecology"))
			{
				// Same +1 lookup as the population branch, but through getEconomyByProduction.
				showStatus(LocaleManager
					.localize("notEnoughEcologyHeader"), LocaleManager
					.localize("notEnoughEcology")
					.replace(
						"@?",
						EconomyTable
							.getInstance()
							.getEconomyByProduction(
								UserMap.getInstance().getActiveObjects()
									.size() + 1)
							+ ""));
			}
			else if (result
				.hasStatus("Maximum value is surpassed"))
			{
				
				// addString fills the "@?" placeholder, so callers that can hit this status must
				// pass a non-null string, because String.replace throws on null. The null handler
				// selects the three-argument overload's single OK button.
				showStatus(LocaleManager.localize("buyImpossible"),
					LocaleManager
						.localize(
							"cantBuildMaxReached")
								.replace("@?",
									addString), null);
				
			}
			else if (result.hasStatus("no resources"))
			{ // need resources
				try
				{
					// index 1 holds the resource requirement that could not be met
					final ArrayList payload = (ArrayList) result
							.getPayload();
					// Collects only the shortfall of each contract input: an input needing 10 with
					// 4 in stock on the current land adds a ResourceCount of 6, and inputs already
					// covered are skipped. The list is used only for billing statistics after a
					// successful purchase.
					ArrayList<ResourceCount> needGoods = new ArrayList<ResourceCount>();
					for (int needCount = 0; needCount < ((Contract) payload
							.get(1)).getInputs()
							.size(); needCount++)
					{
						ResourceCount needGood = MapResourceManager
							.getInstance()
							.getAmount(
								((Contract) payload
									.get(1))
										.getInputs()
										.get(needCount)
									.getResource().getId(),
									UserMap.getInstance().getLand().getLandId());
						if (needGood.getCount() < ((Contract) payload
							.get(1)).getInputs().get(needCount).getCount())
						{
							needGoods.add(new ResourceCount(needGood
								.getResource(), ((Contract) payload
								.get(1)).getInputs().get(needCount)
									.getCount()
									- needGood.getCount()));
							
							
						}
					}
					
					
					// Price of the missing resources, shown on the buy button and reported to
					// billing.
					final int cost = GameLogic
						.countMissing(((Contract) payload
							.get(1)));
					// Buttons are OK (buy) at index 0 and Cancel at index 1.
					CustomWindow
						.create(
							LocaleManager.localize("attention"),
							LocaleManager.localize("notEnoughResources"),
							CustomWindowButton
								.createList(
									CustomWindowButton.OK(LocaleManager
										.localize(
											"buyNeedResources")
												.replace(
													"@?",
													cost
														+ "")),
									CustomWindowButton.CANCEL),
							new CustomWindowHandler()
							{
								
								@Override
								public void tap(
										final int index)
								{
									// The purchase and the window refreshes run on the UI thread;
									// Cancel, or any index other than 0, does nothing.
									BigBusinessActivity
										.getInstance()
										.runOnUiThread(
											new Runnable()
											{
												
												@Override
												public void run()
												{
													if (index == 0)
													{
														OperationResult res = GameLogic
															.buyMissingResources(((Contract) payload
																.get(1)));
														BBLog
															.GameLogicDebug("STATUUUUUS + "
																+ res
																	.toString());
														
														// A failed purchase is reported through the same
														// status popups.
														StatusChecker
															.check(
																res,
																null);
														// Both windows are refreshed whether or not the
														// purchase succeeded.
														ContractsWindow
															.updateContent();
														AdministrationWindow
															.updateContent();
														if (res
															.getStatus()
															.equals(
																"success"))
														{
															
															Log
																.d("Statistics",
																	"result Array: "
																			+ payload
																			+ " 0: "
																			+ payload
																				.get(0)
																			+ " 1: "
																			+ payload
																				.get(1));
															
															// Recorded only on success, with the cost shown to
															// the player and the per-resource shortfall computed
															// above.
															com.calmevan.network.bank.billing.BillingStats
																.addResourceEvent(
																	cost,
																	needGoods);
															
														}
													}
												}
											});

								}
							}, 2);
					
				}
				catch (Exception ex)
				{
					// A payload that is not a list with a Contract at index 1 throws inside the
					// try; the error is logged instead of propagating.
					BBLog.Error(ex);
				}
			}
			else if (result.hasStatus("day time error"))
			{
				showStatus(LocaleManager
					.localize("wrongDayTime"));
				
			}
			else if (result
				.hasStatus("no free production object"))
			{
				showStatus(LocaleManager
					.localize("notFreeProductionObjects"));
				
			}
			else if (result
				.hasStatus("no production object"))
			{
				showStatus(LocaleManager.localize("attention"), LocaleManager
					.localize(
						"notProductionObjects"),
					CustomWindowButton
						.createList(CustomWindowButton.OK(LocaleManager
							.localize("toTheShop"))),
					new CustomWindowHandler()
					{
						
						@Override
						public void tap(int index)
						{
							BigBusinessActivity
								.getInstance()
								.runOnUiThread(
									new Runnable()
									{
										@Override
										public void run()
										{
											// The payload Element selects the item to locate in
											// the factories tab before the shop opens.
											ShopWindow
												.getInstance()
												.findElem(
													BuildMenuType.BM_FACTORIES
														.getId(),
													((Element) result
														.getPayload()));
											
											ShopWindow
												.getInstance()
												.show();
										}
									});
						}
					});
			}
			else if (result
				.hasStatus("Car is not available"))
			{
				// The payload must be the Car whose name fills "@?"; the busy-carrier branch below
				// reads it the same way.
				showStatus(LocaleManager.localize("attention"), LocaleManager
					.localize(
						"haveNoLorryThisType")
							.replace(
								"@?",
								((Car) result
									.getPayload())
										.getName()),
					CustomWindowButton
						.createList(CustomWindowButton.OK(LocaleManager
							.localize("toTheGarage"))),
					new CustomWindowHandler()
					{
						
						@Override
						public void tap(int index)
						{
							GarageWindow.open();
						}
					});
			}
			else if (result
				.hasStatus("Carriers is busy"))
			{
				showStatus(LocaleManager.localize("attention"), LocaleManager
					.localize("haveNoFreeLorry")
					.replace(
						"@?",
						(((Car) result
							.getPayload())
								.getName())),
					CustomWindowButton
						.createList(CustomWindowButton.OK(LocaleManager
							.localize("toTheGarage"))),
					new CustomWindowHandler()
					{
						
						@Override
						public void tap(int index)
						{
							GarageWindow.open();
						}
					});
			}
			else if (result
				.hasStatus("wrong object state"))
			{
				// no message is shown for this status
				;
			}
			else if (result.hasStatus("wrong happy"))
			{
				showStatus(LocaleManager.localize("attention"), LocaleManager
					.localize("maxPopulationReached"),
					CustomWindowButton
						.createList(CustomWindowButton.OK(LocaleManager
							.localize("toTheShop"))),
					new CustomWindowHandler()
					{
						
						@Override
						public void tap(int index)
						{
							ShopWindow
								.getInstance()
								.setActiveTab(
									BuildMenuType.BM_ENTERTAINMENTS
										.getId());
							ShopWindow
								.getInstance()
								.show();
						}
					});
			}
			else if (result
				.hasStatus("no free store place"))
			{
				
				showStatus(LocaleManager
					.localize("haveNoFreeSpaceInStorage"));
			}
			else if (result
				.hasStatus("administration upgrade error"))
			{
				// The single button's label shows the Money1 price of the second object's next
				// level: at level 2 it reads the level-3 config.
				CustomWindow
					.create(
						LocaleManager.localize("attention"),
						LocaleManager
							.localize("errorAdministrationUpgrade"),
						CustomWindowButton
							.createList(CustomWindowButton.OK(LocaleManager
								.localize("popupUpgrade")
								.replace(
									"@?",
									""
											+ UserMap
												.getInstance()
												.getSecondObject()
												.getElement()
												.getConfig()
												.getLevel(UserMap
													.getInstance()
													.getSecondObject()
													.getLevelNumber() + 1)
												.getMoney1()),
								false)),
						new CustomWindowHandler()
						{
							
							@Override
							public void tap(int index)
							{
								if (index == 0)
								{
									// Pressing the button calls claimHappyBonus on the second
									// object and reports its result through check.
									OperationResult result = GameLogic
										.claimHappyBonus(UserMap
											.getInstance()
											.getSecondObject());
									
									StatusChecker
										.check(
											result,
											null);
									if (result
										.getStatus()
										.equals(
											"success"))
									{
										
									}
								}
							}
						}, 1);
			}
			else if (result
					.hasStatus("res upgrade error"))
			{
				StringBuilder errorText = new StringBuilder();
				errorText.append(LocaleManager.localize("resourcesNeededText"));
				errorText.append("\n");
				// The payload must be the list of resources still needed.
				ArrayList<ResourceCount> elements = (ArrayList<ResourceCount>)result.getPayload();
				
				// Each entry becomes "name - count" with the count in a red span, and a newline
				// separates entries but none follows the last; an empty list leaves only the
				// header and its newline.
				for (int i = 0;i<elements.size();i++)
				{
					errorText.append(elements.get(i).getResource().getName() + " - <span style='color:#990000;'>"
						+ elements.get(i).getCount()+"</span>");
					if (i != elements.size() - 1)
					{
						errorText.append("\n");
					}

				}
				CustomWindow
				.createAttention(errorText.toString());
			}
			else
			{
				// Shows the raw status string so an unmapped status still reaches the player.
				showStatus("Unchecked status",
					result.getStatus());
			}
		}
		if (null != block)
		{
			block.run();
		}
	}
	
	
	/**
	 * Popup with the localized "attention" header and a single OK button that does nothing.
	 */
	public static void showStatus(
		final String text)
	{
		showStatus(LocaleManager.localize("attention"), text,
			null, null);
	}
	
	private static void showStatus(
		final String name, final String text)
	{
		showStatus(name, text, null, null);
	}
	
	/**
	 * Base overload: a null button list becomes a single OK, and a null handler becomes a no-op,
	 * so CustomWindow never receives null for either.
	 */
	private static void showStatus(
		final String name,
		final String text,
		final ArrayList<CustomWindowButton> buttons,
		final CustomWindowHandler tap)
	{
		CustomWindow
			.create(
				name,
				text,
				buttons == null ? CustomWindowButton
					.createList(CustomWindowButton.OK)
					: buttons,
				tap == null ? new CustomWindowHandler()
				{
					@Override
					public void tap(
							int index)
					{
					}
				} : tap);
	}
	
	/**
	 * Without a handler only OK is offered; with one, OK and Cancel are both shown and the handler
	 * receives the tapped index.
	 */
	private static void showStatus(
		final String name, final String msg,
		final CustomWindowHandler tap)
	{
		showStatus(name, msg, tap == null ? CustomWindowButton
			.createList(CustomWindowButton.OK) : CustomWindowButton
			.createList(CustomWindowButton.OK, CustomWindowButton.CANCEL), tap);
	}
	
}
