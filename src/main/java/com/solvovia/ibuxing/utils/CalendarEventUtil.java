/*
 * Keeps reminder events in one local calendar that belongs to this app, found by an account named
 * after the package. addCalendarEventsAfterDays finds or creates that calendar through
 * obtainCalendarId, then inserts an event and its alert. deleteCalendarEvent only looks the
 * calendar up and deletes all its events, creating nothing. Both go through the system Calendar
 * provider, so the app needs the calendar permissions at run time.
 */
package com.solvovia.ibuxing.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

import com.solvovia.ibuxing.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

// The app's reminder events, kept in a local calendar of its own through the Calendar provider.
public class CalendarEventUtil {

    private static final int REMIND_HOUR = 8;
    /**
     * Ten minutes in milliseconds: the length of each event.
     */
    private static final long EVENT_MILLIS = 10 * 60 * 1000L;

    // An event with an alarm on the given day ("yyyy-MM-dd") plus days, at REMIND_HOUR.
    public static void addCalendarEventsAfterDays(Context context, String title, String description, String date, int days) {
        // The calendar is found or created before the date is parsed, so a bad date still leaves a
        // created calendar behind.
        long calendarId = obtainCalendarId(context);
        if (calendarId < 0) {
            return;
        }
        Calendar start = Calendar.getInstance();
        try {
            // The parsed date is midnight in the default time zone, so after the next two steps a
            // date with days 3 becomes 08:00 three days later; add rolls over month ends.
            start.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
        } catch (ParseException e) {
            return;
        }
        start.add(Calendar.DAY_OF_MONTH, days);
        // Only the hour is set; minutes and seconds stay at the parsed midnight's zero.
        start.set(Calendar.HOUR_OF_DAY, REMIND_HOUR);

        ContentValues event = new ContentValues();
        event.put(Events.CALENDAR_ID, calendarId);
        event.put(Events.TITLE, title);
        event.put(Events.DESCRIPTION, description);
        event.put(Events.DTSTART, start.getTimeInMillis());
        event.put(Events.DTEND, start.getTimeInMillis() + EVENT_MILLIS);
        event.put(Events.HAS_ALARM, 1);
        event.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        ContentResolver resolver = context.getContentResolver();
        // A null URI means the provider refused the event, and no reminder is added for it.
        Uri eventUri = resolver.insert(Events.CONTENT_URI, event);
        if (eventUri == null) {
            return;
        }
        ContentValues reminder = new ContentValues();
        reminder.put(Reminders.EVENT_ID, ContentUris.parseId(eventUri));
        // Zero minutes makes the alert fire at the event's start.
        reminder.put(Reminders.MINUTES, 0);
        reminder.put(Reminders.METHOD, Reminders.METHOD_ALERT);
        resolver.insert(Reminders.CONTENT_URI, reminder);
    }

    // Deletes every event of the app's calendar.
    public static void deleteCalendarEvent(Context context) {
        long calendarId = findCalendarId(context);
        if (calendarId >= 0) {
            // Deletes by calendar id, so events of other calendars are untouched, and nothing
            // happens when the calendar was never created.
            context.getContentResolver().delete(Events.CONTENT_URI, Events.CALENDAR_ID + "=?",
                    new String[]{String.valueOf(calendarId)});
        }
    }

    private static long findCalendarId(Context context) {
        Cursor cursor = context.getContentResolver().query(Calendars.CONTENT_URI, new String[]{Calendars._ID},
                Calendars.ACCOUNT_NAME + "=? AND " + Calendars.ACCOUNT_TYPE + "=?",
                new String[]{context.getPackageName(), CalendarContract.ACCOUNT_TYPE_LOCAL}, null);
        if (cursor == null) {
            return -1;
        }
        try {
            // The first matching row wins; -1 means none was found, and callers treat any negative
            // id as absent.
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }

    // The app's calendar, made as a local account the first time.
    private static long obtainCalendarId(Context context) {
        long calendarId = findCalendarId(context);
        if (calendarId >= 0) {
            return calendarId;
        }
        String account = context.getPackageName();
        String name = context.getString(R.string.app_name);
        ContentValues values = new ContentValues();
        values.put(Calendars.NAME, name);
        values.put(Calendars.ACCOUNT_NAME, account);
        values.put(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(Calendars.CALENDAR_DISPLAY_NAME, name);
        values.put(Calendars.VISIBLE, 1);
        values.put(Calendars.CALENDAR_COLOR, Color.BLUE);
        values.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
        values.put(Calendars.SYNC_EVENTS, 1);
        values.put(Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        values.put(Calendars.OWNER_ACCOUNT, account);
        // Calendar rows may be inserted only as a sync adapter, which needs the caller flag and
        // the account name and type in the URI.
        Uri uri = Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(Calendars.ACCOUNT_NAME, account)
                .appendQueryParameter(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri calendarUri = context.getContentResolver().insert(uri, values);
        // -1 when the provider rejects the insert, which makes addCalendarEventsAfterDays return
        // without adding an event.
        return calendarUri == null ? -1 : ContentUris.parseId(calendarUri);
    }
}
