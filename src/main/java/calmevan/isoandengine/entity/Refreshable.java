/*
 * Declares a single refresh callback that every GameObject must provide.
 */
package calmevan.isoandengine.entity;

public interface Refreshable
{
	void refresh();
}
