package com.soltador.apis.common.utils;

import java.util.Calendar;
import java.util.Date;

public class TimeInTextUtil {

	private final static long SECOND = 1000;
	private final static long MINUTE = 60 * 1000;
	private final static long HOUR = 60 * 60 * 1000;
	private final static long DAY = 24 * 60 * 60 * 1000;
	private final static long WEEK = 7 * 24 * 60 * 60 * 1000;
	private final static long MONTH = 2627942400L;
	private final static long YEAR = 31535308800L;
	/**
	 * Takes milliseconds since the epoch. Anything under a minute gives "Just now...", including
	 * times in the future. Under a month only the largest unit is shown: 3 h 20 min gives "3 hours
	 * ago", and exactly 7 days or 10 days gives "1 week ago". From a month on only years and months
	 * are shown.
	 */
	public static String getLastUpdatedMessage(long time) {
		// time difference
		String message = "";
		Calendar c = Calendar.getInstance();

		long currentTime = c.getTimeInMillis();
		long diff = currentTime - time;
		if (diff < MINUTE) {
			message = "Just now...";
		} else {

			boolean moreThanAMonth = diff >= MONTH;
			int years = 0;
			int months = 0;
			int weeks = 0;
			int days = 0;

			years = (int) (diff / YEAR);
			diff = diff - (years * YEAR);
			if (moreThanAMonth) {
				months = (int) (diff / MONTH);
				diff = diff - (months * MONTH);
			} else {
				weeks = (int) (diff / WEEK);
				diff = diff - (weeks * WEEK);
			}

			days = (int) (diff / DAY);
			diff = diff - (days * DAY);

			int hours = (int) (diff / HOUR);
			diff = (diff - hours * HOUR);
			int minutes = (int) (diff / MINUTE);

			if (moreThanAMonth) {
				if (years > 0) {
					message += years + (years == 1 ? " year " : " years ");
				}
				if (months > 0) {
					message += months + (months == 1 ? " month " : " months ");
				}
				message += "ago";
			} else {
				if (weeks > 0) {
					message += weeks + (weeks == 1 ? " week " : " weeks ");
					message += "ago";
				} else if (days > 0) {
					message += days + (days == 1 ? " day " : " days ");
					message += "ago";
				} else if (hours > 0) {
					message += hours + (hours == 1 ? " hour " : " hours ");
					message += "ago";
				} else if (minutes > 0) {
					message += minutes + (minutes == 1 ? " minute "
							: " minutes ");
					message += "ago";
				} else {
					message = "Just now...";
				}

			}
		}
		return message;

	}

	/**
	 * <p>
	 * get time difference in text
	 * </p>
	 * ex: 5 hours ago, 2 Days ago etc..
	 * 
	 * @param epochTime time in seconds since the epoch
	 * @return the elapsed time as text
	 */
	public static String getTimeDurationInText(long epochTime) {

		// epochTime is in seconds, so the millisecond clock is divided by 1000. For example, 90000
		// s is 25 hours and gives "1 Day ago". A month counts as 30 days, so 360 days gives "1
		// Year ago".
		long diff = ((new Date().getTime() / 1000) - epochTime);
		long min = diff / 60;
		long hour = min / 60;
		long day = hour / 24;
		long week = day / 7;
		long month = day / 30;
		long year = month / 12;
		if (year > 0) {
			return year + " Year" + (year != 1 ? "s" : "") + " ago";
		} else if (month > 0) {
			return month + " Month" + (month != 1 ? "s" : "") + " ago";
		} else if (week > 0) {
			return week + " Week" + (week != 1 ? "s" : "") + " ago";
		} else if (day > 0) {
			return day + " Day" + (day != 1 ? "s" : "") + " ago";
		} else if (hour > 0) {
			return hour + " hour" + (hour != 1 ? "s" : "") + " ago";
		} else if (min > 0) {
			return min + " Minute" + (min != 1 ? "s" : "") + " ago";
		} else {
			return diff + " Seconds ago";
		}

	}
}
