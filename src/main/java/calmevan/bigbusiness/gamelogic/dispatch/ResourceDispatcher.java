package calmevan.bigbusiness.gamelogic.dispatch;

/**
 * Amounts already flying on the map as drops and not yet picked up. The HUD shows the user's
 * values minus these; a drop subtracts its share when it is collected.
 */
final class ResourceDispatcher {

    static int experienceOnMap = 0;
    static int money1OnMap = 0;
    static int populationOnMap = 0;

}
