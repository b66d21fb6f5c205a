/*
 * Holds the string keys for tutorial advisor messages, of the kind that AdvisorForWindows.show
 * passes through LocaleManager.localize.
 */
package calmevan.bigbusiness.UI.standart.advisor;

public class AdvisorSteps {

	
	
	public static final String STEP0 = "tutor_step0";

	/**
	 * Only STEP0 is final. These fields are public and non-final, so any code can reassign them at
	 * runtime.
	 */
	public static String Hello = "Tutorial_Hello";
	public static String Build_PowerPlant = "Tutorial_BuildPowerPlant";
	public static String WheatGrew = "Tutorial_WheatGrew";
	public static String BuyCar = "Tutorial_BuyCar";
	public static String CollectWheat = "Tutorial_CollectWheat";
	public static String SellWheat = "Tutorial_SellWheat";
	public static String GainFirstMoney="Tutorial_GainFirstMoney";
	public static String PlantWheatOnFarm="Tutorial_PlantWheatOnFarm";
	public static String GatherCitizens="Tutorial_GatherCitizens";
	public static String BuildMill="Tutorial_BuildMill";
	public static String SpeedUpBuilding="Tutorial_SpeedUpBuilding";
	public static String CongratulationMillBuilding="Tutorial_CongratulationMillBuilding";
	public static String MakeFlour="Tutorial_MakeFlour";
	public static String Finish="Tutorial_tutorFinish";
	/**
	 * Here the field name and the key differ: MakeFlourComplete holds the pastry key.
	 */
	public static String MakeFlourComplete="Tutorial_ProducePastry";
}
