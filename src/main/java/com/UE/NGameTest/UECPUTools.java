/*
 * Reads the CPU's frequencies and name for MainActivity's device queries: the frequencies of the
 * first CPU from its cpufreq files in kHz, 0 when a file can't be read, and the name from the
 * Hardware line of /proc/cpuinfo, else from its model name line, else "".
 */
package com.UE.NGameTest;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class UECPUTools {
	private static final String CPU0_FREQ = "/sys/devices/system/cpu/cpu0/cpufreq/";

	public static int GetCurCpuFreq() {
		return ReadFreq(CPU0_FREQ + "scaling_cur_freq");
	}

	public static int GetMaxCpuFreq() {
		return ReadFreq(CPU0_FREQ + "cpuinfo_max_freq");
	}

	public static int GetMinCpuFreq() {
		return ReadFreq(CPU0_FREQ + "cpuinfo_min_freq");
	}

	public static String GetCpuName() {
		String modelName = "";
		try (BufferedReader br = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
			String line;
			while ((line = br.readLine()) != null) {
				int colon = line.indexOf(':');
				if (colon < 0) {
					continue;
				}
				String key = line.substring(0, colon).trim();
				if (key.equals("Hardware")) {
					return line.substring(colon + 1).trim();
				}
				if (key.equals("model name") && modelName.isEmpty()) {
					modelName = line.substring(colon + 1).trim();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return modelName;
	}

	private static int ReadFreq(String path) {
		try (BufferedReader br = new BufferedReader(new FileReader(path))) {
			return Integer.parseInt(br.readLine().trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
