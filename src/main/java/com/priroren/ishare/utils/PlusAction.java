/*
 * Fills the inherited lineData with coordinate pairs for a plus sign: vertical stroke, horizontal
 * stroke, then vertical again.
 */
package com.priroren.ishare.utils;

public class PlusAction extends Action {
	public PlusAction(){
		 this.lineData = new float[]{
			      0.5F,0.20833331F,
			      0.5F,0.7916667F,
			      
			      0.20833333F,0.5F,
			      0.7916667F,0.5F,
			      
			      0.5F,0.20833331F,
			      0.5F,0.7916667F
			    };
	}
}
