/*
 * Turns dates and numbers into display strings. Each method builds a fresh SimpleDateFormat or
 * NumberFormat on every call, so no formatter state is shared between calls, and number output
 * follows the default locale's separators.
 */
package com.gardarix.itech.pt.text;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Central utility for formatting text.
 */
public class PtFormatter
{
	private PtFormatter() {}

	public static String formatCurrentDateAsTimestamp()
	{
		return formatDateAsTimestamp(new Date());
	}

	public static String formatCurrentDateTime()
	{
		return formatDateTime(new Date());
	}

	public static String formatDateAsTimestamp(final Date date)
	{
		// The pattern holds only digits, dots and one underscore, with fields ordered from year to
		// second, so these timestamps sort in time order as plain strings.
		final SimpleDateFormat fmt = new SimpleDateFormat("yyyy.MM.dd_HH.mm.ss");
		String dateStr = fmt.format(date);
		return dateStr;
	}

	public static String formatDateTime(final Date date)
	{
		final SimpleDateFormat fmt = new SimpleDateFormat("d MMM yyyy HH:mm:ss z");
		return fmt.format(date);
	}


	public static String formatDouble(final double d)
	{
		// get generic format instance
		final NumberFormat fmt = NumberFormat.getNumberInstance();

		// enforce...
		fmt.setGroupingUsed(false); // no commas
		// No minimum fraction digits are set, so 3.14159 gives "3.14" and 2.0 gives "2".
		fmt.setMaximumFractionDigits(2); // 2 decimals

		return fmt.format(d);
	}

	public static String formatDouble(final double d, final int numDecimals)
	{
		// get generic format instance
		final NumberFormat fmt = NumberFormat.getNumberInstance();

		// enforce...
		fmt.setGroupingUsed(false); // no commas
		// Setting the minimum and maximum to the same count pads or rounds to exactly that many
		// digits, so formatDouble(2.5, 3) gives "2.500".
		fmt.setMinimumFractionDigits(numDecimals); // Must have exact number of digits specified.
		fmt.setMaximumFractionDigits(numDecimals);

		return fmt.format(d);
	}

	public static String formatInt(int value, int width)
	{
		NumberFormat nf = NumberFormat.getIntegerInstance();
		nf.setGroupingUsed(false);
		// With both limits equal to width, formatInt(7, 3) gives "007", and formatInt(1234, 3)
		// keeps only the low-order digits, "234".
		nf.setMinimumIntegerDigits(width);
		nf.setMaximumIntegerDigits(width);

		return nf.format(value);
	}
}
