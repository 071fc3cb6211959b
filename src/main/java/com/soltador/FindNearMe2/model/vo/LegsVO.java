/*
 * Holds one route leg: a total distance and a list of steps. Both are stored and handed back as
 * the same references and stay null until set.
 */
package com.soltador.FindNearMe2.model.vo;

import java.util.ArrayList;

public class LegsVO {
	DistanceVO totalDistanceVo;
	ArrayList<StepsVO> stepsList;
	
	
	public DistanceVO getTotalDistaceVo() {
		return totalDistanceVo;
	}
	public void setTotalDistaceVo(DistanceVO totalDistaceVo) {
		this.totalDistanceVo = totalDistaceVo;
	}
	public ArrayList<StepsVO> getStepsList() {
		return stepsList;
	}
	public void setStepsList(ArrayList<StepsVO> stepsList) {
		this.stepsList = stepsList;
	}
	
	
}
