package de.gardanix.clientv1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeypadTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void withoutTokenLoginOpensAndLeavingItClosesTheApp() {
		MainActivity main = host.start();
		LoginFormActivity login = host.next(main, LoginFormActivity.class);
		login.finish();
		host.giveResult(login, main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void keysTypeDigitsAndPlusAndDeleteRemovesTheLast() {
		host.start();
		host.type("+4912");
		assertEquals("+4912", host.main.getPhoneText());
		host.key(11);
		assertEquals("+491", host.main.getPhoneText());
	}
}
