/*
 * Holds one push message's text, title and tick value as public fields.
 */
package com.dalrolor.dalrolor.getui;

public class PushData {
	public String msg;
	public String title;
	public long tick;

	public PushData(String msg, String title, long tick) {
		super();
		this.msg = msg;
		this.title = title;
		this.tick = tick;
	}

}
