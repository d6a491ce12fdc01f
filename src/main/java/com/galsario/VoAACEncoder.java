/*
 * Loads the native VoAACEncoder library when the class is first initialised and exposes its init,
 * encode and uninit entry points.
 */
package com.galsario;

public class VoAACEncoder {
	static
	{
		System.loadLibrary("VoAACEncoder");
	}
	
	public native int Init(int nSamplerate, int nChannel, short wMode, short wBitrate);
	public native byte[] Enc(byte[] inByteBuf);
	public native int Uninit();

}
