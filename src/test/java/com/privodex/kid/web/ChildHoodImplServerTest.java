/*
 * Checks registration and login end to end: ChildHoodImpl sends the requests to the Backend
 * server, started once for the class, and parses its replies into beans. A new address registers
 * once, a second registration with the same address is refused, and login succeeds only with the
 * right password.
 */
package com.privodex.kid.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.privodex.kid.Jobs;
import com.privodex.kid.bean.Member_Login_Action_Bean;
import com.privodex.kid.bean.Member_Reg_Action_Bean;

/** The web layer reaches the stand-in server (stubs/server) and parses its replies. */
@RunWith(RobolectricTestRunner.class)
public class ChildHoodImplServerTest {

	@BeforeClass
	public static void startServer() {
		// Backend.start returns at once when the server is already running in this JVM, so other
		// test classes may have started it first.
		stub.Backend.start();
	}

	@Test
	public void registerThenLogIn() throws Exception {
		Map<String, File> files = new HashMap<String, File>();
		// The picture goes in the multipart part named "photo".
		files.put("photo", Jobs.png(8, 8, 0));
		// Eight random characters make an address no earlier run has registered, even if the
		// server kept its data.
		String email = "t" + UUID.randomUUID().toString().substring(0, 8) + "@sample-site.example";
		ChildHoodImpl impl = new ChildHoodImpl();

		List<Member_Reg_Action_Bean> reg = impl.GetMember_Reg_Action(email, "secret1", files, "测试宝宝", "1",
				"你好", "2012-01-01");
		assertEquals("success", reg.get(0).getStatus());
		assertNotEquals("success",
				impl.GetMember_Reg_Action(email, "other", files, "又一个", "0", "", "2012-01-01").get(0).getStatus());

		Member_Login_Action_Bean ok = impl.GetMember_Login_Action(email, "secret1").get(0);
		assertEquals("success", ok.getStatus());
		// A successful login carries the member's id and the nickname given at registration.
		assertFalse(ok.getMember_id().isEmpty());
		assertEquals("测试宝宝", ok.getNickname());

		assertNotEquals("success", impl.GetMember_Login_Action(email, "wrong").get(0).getStatus());
	}
}
