/*
 * Serializable holder of a raw YUV buffer together with its width and height.
 */
package com.syvolin.car.mirror.tnp.model;

import java.io.Serializable;

public class YUVData implements Serializable{
	private static final long serialVersionUID = 1L;
	public byte[] yuvbuf;
	public int width;
	public int height;
	
	
	public YUVData(){
		
	}
	
	public YUVData(byte[] yuvbuf, int width, int height){
		this.yuvbuf = yuvbuf;
		this.width = width;
		this.height = height;
	}
	
	/**
	 * Copies the buffer so changes to the copy do not affect the original, and returns null
	 * instead of a copy when the buffer is null, even if width and height are set.
	 */
	public YUVData clone(){
		if(yuvbuf == null){
			return null;
		}
		YUVData o = new YUVData();
		o.width = this.width;
		o.height = this.height;
		o.yuvbuf = this.yuvbuf.clone();
		return o;
	}
	
}
