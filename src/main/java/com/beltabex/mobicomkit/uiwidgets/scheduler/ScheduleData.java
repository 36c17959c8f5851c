/*
 * Holds a scheduled date and time as strings and derives epoch milliseconds from them on request.
 */
package com.beltabex.mobicomkit.uiwidgets.scheduler;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class ScheduleData {
    String date = null;
    String time = null;
    Long scheduledMillis = null;
    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public Long getScheduledMillis() {
        // Each call parses date and time together in the default time zone, so 5-3-2024 and 9:5:00
        // are joined as 5-3-2024 9:5:00. If either is null or parsing throws, the last stored
        // millis is returned, which is null after clear.
        SimpleDateFormat dt = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        if(getDate() != null && getTime() != null) {
            try {
                scheduledMillis = dt.parse(getDate()+" "+getTime()).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return scheduledMillis;
    }
    public void clear(){
        date = null;
        time = null;
        scheduledMillis = null;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
