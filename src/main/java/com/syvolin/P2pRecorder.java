/*
 * Wraps recording calls to the native Mp4v2 library, which is loaded when the class is
 * initialised. Each public method passes its arguments unchanged to a private native counterpart,
 * and the two parameter-set setters return the native boolean as is. No call order or state is
 * checked on the Java side.
 */
package com.syvolin;

public class P2pRecorder
{
	static
	{
		System.loadLibrary("Mp4v2");
	}

	public void startRecord(boolean isEnabledAudio, String strPath)
	{
		nativeStartRecord(isEnabledAudio, strPath);
	}
	
	private native void nativeStartRecord(boolean isEnabledAudio, String picPath);

	public void stopRecord()
	{
		nativeStopRecord();
	}
	
	private native void nativeStopRecord();

	public boolean setSpsInfo(byte[] Sps, int length)
	{
		// The result comes straight from native code; this wrapper adds no checks on the array or
		// on length.
		boolean ret = nativeSetSpsInfo(Sps, length);
		
		return ret;
	}
	
	private native boolean nativeSetSpsInfo(byte[] Sps, int length);
	
	public boolean setPpsInfo(byte[] Pps, int length)
	{
		boolean ret = nativeSetPpsInfo(Pps, length);
		
		return ret;
	}
	
	private native boolean nativeSetPpsInfo(byte[] Pps, int length);
	
	public void addVideoFrame(byte[] src, int length)
	{
		nativeAddVideoFrame(src, length);
	}
	
	private native void nativeAddVideoFrame(byte[] src, int length);
	
	public void addAudioFrame(byte[] src, int length)
	{
		nativeAddAudioFrame(src, length);
	}
	
	private native void nativeAddAudioFrame(byte[] src, int length);
}
