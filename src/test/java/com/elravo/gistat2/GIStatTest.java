/*
 * Checks that a social-post event made while the server base points at a port where nothing
 * listens stays queued. After onSuspend, the object that b.a returns for SHARE_REQUEST must be a
 * GIStatRequestStorage holding exactly one request, with m=sp and p1=quest.
 */
package com.elravo.gistat2;

import static org.junit.Assert.assertTrue;

import com.calmevan.network.NetworkConfig;
import com.calmevan.network.standin.StandInServer;
import com.elravo.a.b;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GIStatTest {
	@Test
	public void anEventStaysQueuedAndIsKeptWhileTheServerCannotBeReached() throws Exception {
		StandInServer.start();
		String base = NetworkConfig.serverBase;
		NetworkConfig.serverBase = "http://127.0.0.1:1";
		try {
			GIStat.init(RuntimeEnvironment.getApplication(), 7, "secret");
			GIStat.socialNetworkPost("fb", "quest");
			GIStat.onSuspend();
			GIStatRequestStorage kept = (GIStatRequestStorage) b.a(RuntimeEnvironment.getApplication(), GIStat.SHARE_REQUEST);
			assertTrue(kept.toString(), kept.size() == 1 && kept.peek().contains("m=sp") && kept.peek().contains("p1=quest"));
		} finally {
			NetworkConfig.serverBase = base;
		}
	}
}
