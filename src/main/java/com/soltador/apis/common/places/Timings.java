/*
 * Holds one day's opening-time text, with flags for closed days and for today.
 */
package com.soltador.apis.common.places;

public class Timings {

    public String time;

    public int day;

    public String dayInText;

    public boolean isClosed = false;
    
    public boolean isCurrentDay = false;
}
