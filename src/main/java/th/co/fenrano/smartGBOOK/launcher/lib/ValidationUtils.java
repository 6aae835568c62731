package th.co.fenrano.smartGBOOK.launcher.lib;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidationUtils {
	private static final String REGEX_PHONE = "^\\(?\\+?[\\d\\(\\-\\s\\)]+$";
	private static final String REGEX_EMAIL = "[-0-9a-zA-Z.+_]+@[-0-9a-zA-Z.+_]+\\.[a-zA-Z]{2,4}";
	private static final String REGEX_NUMBER = "^\\d+$";

	/**
	 * validates ZEED ID (require local part & domain part to satisfy valid
	 * e-mail format & length to be within 45 characters)
	 *
	 * @param id
	 *            the ID to perform validation
	 * @return true if ID is valid
	 */
	public static boolean isValidZeedId(String id) {
		// Empty and over-45-character IDs are rejected before the e-mail check; exactly 45 passes.
		if (id == null || id.equals("")) {
			return false;
		} else if (id.length() > 45) {
			return false;
		}

		return isValidEmail(id);
	}

	/**
	 * validates ZEED password (require length to be at least 8 up to 256
	 * characters)
	 *
	 * @param pwd
	 *            the password to perform validation
	 * @return true if password is valid
	 */
	public static boolean isValidZeedPwd(String pwd) {
		if (pwd == null)
			return false;

		// Both bounds are inclusive, so 8 and 256 pass. length() counts UTF-16 units.
		if (pwd.length() < 8)
			return false;

		if (pwd.length() > 256)
			return false;

		return true;
	}

	/**
	 * validates national ID (10 digits, the last one being a check digit
	 * computed from the first nine)
	 *
	 * @param id
	 *            the ID to perform validation
	 * @return true if ID is valid
	 */
	public static boolean isValidNationalId(String id) {
		if (id == null)
			return false;

		if (id.length() != 10)
			return false;

		// Without the UNICODE flag, \d matches only ASCII 0-9, so each Integer.valueOf below
		// parses one digit.
		if (!isValidNumber(id))
			return false;

		int checkDigit = 0;
		int checkDigitCal = 0;

		for (int i = 0; i < 9; i++) {
			// Positions 1, 3, 5, 7 and 9 are doubled and the digits of the product are added; the
			// other positions are added as is. For 1234567893 the sum is 2+2+6+4+1+6+5+8+9 = 43.
			if (((i + 1) % 2) != 0) {

				int multi = Integer.valueOf(id.substring(i, i + 1)) * 2;
				String strMulti = String.format("%02d", multi);
				checkDigitCal += Integer.valueOf(strMulti.substring(0, 1))
						+ Integer.valueOf(strMulti.substring(1, 2));

			} else {

				checkDigitCal += Integer.valueOf(id.substring(i, i + 1));
			}
		}

		// Keeps the last digit of the sum, which is at most 81, so "%02d" always yields two
		// characters. For 43 this gives 3.
		checkDigit = Integer.valueOf(String.format("%02d", checkDigitCal)
				.substring(1));

		int checkedDigit = Integer.valueOf(id.substring(9));

		// The final digit may equal the check digit or 10 minus it; for a sum of 43, endings 3 and
		// 7 both pass. When the check digit is 0, only 0 passes.
		return ((checkDigit == checkedDigit) || (10 - checkDigit == checkedDigit));
	}

	/**
	 * validates e-mail address
	 *
	 * @param email
	 *            the e-mail address to perform validation
	 * @return true if the e-mail address is valid
	 */
	public static boolean isValidEmail(String email) {
		return isValid(REGEX_EMAIL, email);
	}

	/**
	 * validates phone number
	 *
	 * @param number
	 *            the phone number to perform validation
	 * @return true if the phone number is valid
	 */
	public static boolean isValidPhone(String number) {
		return isValid(REGEX_PHONE, number);
	}

	/**
	 * validates number string
	 *
	 * @param number
	 *            number string to perform validation
	 * @return true if the number string is valid
	 */
	public static boolean isValidNumber(String number) {
		return isValid(REGEX_NUMBER, number);
	}

	/**
	 * validates string with regular expression
	 *
	 * @param regex
	 *            the regular expression pattern to be validated
	 * @param str
	 *            the string to be validated against regular expression pattern
	 * @return true if the string against validated with regular expression
	 *         pattern
	 */
	private static boolean isValid(String regex, String str) {
		if (str == null || regex == null)
			return false;

		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(str);
		// find() succeeds on a match anywhere in str. The phone and number patterns carry ^ and $,
		// so they must cover the whole string.
		return matcher.find();
	}
}
