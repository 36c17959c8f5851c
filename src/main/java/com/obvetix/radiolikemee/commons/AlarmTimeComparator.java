/*
 * Orders alarms by time of day, hour then minute, ignoring any date. Each alarm is formatted as an
 * hour and minute string and parsed into a Date for the comparison.
 */
package com.obvetix.radiolikemee.commons;

import android.content.Context;

import com.obvetix.radiolikemee.model.Alarm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class AlarmTimeComparator implements Comparator<Alarm> {

  SimpleDateFormat format = new SimpleDateFormat("HH:mm");

  public AlarmTimeComparator(Context context) {
  }

  @Override
  public int compare(Alarm left, Alarm right) {
    Date time1 = null;
    Date time2 = null;
    try {
      time1 = format.parse(toTimeString(left.getHour(), left.getMinute()));
      time2 = format.parse(toTimeString(right.getHour(), right.getMinute()));
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return time1.compareTo(time2);
  }

  private String toTimeString(int hour, int minute) {
    // Values are not zero-padded, so 7 and 5 become "7:5", which the HH:mm pattern reads as 07:05.
    return hour + ":" + minute;
  }
}
