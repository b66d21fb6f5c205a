/*
 * An empty interface that declares no methods or constants.
 */
package com.calmevan.network;

public interface MarkerInterface
{
}
