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
	private static boolean received(String part) {
		for (String request : StandInServer.getRequests())
			if (request.startsWith("/gistat/") && request.contains(part))
				return true;
		return false;
	}

	@Test
	public void aLevelUpIsQueuedAndSentToTheStatisticsServer() throws Exception {
		StandInServer.start();
		GIStat.init(RuntimeEnvironment.getApplication(), 7, "secret");
		GIStat.levelUp(5);
		for (int i = 0; i < 100 && !received("m=lu"); i++)
			Thread.sleep(50);
		assertTrue(StandInServer.getRequests().toString(), received("m=lu") && received("p0=5") && received("ak=7"));
	}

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
