/*
 * Public-field holder grouping one route's encoded overview polyline, summary, leg and total
 * distance.
 */
package com.soltador.FindNearMe2.model.vo;

public class DirectionsListVO {
    public String overviewPolyline;
    public String summary;
    public LegsVO legsVO;
    public DistanceVO totalDistanceVo;
}
