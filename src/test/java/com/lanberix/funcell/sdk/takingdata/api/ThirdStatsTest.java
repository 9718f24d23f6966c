/*
 * Checks that ThirdStats turns game calls into analytics reports, read back as messages under the
 * TalkingData log tag. Tests run in name order and share the static account set in b_. Each test
 * sees only its own log entries, and enable() turns reporting back on after every test.
 */
package com.lanberix.funcell.sdk.takingdata.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravalix.fanxian.FanXian;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// The account that tdgaSetAccount sets stays for the rest of the run: the test before it goes first.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class ThirdStatsTest {

	static List<String> reports() {
		return ShadowLog.getLogsForTag("TalkingData").stream().map(item -> item.msg).collect(Collectors.toList());
	}

	@After
	public void enable() {
		ThirdStats.setTalkingDataEnable(true);
	}

	/**
	 * With no account set yet, name and level changes produce no report.
	 */
	@Test
	public void a_accountFieldsBeforeAnAccountAreNotReported() {
		ThirdStats.tdgaSetAccountName("hero");
		ThirdStats.tdgaSetLevel(3);
		assertEquals(0, reports().size());
	}

	@Test
	public void b_gameReportsReachTheAnalytics() {
		// Setting up and then pausing the activity gives the first three entries: init, onResume
		// and onPause.
		Robolectric.buildActivity(FanXian.class).setup().pause();
		ThirdStats.tdgaSetAccount("u1");
		ThirdStats.tdgaSetAccountType(3);
		ThirdStats.tdgaSetAccountName("hero");
		ThirdStats.tdgaSetLevel(12);
		ThirdStats.tdgaSetGender(2);
		ThirdStats.tdgaSetAge(30);
		ThirdStats.tdgaSetGameServer("s1");
		ThirdStats.tdgaOnChargeRequest("o1", "gold", 1.5, "TWD", 60, "card");
		ThirdStats.tdgaOnChargeSuccess("o1");
		ThirdStats.tdgaOnReward(5, "login");
		ThirdStats.tdgaOnPurchase("sword", 1, 60);
		ThirdStats.tdgaOnUse("potion", 2);
		ThirdStats.tdgaOnBegin("m1");
		ThirdStats.tdgaOnCompleted("m1");
		ThirdStats.tdgaOnFailed("m2", "died");
		ThirdStats.tdgaOnEvent("open", "{\"page\":\"shop\"}");
		List<String> reports = reports();
		assertTrue(reports.get(0).startsWith("init com.joy_cell.jianghu.tw"));
		assertTrue(reports.get(1).startsWith("onResume"));
		assertTrue(reports.get(2).startsWith("onPause"));
		// Each field report names account u1. Code 3 maps to QQ and 2 to FEMALE, amounts print as
		// doubles (60 as 60.0, 5 as 5.0), and the JSON event value prints as a map.
		assertEquals(List.of("account u1", "account u1 accountType=QQ", "account u1 accountName=hero",
				"account u1 level=12", "account u1 gender=FEMALE", "account u1 age=30", "account u1 gameServer=s1",
				"onChargeRequest o1 gold 1.5 TWD 60.0 card", "onChargeSuccess o1", "onReward 5.0 login",
				"onPurchase sword 1 60.0", "onUse potion 2", "onBegin m1", "onCompleted m1", "onFailed m2 died",
				"onEvent open {page=shop}"), reports.subList(3, reports.size()));
	}

	@Test
	public void c_codesOutOfRangeFallBack() {
		// 16 is outside the account types and falls back to TYPE10; gender 3 falls back to UNKNOW.
		ThirdStats.tdgaSetAccountType(16);
		ThirdStats.tdgaSetGender(3);
		assertEquals(List.of("account u1 accountType=TYPE10", "account u1 gender=UNKNOW"), reports());
	}

	@Test
	public void d_nothingIsReportedWhileDisabled() {
		ThirdStats.setTalkingDataEnable(false);
		ThirdStats.tdgaSetAccount("u2");
		ThirdStats.tdgaOnReward(5, "login");
		// While reporting is disabled even lifecycle reports are dropped, and nothing reaches the
		// TAKINGDATALOG tag either.
		ThirdStats.onResume();
		assertEquals(0, reports().size());
		assertEquals(0, ShadowLog.getLogsForTag("TAKINGDATALOG").size());
	}
}
