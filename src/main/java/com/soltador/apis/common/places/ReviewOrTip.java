/*
 * Holds one review or tip, keeping its timestamp and a text form of that timestamp in step.
 */
package com.soltador.apis.common.places;

import com.soltador.apis.common.utils.TimeInTextUtil;

public class ReviewOrTip {

    private Long time;
    public SearchType searchType;
    public String authorName;
    public String authorUrl;
    public String pictureURL;
    public float rating;
    public String text;
    public String timeText;


    public ReviewOrTip(){}

    public Long getTime() {
        return time;
    }

    /**
     * Set the time only through this method, since it also recomputes timeText; assigning timeText
     * directly lets the two drift apart.
     */
    public void setTime(Long timeInLong) {
        this.time = timeInLong;

        this.timeText = TimeInTextUtil.getTimeDurationInText(timeInLong);
    }
}
