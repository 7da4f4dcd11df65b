// Stand-in for the JQ Bluetooth printer SDK: builds the page commands that JQ_BT_CTL.bt_write
// sends to the printer. Here each command is one readable line ("page ...", "text ...",
// "bitmap ...", "print", "feed"), and the data is those lines in UTF-8.
package com.zh.jqtek;

import java.io.UnsupportedEncodingException;

public class JQ_JPL_CMD {
	private final StringBuilder data = new StringBuilder();

	private void add(String command) {
		data.append(command).append('\n');
	}

	public void jpl_data_clear() {
		data.setLength(0);
	}

	/** Starts a page at (x, y) of width x height dots. */
	public void jpl_page_start_ex(int x, int y, int width, int height, boolean rotate) {
		add("page " + x + "," + y + " " + width + "x" + height + (rotate ? " rotated" : ""));
	}

	public void jpl_page_textout(int x, int y, String text) {
		add("text " + x + "," + y + " " + text);
	}

	public void jpl_page_textout_ex(int x, int y, String text, int fontSize, boolean bold,
			boolean underline, boolean reverse, boolean strike, int enlargeX, int enlargeY,
			JQ_TYPE.ANGLE_ROTATE rotate) {
		add("text " + x + "," + y + " " + text + " [size " + fontSize + (bold ? " bold" : "")
				+ (underline ? " underline" : "") + (reverse ? " reverse" : "")
				+ (strike ? " strike" : "") + " x" + enlargeX + "," + enlargeY + "]");
	}

	/** data: 1 bit a dot, rows padded to whole bytes, leftmost dot in bit 0. */
	public void jpl_page_bitmap(int x, int y, int width, int height, char[] bits) {
		int black = 0;
		for (char c : bits) {
			black += Integer.bitCount(c & 0xff);
		}
		add("bitmap " + x + "," + y + " " + width + "x" + height + " " + black + " black dots");
	}

	/** Ends the page: the page is printed. */
	public void jpl_page_print() {
		add("print");
	}

	public void jpl_page_feed() {
		add("feed");
	}

	public byte[] jpl_data_get() {
		try {
			return data.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public int jpl_length_get() {
		return jpl_data_get().length;
	}
}
