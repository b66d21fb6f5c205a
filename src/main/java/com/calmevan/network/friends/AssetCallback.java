/*
 * Receives a loaded asset's file name and payload, then a completion signal.
 */
package com.calmevan.network.friends;

public interface AssetCallback {
	void onAssetLoaded(String assetFileName, Object pData);

	void onFinished();
}
