package calmevan.bigbusiness.map;

/**
 * Building status of the map scene
 */
public enum BuildStatus {

	/**
	 * No building currently
	 */
	BUILDSTATUS_NO,
	/**
	 * Placing objects on land
	 */
	BUILDSTATUS_LAND,
	/**
	 * A building is being placed or moved
	 */
	BUILDSTATUS_BUILD;
}
