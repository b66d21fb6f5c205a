/*
 * Which bubble an AutoObj shows: resource frame or progress bar.
 */
package calmevan.bigbusiness.traffic;

enum AutoState{
	Resource,
	Progress;
}
