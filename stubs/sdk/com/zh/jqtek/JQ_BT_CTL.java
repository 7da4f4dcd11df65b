// Stand-in for the JQ Bluetooth printer SDK: the Bluetooth link to the printer. There is one
// stand-in printer, PRINTER_ADDRESS (the one JQ_BT_ACTIVITY lists); connecting to it succeeds,
// to any other address fails. What is written while connected is "printed": each command line is
// added to the static list PRINTED (readable by a run or test; clear it before a print) and
// written to System.out as "[printer] ..." lines.
package com.zh.jqtek;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JQ_BT_CTL {
	public static final String PRINTER_NAME = "JQ 打印机 (模拟)";
	public static final String PRINTER_ADDRESS = "00:1B:35:0A:7C:21";

	/** Every command line printed so far, in order (e.g. "page ...", "text 15,30 ...", "print"). */
	public static final List<String> PRINTED = Collections.synchronizedList(new ArrayList<String>());

	/** 2 = connected, 0 = not connected. */
	private volatile int status;

	/** @return 0 if connected, -1 if there is no printer at that address */
	public int bt_connect(String address) {
		status = PRINTER_ADDRESS.equals(address) ? 2 : 0;
		return status == 2 ? 0 : -1;
	}

	public int bt_status_get() {
		return status;
	}

	public void bt_disconnect() {
		status = 0;
	}

	public void bt_write(byte[] data, int length) {
		if (status != 2) {
			System.out.println("[printer] not connected, nothing printed");
			return;
		}
		String commands;
		try {
			commands = new String(data, 0, length, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		for (String line : commands.split("\n")) {
			if (line.length() > 0) {
				PRINTED.add(line);
				System.out.println("[printer] " + line);
			}
		}
	}
}
