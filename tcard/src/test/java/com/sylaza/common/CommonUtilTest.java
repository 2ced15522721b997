/*
 * Pins the behaviour of CommonUtil's static checks with examples: the shape of card numbers and
 * passwords, the phone validation messages, the Chinese text checks, the restricted-character
 * filter and the order state labels.
 */
package com.sylaza.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The input rules the payment, phone, register and profile screens rest on. */
public class CommonUtilTest {

	@Test
	public void cardNumbersAreLettersThenDigitsAndPasswordsDigits() {
		assertTrue(CommonUtil.IsCardNumberValid("SD10000001"));
		assertTrue(CommonUtil.IsCardNumberValid("12345678"));
		// Eight digits is the shortest all-digit number that passes here; one digit fewer fails.
		assertFalse(CommonUtil.IsCardNumberValid("1234567"));
		assertFalse(CommonUtil.IsCardNumberValid("10000001SD"));
		assertFalse(CommonUtil.IsCardNumberValid(""));
		assertTrue(CommonUtil.IsCardPasswordValid("123456"));
		assertFalse(CommonUtil.IsCardPasswordValid("12345"));
		assertFalse(CommonUtil.IsCardPasswordValid("12345a"));
	}

	@Test
	public void phoneNumbersAreElevenDigitsFromOne() {
		// Validation returns an empty string on success and a message ending in a newline on
		// failure, so callers test for "".
		assertEquals("", CommonUtil.IsPhoneNumberValid("13800000001"));
		// Input made only of spaces counts as empty, not as a wrong number.
		assertEquals("手机号码不能为空！\n", CommonUtil.IsPhoneNumberValid(" "));
		assertEquals("请输入正确的11位手机号码！\n", CommonUtil.IsPhoneNumberValid("23800000001"));
		assertEquals("请输入正确的11位手机号码！\n", CommonUtil.IsPhoneNumberValid("1380000000"));
	}

	@Test
	public void chineseAndRestrictedCharacterChecks() {
		// isChinese returns its input when every character is Chinese and "" otherwise, while
		// isContainsChinese needs only one Chinese character.
		assertEquals("张三", CommonUtil.isChinese("张三"));
		assertEquals("", CommonUtil.isChinese("张san"));
		assertTrue(CommonUtil.isContainsChinese("pass张"));
		assertFalse(CommonUtil.isContainsChinese("pass1234"));
		// Sqlin returns the text unchanged, or "" when the text holds a single quote or a double
		// dash.
		assertEquals("O Neil", CommonUtil.Sqlin("O Neil"));
		assertEquals("", CommonUtil.Sqlin("O'Neil"));
		assertEquals("", CommonUtil.Sqlin("a--b"));
		assertTrue(CommonUtil.isEmpty("  "));
	}

	@Test
	public void orderStatesAsTheHistoryShowsThem() {
		// Codes -1, 0 and 1 have their own labels; any other code, such as 7, maps to the unknown
		// label.
		assertEquals("未处理", CommonUtil.getOrderStateStrByNum(-1));
		assertEquals("充值成功", CommonUtil.getOrderStateStrByNum(0));
		assertEquals("充值失败", CommonUtil.getOrderStateStrByNum(1));
		assertEquals("未知", CommonUtil.getOrderStateStrByNum(7));
	}
}
