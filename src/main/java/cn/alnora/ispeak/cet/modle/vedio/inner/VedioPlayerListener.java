/*
 * Callback interface a player reports to on start, pause, progress during playback, and end.
 */
package cn.alnora.ispeak.cet.modle.vedio.inner;

public interface VedioPlayerListener {
	public void onStart(final long current);
	public void onPause(final long current);
	public void onPlayEnd();
	public void onPlaying(final int time, final int currentTime);

}
