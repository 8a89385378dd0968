package com.jalnenor.cpuusagestatusbar;

public class UsageType {
	private String type;
	private long usage;
	private long time;
	
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	
	/**
	 * Returns the usage for this type, divided by the number of CPU cores.
	 *
	 * @param totalCores number of cores, or -1 to get the raw usage
	 * @return the usage
	 */
	public long getUsage(int totalCores) {
		// Integer division truncates: a usage of 250 on 4 cores gives 62. A totalCores of 0 throws
		// ArithmeticException.
		return (totalCores != -1)? usage / totalCores : usage;
	}
	public void setUsage(long usage) { this.usage = usage; }
	
	public long getTime() { return time; }
	public void setTime(long time) { this.time = time; }	
}
