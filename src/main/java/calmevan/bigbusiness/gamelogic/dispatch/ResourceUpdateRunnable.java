/*
 * Brings the HUD's experience, population and money in line with UserData after a resource change.
 * It uses the shared ResourceDispatcher counts of amounts dropped on the map but not yet claimed.
 * For a placed building, each positive difference becomes a collectible award that stays in the
 * on-map count until claimed. Otherwise, and for codes 2 and 3, UserData minus the on-map amount
 * goes straight to the HUD. Code 2 also schedules the level-up window and sends the new level to
 * network services.
 */
package calmevan.bigbusiness.gamelogic.dispatch;

import static calmevan.bigbusiness.gamelogic.dispatch.ResourceDispatcher.experienceOnMap;
import static calmevan.bigbusiness.gamelogic.dispatch.ResourceDispatcher.money1OnMap;
import static calmevan.bigbusiness.gamelogic.dispatch.ResourceDispatcher.populationOnMap;

import android.util.Log;

import com.calmevan.network.sales.Sales;
import com.calmevan.network.offer.OfferWall;
import com.calmevan.network.server.StatsClient;

import java.util.concurrent.atomic.AtomicBoolean;

import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.UI.HUD.windows.LevelUp.LevelUpWindow;
import calmevan.bigbusiness.objects.DropType;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.PlacedBuilding;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.isoandengine.utils.iso.Point2D;

final class ResourceUpdateRunnable implements Runnable {
    
    private final int type;
    private final Object payload;
    
    ResourceUpdateRunnable(int ty, Object pa) {
        type = ty;
        payload = pa;
    }

    public synchronized void run() {
	    
	    Log.d("BBLog", "=========================================");
	    Log.d("BBLog", "============ HANDLER ====================");
	    Log.d("BBLog", "Experience on map = " + experienceOnMap);
	    Log.d("BBLog", "Population on map = " + populationOnMap);
	    Log.d("BBLog", "Money1 on map = " + money1OnMap);
        switch (type) {
            case 1: {
            	
                // Awards are dropped only when events are posted rather than run immediately. With
                // another payload or in immediate mode, the HUD is simply set to the reconciled
                // totals.
                if (payload != null && payload instanceof PlacedBuilding &&
                		EventDispatcher.immediate == false) {
                	
                	int dExp;
                	int dPopulation;
                	int dMoney1;
                	final PlacedBuilding building = (PlacedBuilding)payload;
                	
                	// Each delta is what UserData holds beyond what the HUD shows plus what
                	// already waits on the map. For example, exp 500, HUD 420 and 30 on the map
                	// gives an award of 50.
                	dExp = UserData.getInstance().getExp() - StandardHud.getInstance().getExp() - experienceOnMap;
                	// During a friend session population is not compared and no population award
                	// is made.
                	if(!BigBusinessActivity.getInstance().hasFriendSession()) {
                		UserMap.getInstance().refreshPopulation();
	                	dPopulation = UserData.getInstance().getPopulation()
	            			- StandardHud.getInstance().getPopulation()
	            			- populationOnMap;
                	} else {
                		dPopulation = 0;
                	}
                	dMoney1 = UserData.getInstance().getMoney1() - StandardHud.getInstance().getMoney1() - money1OnMap;
                    
                    // Uses the same point as the awards: building position minus its element's
                    // position, plus one per axis, in screen coordinates.
                    Sales.getNonExecutedSale(new Point2D(building.getPosition()).subtract(building.getElement().getPosition()).add(Point2D.ONE).toScreen());

                    if(dExp > 0) {
                        // Each award gets its own claim flag, so its amount leaves the on-map
                        // count once.
                        final AtomicBoolean claimed = new AtomicBoolean(false);
                        
                        // The count rises before the award is created, so HUD updates keep leaving
                        // this amount out until AddRes subtracts it.
                        experienceOnMap += dExp;
                        	
                            Log.d("BBLog", "Experience += dExp " + experienceOnMap);
        		            new ExperienceAward(new Point2D(building.getPosition()).subtract(building.getElement().getPosition()).add(Point2D.ONE).toScreen(), dExp, DropType.EXP, claimed, dExp);
                    }
                    if(dPopulation > 0) {
                        final AtomicBoolean claimed = new AtomicBoolean(false);
                        populationOnMap += dPopulation;
                        Log.d("BBLog", "Population += dPopulation " + populationOnMap);
        		        new PopulationAward(new Point2D(building.getPosition()).subtract(building.getElement().getPosition()).add(Point2D.ONE).toScreen(), dPopulation, DropType.PEOPLE, claimed, dPopulation);
                    }
                    if(dMoney1 > 0) {
                        final AtomicBoolean claimed = new AtomicBoolean(false);
                        money1OnMap += dMoney1;
            		    Log.d("BBLog", "Money1 += dMoney1 " + money1OnMap);
        		        new MoneyAward(new Point2D(building.getPosition()).subtract(building.getElement().getPosition()).add(Point2D.ONE).toScreen(), dMoney1, DropType.MONEY, claimed, dMoney1);
                    } else {
        			    // With no money award, the HUD money is set directly, which also covers
        			    // money that went down.
        			    StandardHud.getInstance().moneyUpdate(UserData.getInstance().getMoney1() - money1OnMap);
                    }

                    // Feeds the HUD's own current population back to populationUpdate rather than
                    // a value from UserData.
                    StandardHud.getInstance().populationUpdate(StandardHud.getInstance().getPopulation());
                } else {
        		    StandardHud.getInstance().experienceUpdate(UserData.getInstance().getExp() - experienceOnMap);
        		    UserMap.getInstance().refreshPopulation();
        		    StandardHud.getInstance().populationUpdate(UserData.getInstance().getPopulation()
            			       - populationOnMap);
        		    StandardHud.getInstance().moneyUpdate(UserData.getInstance().getMoney1() - money1OnMap);
                    
                }
                break;
            }
			case 2: {
				StandardHud.getInstance().experienceUpdate(UserData.getInstance().getExp()
	        			- experienceOnMap);
	        	StandardHud.getInstance().moneyUpdate(UserData.getInstance().getMoney1()
	        		       - money1OnMap);
                // The level-up window opens one second later through LevelUpTask, which posts it
                // to the UI thread.
                LevelUpWindow.LevelUpTimer.schedule(new LevelUpTask(), 1000);
                // Each network call has its own try, so a failure in one does not stop the later
                // ones.
                try{
                	OfferWall.sendLevelUp(UserData.getInstance().getLevel());
        			// Level 4 also triggers the offer manager's effective event, and sales load
        			// only above level 4.
        			if(UserData.getInstance().getLevel() == 4)
        				OfferWall.offerManager.sendEventEffective();
                } catch(Exception ex) {}
                try{
                	StatsClient.sendProgress(UserData.getInstance().getLevel());	
                } catch(Exception ex) {}
                try {
                	if(UserData.getInstance().getLevel() > 4)
                	    Sales.loadSales();
                } catch (Exception ex) {}
				break;
			}
			case 3: {
        	    // Code 3 refreshes only the money shown.
        	    StandardHud.getInstance().moneyUpdate(UserData.getInstance().getMoney1()
	       		       - money1OnMap);
				break;
			}
	    }   
    }
}
