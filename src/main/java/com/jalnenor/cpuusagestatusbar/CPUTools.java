/*
 * Samples CPU, frequency and memory figures from Linux proc and sysfs files and keeps running
 * sums, minimums and maximums so callers can read current values and averages. refreshStats is the
 * main entry point. It reads /proc/stat, passes the aggregate line and up to four per-core lines
 * to updateStats, reconciles the core count with a stored "cores" property through Util, and then
 * calls refreshFreqStats and refreshMemStats. Each percentage is derived from the difference
 * between the counters of two successive reads, so the previous counters are kept in fields
 * between calls. Every average getter divides a sum by totalRefreshes, which only refreshStats
 * increments and resetAverages clamps. A separate method, refreshTopStatus, runs top once and
 * stores its process rows in a map keyed by name. Instances are shared through getInstance, and
 * stop discards the shared one.
 */
package com.jalnenor.cpuusagestatusbar;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

public class CPUTools {
	
	/**
	 * For each core N, currentUsageN holds the last percentage. mUserN, mSystemN and mTotalN hold
	 * the cumulative counters from the previous read, and the next read subtracts them to get the
	 * change.
	 */
	private int currentUsage0;
	private long mSystem0;
	private long mUser0;
	private long mTotal0;
	private int currentUsage1;
	private long mSystem1;
	private long mUser1;
	private long mTotal1;
	private int currentUsage2;
	private long mSystem2;
	private long mUser2;
	private long mTotal2;
	private int currentUsage3;
	private long mSystem3;
	private long mUser3;
	private long mTotal3;
	private int currentUsage4;
	private long mSystem4;
	private long mUser4;
	private long mTotal4;
	/**
	 * Percentage for the aggregate "cpu " line, clamped to 0–100 by updateStats.
	 */
	private int currentUsage;
	/**
	 * Starts at 1 so getCurrentUsageAllCores has a divisor before the first refresh. refreshStats
	 * recounts it on every read.
	 */
	private int coreCount = 1;

	/**
	 * Counters from the previous aggregate line, which updateStats subtracts from the next one.
	 */
	private long mSystem;
	private long mUser;
	private long mTotal;
	/**
	 * Raw text from the cpuinfo_min_freq and cpuinfo_max_freq files. It stays "0" until a read
	 * succeeds and becomes "0.0" when the file opens but is empty or fails.
	 */
	private String minFreq = "0";
	private String maxFreq = "0";

	private final String PROC_STAT_FILE = "/proc/stat";
	
	/**
	 * Set true when scaling_cur_freq cannot be opened and false when it opens. The mem flag is set
	 * true on an open or field-parse failure, and nothing here sets it back to false.
	 */
	public boolean errorReadingFreqFile;
	public boolean errorReadingMemFile;

	private String TAG = "CPUTools";
	
	/**
	 * A running sum of aggregate percentages, not an average. getCpuAverageUsage divides it by
	 * totalRefreshes.
	 */
	private int cpuAverageUsage;
	
	/**
	 * "-1" marks that no minimum has been taken yet. refreshMemStats replaces any value at or
	 * below 0 with the first used-memory figure.
	 */
	private String memoryMin = "-1";
	
	private String memoryMax = "0";
	
	/**
	 * Running sum of used megabytes, one term added per successful meminfo read.
	 */
	private int memoryAverage;
	
	/**
	 * Counts calls to refreshStats, including those where /proc/stat could not be opened, because
	 * it is incremented before the file is opened. It is 0 until the first call, and the integer
	 * average getters then throw ArithmeticException.
	 */
	private int totalRefreshes;
	
	/**
	 * Overall percentage extremes. A value of 0 doubles as "not yet set", as noted in updateStats.
	 */
	private int cpuMinUsage;
	private int cpuMaxUsage;
	
	/**
	 * For each of cores 0–3: a running sum (divided by totalRefreshes in its getter) and a min/max
	 * pair, all restarted by resetAverages.
	 */
	private int core0AverageUsageVal;
	private int core0AverageMinUsageVal;
	private int core0AverageMaxUsageVal;
	
	private int core1AverageUsageVal;
	private int core1AverageMinUsageVal;
	private int core1AverageMaxUsageVal;
	
	private int core2AverageUsageVal;
	private int core2AverageMinUsageVal;
	private int core2AverageMaxUsageVal;
	
	private int core3AverageUsageVal;
	private int core3AverageMinUsageVal;
	private int core3AverageMaxUsageVal;

	/**
	 * Set true once any cpu0–cpu3 line is seen. refreshStats never sets it back to false.
	 */
	private boolean hasMoreCores;
	
	/**
	 * Memory values are the kB numbers taken as text from /proc/meminfo, without the unit.
	 */
	private String currentFreq = "0";
	private String memFree = "0";
	private String memTotal = "0";
	private String memBuffers = "0";
	private String memCached = "0";

	/**
	 * The raw fourth and fifth lines of top's output, stored without parsing.
	 */
	private String irq = "0";
	private String sIRQ = "0";
	
	/**
	 * Set only by setContext, which getInstance calls. refreshStats passes it to Util, so an
	 * instance made directly through the constructor has a null context there.
	 */
	private Context context;
	
	/**
	 * Maps a process name to its Process row. refreshTopStatus replaces the whole map on each run.
	 */
	private HashMap processesContainer = new HashMap();
    
	/*
        Constructor
    */
    public CPUTools(Context context) {
    	
    }
    
    /**
     * Restarts the CPU, memory and per-core sums from the latest samples, counted as one refresh
     * (none before the first), and clears the per-core min/max. cpuMinUsage, cpuMaxUsage and the
     * memory min/max keep their values.
     */
    public void resetAverages(){
    	
		// Used MB = total minus free-plus-cached. This one sample becomes the new memory sum.
		memoryAverage = getMemTotalMb() - getMemFreeMb();
		// 7 refreshes become 1 and 0 stays 0, so the sums just seeded count as a single sample.
		totalRefreshes = Math.min(totalRefreshes, 1);
		
		cpuAverageUsage = currentUsage;
		
		core0AverageUsageVal = currentUsage0;
		core0AverageMinUsageVal = 0;
		core0AverageMaxUsageVal = 0;
		
		core1AverageUsageVal = currentUsage1;
		core1AverageMinUsageVal = 0;
		core1AverageMaxUsageVal = 0;
		
		core2AverageUsageVal = currentUsage2;
		core2AverageMinUsageVal = 0;
		core2AverageMaxUsageVal = 0;
		
		core3AverageUsageVal = currentUsage3;
		core3AverageMinUsageVal = 0;
		core3AverageMaxUsageVal = 0;
		
    }
    
	/**
	 * Replaces the context that later refreshStats calls hand to Util.
	 */
	public void setContext(Context context){
		this.context = context;
	}
	
	/**
	 * Reads the "updateTime" text from the "CPUUsageMonitor" preferences, defaulting to "3500",
	 * and floors it at 1000. For example, "500" gives 1000 and "3500" gives 3500. Non-numeric
	 * stored text makes parseInt throw NumberFormatException.
	 */
	public long getSleepTime(Context context){
	
		int updateInt = Integer.parseInt(context.getSharedPreferences(
                "CPUUsageMonitor", Context.MODE_PRIVATE).getString("updateTime", "3500"));
        if(updateInt <= 1000){
        	updateInt = 1000;
        }
        return( updateInt );
	
	}
	
	/**
	 * Each instance owns its own Runner and Timer, and stop cancels both.
	 */
	private Runner runner = new Runner();
	private Timer timer = new Timer();
	
	/**
	 * A cancelled Timer or TimerTask cannot be scheduled again, so after stop this instance's
	 * timer is finished. Clearing me makes the next getInstance build a fresh CPUTools with a new
	 * Timer. Exceptions from cancel are swallowed so the reset always happens.
	 */
	public synchronized void stop(){
		
		try{ runner.cancel(); } catch (Exception e){}
		try{ timer.cancel(); } catch (Exception e){}
		me = null;
	
	}
	
	/**
	 * A TimerTask that, when run on its Timer's thread, performs one refreshStats through
	 * timerEvent.
	 */
	class Runner extends TimerTask {

        public void run() {
        
        	timerEvent(); 
        
        }
        
    }

    /**
     * The shared instance handed out by getInstance and cleared by stop.
     */
    static private CPUTools me;

    /**
     * Builds the instance on the first call or after stop. Every call then replaces its context
     * with the one passed in, so the most recent caller's context is the one refreshStats uses.
     */
    static public synchronized CPUTools getInstance(Context context){

        if(me == null){
        	//get instance
        	me= new CPUTools(context);
	        
        }
        
        me.setContext(context);
        
        return(me);
    }
    
    /**
     * Returns the live map. refreshTopStatus clears the old map before swapping in a new one, so a
     * reference kept from an earlier call is emptied and should be fetched again.
     */
    public HashMap getProcessesContainer(){
    	return( processesContainer );
    }
    
    /**
     * Runs "top -n 1" and reads its output line by line. The first three lines are skipped, the
     * next two are stored as irq and sIRQ, and each remaining line is parsed into a Process. A
     * failure in one line is printed and only that line is dropped, while a failure to start or
     * read top leaves the previous map unchanged.
     */
    public synchronized void refreshTopStatus(){
    	
    	try {
    	
			java.lang.Process p = Runtime.getRuntime().exec(new String[] { "top", "-n", "1" });  
			BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
			
			HashMap buff = new HashMap();
			
			String line;
			br.readLine();//useless
			br.readLine();//useless
			br.readLine();//useless
			
			line = br.readLine();
			if(line != null){
				irq = line;
			}
			
			line = br.readLine();
			if(line != null){
				sIRQ = line;
			}
			
			while((line = br.readLine()) != null) {
				Log.d(TAG, "line: " + line);
				try{
					line = line.replace("  ", " ");
					line = line.replace("   ", " ");
					line = line.replace("    ", " ");
					line = line.replace("     ", " ");
					line = line.replace("      ", " ");
					line = line.replace("       ", " ");
					line = line.replace("        ", " ");
					line = line.replace("         ", " ");
					line = line.replace("          ", " ");
					
					// Removing "K" and "%" leaves sizes and the CPU column as bare numbers, so
					// "12%" becomes "12".
					line = line.replace("K", "");
					line = line.replace("%", "");
					
					// Fields are taken in the order pid, cpu, s, thr, vss, rss, pcy, uid, name. A
					// line with fewer fields makes nextToken throw NoSuchElementException, which
					// the catch below prints, and the line is dropped. The name keeps only the
					// ninth token.
					StringTokenizer toke = new StringTokenizer(line, " ");
					Process process = new Process();
					toke.hasMoreTokens();
					process.pid = toke.nextToken();
					toke.hasMoreTokens();
					process.cpuUsage = toke.nextToken();
					//to see if it an integer as cpu usage
					try{ Integer.parseInt(process.cpuUsage); }catch(Exception ex){ Log.d(TAG, "skipping line: " + line); continue; }
					toke.hasMoreTokens();
					process.s = toke.nextToken();
					toke.hasMoreTokens();
					process.thr = toke.nextToken();
					toke.hasMoreTokens();
					process.vss = toke.nextToken();
					toke.hasMoreTokens();
					process.rss = toke.nextToken();
					toke.hasMoreTokens();
					process.pcy = toke.nextToken();
					toke.hasMoreTokens();
					process.uid = toke.nextToken();
					toke.hasMoreTokens();
					process.name = toke.nextToken();
					if(process.name != null && !process.name.equals("")){	
				    	// Rows are keyed by name, so a later row with the same name replaces an
				    	// earlier one.
				    	buff.put(process.name, process);
				    	Log.d(TAG, "Added " + process.name + " usage " + process.cpuUsage);
					}else{
						Log.d(TAG, "skipping line: " + line);
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			
			// top exits once its output is read; destroy closes the process's streams.
			p.waitFor();
			p.destroy();
			
			// The monitor is the old map object, which is cleared before the field is pointed at
			// the new map built in buff.
			synchronized(processesContainer){
				processesContainer.clear();
				processesContainer = buff;			
			}
			
		}catch (Exception e){
			// Failures in exec, in reading, or in waitFor land here and leave processesContainer
			// as it was.
			e.printStackTrace();
		}
    }
    
    /**
     * Returns false if /proc/stat cannot be opened or an IOException occurs while reading. It
     * returns true after the CPU lines are parsed and frequency and memory have been refreshed.
     * Only a line starting with "cpu " begins parsing, and all other lines are read and ignored.
     */
    public synchronized boolean refreshStats(){
    	
    	totalRefreshes++;
    	
        FileReader fileReader;
        try{
            fileReader = new FileReader(PROC_STAT_FILE);
        }catch (FileNotFoundException fnfe){
            return(false);
        }

        BufferedReader buffReader = new BufferedReader(fileReader);

        try {

            String line;
            while((line = buffReader.readLine()) != null){

                // coreCount restarts at 0 on the aggregate line. It then counts those of cpu0 to
                // cpu3 that follow it in order: an offline core's missing line is skipped, and
                // cpu4 and up are left out.
                if (line.startsWith("cpu ")){
                	coreCount = 0;
                	// After trim and splitting on runs of spaces, segs[0] is the label and segs[1]
                	// onward are the counters. Index -1 selects the aggregate fields.
                	updateStats(line.trim().split("[ ]+"), -1);
                	
                	//now fetch cpu per core (max 4 cores) stats
                	line = buffReader.readLine();
                	if(line != null){
                		if (line.startsWith("cpu0")){
                			coreCount++;
                			hasMoreCores = true;
                			updateStats(line.trim().split("[ ]+"), 0);
                			
                			line = buffReader.readLine();
    	                	if(line != null){    		                	
    	                		if (line.startsWith("cpu1")){//we have more cpus
    	                			coreCount++;
    	                			hasMoreCores = true;
    	                			updateStats(line.trim().split("[ ]+"), 1);
    	                			line = buffReader.readLine();
    	                		}

    	                    	if(line != null){    		                	
    	                    		if (line.startsWith("cpu2")){//we have more cpus
    	                    			coreCount++;
    	                    			hasMoreCores = true;
    	                    			updateStats(line.trim().split("[ ]+"), 2);
    	                    			line = buffReader.readLine();
    	                    		}

			                    	if(line != null){  
			                    		if (line.startsWith("cpu3")){//we have more cpus
			                    			coreCount++;
			                    			hasMoreCores = true;
			                    			updateStats(line.trim().split("[ ]+"), 3);
			                    		}
	    		                		
    			                	}
    	                	
    	                		}
                	
	                		}
                	
                		}
                	
                	}

                }
            }
            
            //verify if the number of cores varies, if for some reason the number of cpus increaes
            
            if(Util.getSystemStringProps("cores", context).equals("")){
            	// On the first run the stored "cores" property is empty, so the count just found
            	// is saved.
            	Util.updateSystemProps("cores", "" + getCoreCount(), context);
            }else if(!Util.getSystemStringProps("cores", context).equals("" + getCoreCount())){
            	
            	// A stored count at or below the current one is raised to it. A higher stored
            	// count wins instead: for example, with "4" stored and only cpu0 and cpu1 present,
            	// coreCount goes from 2 back to 4. A non-numeric stored value throws
            	// NumberFormatException out of this method.
            	if(Integer.parseInt(Util.getSystemStringProps("cores", context)) <= getCoreCount()){
            		//add new core(s) defining max cores to the current
            		Util.updateSystemProps("cores", "" + getCoreCount(), context);
            	}else{
            	
	            	//the number of cores decreased: reset the extra cores' usage and restore the stored core count
	               	setCurrentUsage1(0);
	            	setCurrentUsage2(0);
	            	setCurrentUsage3(0);
	            	
	            	// Restores the highest stored count, which getCurrentUsageAllCores then uses
	            	// as its divisor.
	            	setCoreCount(Integer.parseInt(Util.getSystemStringProps("cores", context)));
	            	
            	}
            	
            }
            
	        // Frequency and memory are refreshed only after /proc/stat was read. Their boolean
	        // results are not used, so the return value here reflects /proc/stat alone.
	        refreshFreqStats();
	        
	        refreshMemStats();

	        buffReader.close();

	        return(true);

        } catch(IOException ioe){

          	ioe.printStackTrace();

        }

        return(false);

    }

    /**
     * Reads cpu0's minimum and maximum first, then the first line of cpu0's scaling_cur_freq as
     * currentFreq. It returns false with the error flag set when the file is missing. It returns
     * false with currentFreq set to "0.0" when the file is empty or reading fails.
     */
    public boolean refreshFreqStats(){
    
	   //max and min freq
			refreshFreqMaxStats();
			refreshFreqMinStats();
    
        FileReader fileReader;
        try{
            fileReader = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
        }catch (FileNotFoundException fnfe){
        	errorReadingFreqFile = true;
        	return(false);
        }

        errorReadingFreqFile = false;
        BufferedReader buffReader = new BufferedReader(fileReader);

        try {

            String line;
            // The loop body returns on the first line, so at most one line is read.
            while((line = buffReader.readLine()) != null){

	            currentFreq = line;
	            buffReader.close();
	            return(true);
            }
            buffReader.close();
        }catch(IOException ioe){
          	ioe.printStackTrace();
        }

        currentFreq = "0.0";
        
        return(false);
    }
    
    /**
     * Scans /proc/meminfo for four fields and takes the text between the ':' and the first
     * lowercase 'k'. None of the four labels contains that letter, so the 'k' found is the unit:
     * "MemTotal:  2000000 kB" gives "2000000". A missing file or an IOException sets total and
     * free to "0" and returns false.
     */
    private boolean refreshMemStats(){
        
    	FileReader fileReader;
        try{
            fileReader = new FileReader("/proc/meminfo");
        }catch (FileNotFoundException fnfe){
        	memTotal = "0";
        	memFree = "0";
        	
        	errorReadingMemFile = true;
        	
        	return(false);
        }
        
        BufferedReader buffReader = new BufferedReader(fileReader);

        try {

            String line;
            while((line = buffReader.readLine()) != null){

	            if(line.indexOf("MemTotal:") != -1){
	            	try{
	            		memTotal = line.substring(line.indexOf(":")+1, line.indexOf("k"));
	            		memTotal = memTotal.trim();
	            	}catch(Exception ex){
	            		memTotal = "0";
	            		errorReadingMemFile = true;
	            	}
	            }else if(line.indexOf("MemFree:") != -1){
	            	try{
	            		memFree = line.substring(line.indexOf(":")+1, line.indexOf("k"));
	            		memFree = memFree.trim();
	            	}catch(Exception ex){
	            		memFree = "0";
	            		errorReadingMemFile = true;
	            	}
	            }else if(line.indexOf("Buffers:") != -1){
	            	try{
	            		memBuffers = line.substring(line.indexOf(":")+1, line.indexOf("k"));
	            		memBuffers = memBuffers.trim();
	            	}catch(Exception ex){
	            		memBuffers = "0";
	            		errorReadingMemFile = true;
	            	}
	            }else if(line.indexOf("Cached:") != -1 && line.toCharArray()[0] == 'C'){
	            	try{
	            		memCached = line.substring(line.indexOf(":")+1, line.indexOf("k"));
	            		memCached = memCached.trim();
	            	}catch(Exception ex){
	            		ex.printStackTrace();
	            		memCached = "-1";
	            		errorReadingMemFile = true;
	            	}
	            }
            }
            
            // Example: total 2000000 kB is 1953 MB, and free 300000 plus cached 700000 kB is 976
            // MB, so 977 is added to the sum.
            memoryAverage += (getMemTotalMb() - getMemFreeMb());
            
            // The first reading replaces the "-1" start value. The two checks below then track the
            // lowest and highest used MB, and ties also overwrite.
            if(Integer.parseInt(memoryMin) <= 0){
            	memoryMin = "" + (getMemTotalMb() - getMemFreeMb());
            }
            
            if(Integer.parseInt(memoryMin) >= (getMemTotalMb() - getMemFreeMb())){
            	memoryMin = "" + (getMemTotalMb() - getMemFreeMb());
            }
            
            if(Integer.parseInt(memoryMax) <= (getMemTotalMb() - getMemFreeMb())){
            	memoryMax = "" + (getMemTotalMb() - getMemFreeMb());
            }
            
            buffReader.close();
            
            return( true );

        }catch(IOException ioe){
          	ioe.printStackTrace();
          	
          	memTotal = "0";
        	memFree = "0";
          	
        }

        return( false );
    
    }
    
    /**
     * In the standard /proc/stat column order, user is user+nice, system is system+irq+softirq,
     * and total adds idle and iowait. Columns after the seventh are left out. Usage is
     * (Δuser+Δsystem)×100/Δtotal, so with a previous reading of 1000/500/5000 and a new reading of
     * 1100/560/5400 the result is 160×100/400 = 40.
     */
    private void updateStats(String[] segs, int core){
    	long user = Long.parseLong(segs[1]) + Long.parseLong(segs[2]);
        long system =  Long.parseLong(segs[3]) + Long.parseLong(segs[6]) + Long.parseLong(segs[7]);
        long total = user + system 
        + Long.parseLong(segs[4]) 
        + Long.parseLong(segs[5]);
        
        if(core == -1){

        
        	// On the first call the stored counters are 0, so the percentage covers everything
        	// since the counters began and is added to the sums like any other sample.
        	if (mTotal != 0 || total >= mTotal) {
	            long duser = user - mUser;
	            long dsystem = system - mSystem;
	            long dtotal = total - mTotal;
	
	            long l = (duser + dsystem) * 100;
	            
	            try{
	            	// If the counters have not moved, dtotal is 0 and long division throws
	            	// ArithmeticException, which becomes 0%.
	            	currentUsage = (int)(l / dtotal);
	            }catch(Exception ex){
	            	currentUsage = 0;
	            }
	            
				if(currentUsage < 0){ currentUsage = 0; }
				if(currentUsage > 100){ currentUsage = 100; }
				
				// Each sample is added to the sum, so the average is the mean of per-refresh
				// percentages, not a time-weighted figure.
				cpuAverageUsage += currentUsage;
				
				// 0 stands for "no minimum yet" (and "no maximum yet"), so a real 0% minimum is
				// replaced by the next sample.
				if(cpuMinUsage == 0){
					cpuMinUsage = currentUsage;
				}
				
				if(cpuMaxUsage == 0){
					cpuMaxUsage = currentUsage;
				}
				
				if(cpuMinUsage >= currentUsage){
					cpuMinUsage = currentUsage;
				}
				
				if(cpuMaxUsage <= currentUsage){
					cpuMaxUsage = currentUsage;
				}
	
	        }
	        // The counters are stored even when the branch above is skipped, so the next call
	        // measures from this read.
	        mUser = user;
	        mSystem = system;
	        mTotal = total;
        	
        }else

        //update core 0
        if(core == 0){

        
        	// Same computation as the aggregate branch, using core 0's stored counters and its own
        	// sum and min/max.
        	if (mTotal0 != 0 || total >= mTotal0) {
	            long duser = user - mUser0;
	            long dsystem = system - mSystem0;
	            long dtotal = total - mTotal0;
	
	            long l = (duser + dsystem) * 100;
	            
	            try{
	            	currentUsage0 = (int)(l / dtotal);
	            }catch(Exception ex){
	            	currentUsage0 = 0;
	            }
	            
				if(currentUsage0 > 100){ currentUsage0 = 100; }
				if(currentUsage0 < 0){ currentUsage0 = 0; }
				
				core0AverageUsageVal += currentUsage0;
				
				if(core0AverageMinUsageVal == 0){
					core0AverageMinUsageVal = currentUsage0;
				}
				
				if(core0AverageMaxUsageVal == 0){
					core0AverageMaxUsageVal = currentUsage0;
				}
				
				if(core0AverageMinUsageVal >= currentUsage0){
					core0AverageMinUsageVal = currentUsage0;
				}
				
				if(core0AverageMaxUsageVal <= currentUsage0){
					core0AverageMaxUsageVal = currentUsage0;
				}
	
	        }
	        mUser0 = user;
	        mSystem0 = system;
	        mTotal0 = total;
        	
        }else
        if(core == 1){

            
        	// Core 1 repeats the core 0 steps with its own fields.
        	if (mTotal1 != 0 || total >= mTotal1) {
	            long duser = user - mUser1;
	            long dsystem = system - mSystem1;
	            long dtotal = total - mTotal1;
	
	            long l = (duser + dsystem) * 100;
	            
	            try{
	            	currentUsage1 = (int)(l / dtotal);
	            }catch(Exception ex){
	            	currentUsage1 = 0;
	            }
	            
				if(currentUsage1 > 100){ currentUsage1 = 100; }
				if(currentUsage1 < 0){ currentUsage1 = 0; }
				
				core1AverageUsageVal += currentUsage1;
				
				if(core1AverageMinUsageVal == 0){
					core1AverageMinUsageVal = currentUsage1;
				}
				
				if(core1AverageMaxUsageVal == 0){
					core1AverageMaxUsageVal = currentUsage1;
				}
				
				if(core1AverageMinUsageVal >= currentUsage1){
					core1AverageMinUsageVal = currentUsage1;
				}
				
				if(core1AverageMaxUsageVal <= currentUsage1){
					core1AverageMaxUsageVal = currentUsage1;
				}
				
	        }

        	mUser1 = user;
	        mSystem1 = system;
	        mTotal1 = total;
        }else

        //update core 2
        if(core == 2){
        	
			// Core 2 repeats the core 0 steps with its own fields.
			if (mTotal2 != 0 || total >= mTotal2) {
				
				long duser = user - mUser2;
				long dsystem = system - mSystem2;
				long dtotal = total - mTotal2;
	
				long l = (duser + dsystem) * 100;
				
				try{
					currentUsage2 = (int)(l / dtotal);
				}catch(Exception ex){
					currentUsage2 = 0;
				}
	            
				if(currentUsage2 > 100){ currentUsage2 = 100; }
				if(currentUsage2 < 0){ currentUsage2 = 0; }
				
				core2AverageUsageVal += currentUsage2;
				
				if(core2AverageMinUsageVal == 0){
					core2AverageMinUsageVal = currentUsage2;
				}
				
				if(core2AverageMaxUsageVal == 0){
					core2AverageMaxUsageVal = currentUsage2;
				}
				
				if(core2AverageMinUsageVal >= currentUsage2){
					core2AverageMinUsageVal = currentUsage2;
				}
				
				if(core2AverageMaxUsageVal <= currentUsage2){
					core2AverageMaxUsageVal = currentUsage2;
				}
	
			}
	        mUser2 = user;
	        mSystem2 = system;
	        mTotal2 = total;
        }else

            
        //update core 3
        if(core == 3){

        
        	// Core 3 repeats the core 0 steps with its own fields.
        	if (mTotal3 != 0 || total >= mTotal3) {
	            long duser = user - mUser3;
	            long dsystem = system - mSystem3;
	            long dtotal = total - mTotal3;
	
	            long l = (duser + dsystem) * 100;
	            
	            try{
	            	currentUsage3 = (int)(l / dtotal);
	            }catch(Exception ex){
	            	currentUsage3 = 0;
	            }
	            
				if(currentUsage3 > 100){ currentUsage3 = 100; }
				if(currentUsage3 < 0){ currentUsage3 = 0; }
				
				core3AverageUsageVal += currentUsage3;
				
				if(core3AverageMinUsageVal == 0){
					core3AverageMinUsageVal = currentUsage3;
				}
				
				if(core3AverageMaxUsageVal == 0){
					core3AverageMaxUsageVal = currentUsage3;
				}
				
				if(core3AverageMinUsageVal >= currentUsage3){
					core3AverageMinUsageVal = currentUsage3;
				}
				
				if(core3AverageMaxUsageVal <= currentUsage3){
					core3AverageMaxUsageVal = currentUsage3;
				}
	
	        }
	        mUser3 = user;
	        mSystem3 = system;
	        mTotal3 = total;
        }else

            
        //update core 4
        if(core == 4){

	        if (mTotal4 != 0 || total >= mTotal4) {
	            long duser = user - mUser4;
	            long dsystem = system - mSystem4;
	            long dtotal = total - mTotal4;
	
	            long l = (duser + dsystem) * 100;
	            
	            try{
	            	currentUsage4 = (int)(l / dtotal);
	
					if(currentUsage4 > 100){ currentUsage4 = 100; }
					if(currentUsage4 > 0){ currentUsage4 = 0; }
	            }catch(Exception ex){
	            	currentUsage4 = 0;
	            }
	
	        }
	        mUser4 = user;
	        mSystem4 = system;
	        mTotal4 = total;
	        
        }

    }
    
    public int getCurrentUsage(){
    	return(currentUsage);
    }
    
    /**
     * Sums the per-core percentages and divides by coreCount using integer division. For example,
     * 45 and 20 with coreCount 2 give 32.
     */
    public int getCurrentUsageAllCores(){
    	int total = 0;
    	total = total + currentUsage0;
    	total = total + currentUsage1;
    	total = total + currentUsage2;
    	total = total + currentUsage3;
    	total = total + currentUsage4;
    	//average usage over the detected cores
    	return(total / coreCount);
    }
    
    public int getCoreCount(){
    	return(coreCount);
    }
    
    public boolean hasMoreCores(){
    	return( hasMoreCores );
    }

    public String getCPUFreq(){
        return( currentFreq );
    }
    
    /**
     * All three convert raw kHz text through getCPUFreqMhzVal, so "0" and "0.0" both give "0".
     */
    public String getCPUFreqMhz(){
        return( getCPUFreqMhzVal(currentFreq) );
    }
    
    public String getCPUFreqMinMhz(){
       return( getCPUFreqMhzVal(minFreq) );
    }
    
    public String getCPUFreqMaxMhz(){
        return( getCPUFreqMhzVal(maxFreq) );
    }
	/**
	 * Takes a frequency in kHz. From 1,000,000 up it yields GHz with one decimal, truncated, so
	 * 1,450,000 gives "1.4" and 2,400,000 gives "2.4". Below that it yields the first three digits,
	 * so 800000 gives "800". Unparseable input, such as the "0.0" fallback, counts as 0 and gives
	 * "0".
	 */
	public String getCPUFreqMhzVal(String currentFreq){
		
		String freqIcon = "";
		
		long freqVal = 0;
		
		try{
			// Any parse failure, such as "0.0" or null, leaves freqVal at 0.
			freqVal = new Long(currentFreq);
		}catch(Exception ex){}
		
		if(freqVal >= 1000000 && freqVal < 1100000){
			freqIcon = "1.0";
		}else if(freqVal >= 1100000 && freqVal < 1200000){
			freqIcon = "1.1";
		}else if(freqVal >= 1200000 && freqVal < 1300000){
			freqIcon = "1.2";
		}else if(freqVal >= 1300000 && freqVal < 1400000){
			freqIcon = "1.3";
		}else if(freqVal >= 1400000 && freqVal < 1500000){
			freqIcon = "1.4";
		}else if(freqVal >= 1500000 && freqVal < 1600000){
			freqIcon = "1.5";
		}else if(freqVal >= 1600000 && freqVal < 1700000){
			freqIcon = "1.6";
		}else if(freqVal >= 1700000 && freqVal < 1800000){
			freqIcon = "1.7";
		}else if(freqVal >= 1800000 && freqVal < 1900000){
			freqIcon = "1.8";
		}else if(freqVal >= 1900000 && freqVal < 2000000){
			freqIcon = "1.9";
		}else if(freqVal >= 2000000 && freqVal < 2100000){
			freqIcon = "2.0";
		}else if(freqVal >= 2100000){
			// Truncates to tenths of a GHz: 2,950,000 / 100000 = 29, and 29 / 10.0 = 2.9.
			freqIcon = "" + (freqVal / 100000) / 10.0;
		}else{//the freq is odd, give the regular info
			String buff = "";
			int i = 0;
			char[] stringCharBuff = ("" + freqVal).toCharArray();
			for(char stringChar: stringCharBuff){
				buff += stringChar;
				i++;
				if(i == 3){
					break;
				}
			}
			freqIcon = buff;
		}
		
		return(freqIcon);
	}

	public void setCurrentUsage0(int currentUsage0) {
		this.currentUsage0 = currentUsage0;
	}

	public long getmUser1() {
		return mUser1;
	}

	public void setmUser1(long mUser1) {
		this.mUser1 = mUser1;
	}

	public long getmSystem1() {
		return mSystem1;
	}

	public void setmSystem1(long mSystem1) {
		this.mSystem1 = mSystem1;
	}

	public long getmTotal1() {
		return mTotal1;
	}

	public void setmTotal1(long mTotal1) {
		this.mTotal1 = mTotal1;
	}

	/**
	 * Clamps the stored value to 0–100, writes it back, and returns it. The same pattern is used
	 * for cores 0, 2 and 3.
	 */
	public int getCurrentUsage1() {
		if(currentUsage1 < 0){ currentUsage1 = 0; }
		if(currentUsage1 > 100){ currentUsage1 = 100; }
		return currentUsage1;
	}
	
	public void setCurrentUsage1(int currentUsage1) {
		this.currentUsage1 = currentUsage1;
	}

	public boolean isHasMoreCores() {
		return hasMoreCores;
	}

	public void setHasMoreCores(boolean hasMoreCores) {
		this.hasMoreCores = hasMoreCores;
	}

	public void setCurrentUsage(int currentUsage) {
		this.currentUsage = currentUsage;
	}

	public void setCoreCount(int coreCount) {
		this.coreCount = coreCount;
	}

	public long getmUser() {
		return mUser;
	}

	public void setmUser(long mUser) {
		this.mUser = mUser;
	}

	public long getmSystem() {
		return mSystem;
	}

	public void setmSystem(long mSystem) {
		this.mSystem = mSystem;
	}

	public long getmTotal() {
		return mTotal;
	}

	public void setmTotal(long mTotal) {
		this.mTotal = mTotal;
	}

	public long getmUser0() {
		return mUser0;
	}

	public void setmUser0(long mUser0) {
		this.mUser0 = mUser0;
	}

	public long getmSystem0() {
		return mSystem0;
	}

	public void setmSystem0(long mSystem0) {
		this.mSystem0 = mSystem0;
	}

	public long getmTotal0() {
		return mTotal0;
	}

	public void setmTotal0(long mTotal0) {
		this.mTotal0 = mTotal0;
	}

	public int getCurrentUsage0() {
		if(currentUsage0 < 0){ currentUsage0 = 0; }
		if(currentUsage0 > 100){ currentUsage0 = 100; }
		return currentUsage0;
	}
	
	public String getMinFreq() {
		return minFreq;
	}


	/**
	 * Reads the first line of cpu0's cpuinfo_max_freq into maxFreq. A missing file returns false
	 * and keeps the old value. An empty file or a read error sets "0.0".
	 */
	public boolean refreshFreqMaxStats(){
	    
        FileReader fileReader;
        try{
            fileReader = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        }catch (FileNotFoundException fnfe){
        	return(false);
        }

        BufferedReader buffReader = new BufferedReader(fileReader);

        try {

            String line;
            while((line = buffReader.readLine()) != null){

	            maxFreq = line;
	            buffReader.close();
	            return(true); 

            }
            buffReader.close();
        }catch(IOException ioe){
          	ioe.printStackTrace();
        }

        maxFreq = "0.0";
        
        return(false);
    }


	/**
	 * Same as refreshFreqMaxStats, but for cpu0's cpuinfo_min_freq and minFreq.
	 */
	public boolean refreshFreqMinStats(){
	    
	        FileReader fileReader;
	        try{
	            fileReader = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
	        }catch (FileNotFoundException fnfe){
	        	return(false);
	        }
	
	        BufferedReader buffReader = new BufferedReader(fileReader);
	
	        try {
	
	            String line;
	            while((line = buffReader.readLine()) != null){
	
		            minFreq = line;
		            buffReader.close();
		            return(true); 
	
	            }
	            buffReader.close();
	        }catch(IOException ioe){
	          	ioe.printStackTrace();
	        }
	
	        minFreq = "0.0";
	        
	        return(false);
	}


	public String getMaxFreq() {
		return maxFreq;
	}

	public String getMemFree() {
		return memFree;
	}

	public void setMemFree(String memFree) {
		this.memFree = memFree;
	}

	public String getMemTotal() {
		return memTotal;
	}

	public void setMemTotal(String memTotal) {
		this.memTotal = memTotal;
	}

	public String getMemBuffers() {
		return memBuffers;
	}

	public void setMemBuffers(String memBuffers) {
		this.memBuffers = memBuffers;
	}

	public String getMemCached() {
		return memCached;
	}

	public void setMemCached(String memCached) {
		this.memCached = memCached;
	}

	public void setMinFreq(String minFreq) {
		this.minFreq = minFreq;
	}
	
	/**
	 * MemTotal kB divided by 1024 with integer division, so 2000000 gives 1953. Any parse
	 * exception gives 0.
	 */
	public int getMemTotalMb(){
		int i = 0;
		try{
			String totalFreeMem = "" + (new Integer(getMemCached()).intValue() + new Integer(getMemFree()).intValue());
			totalFreeMem = getMemTotal();
			i = new Integer(totalFreeMem).intValue()/1024;
		}catch(Exception ex){
		
		}
		return(i);
	}
	
	/**
	 * Free plus cached kB divided by 1024, so cached memory counts as free: 300000 + 700000 gives
	 * 976. Any parse exception gives 0.
	 */
	public int getMemFreeMb(){
		int i = 0;
		try{
			String totalFreeMem = "" + (new Long(getMemCached()).longValue() + new Long(getMemFree()).longValue());
			i = new Integer(totalFreeMem).intValue()/1024;
		}catch(Exception ex){
		 
		}
		return(i);
	}
	
	/**
	 * Sum of used MB divided by refreshes. The ArithmeticException raised before the first refresh
	 * is printed and -1 is returned.
	 */
	public int getMemAverageMb(){
		int i = -1;
		try{
			i = (memoryAverage / totalRefreshes);
		}catch(Exception ex){
			try{
				ex.printStackTrace();
			}catch(Exception exx){}
		 
		}
		return(i);
	}
	
	/**
	 * Both return the stored text as an int, or 0 if it does not parse. Before the first meminfo
	 * read the minimum is still -1.
	 */
	public int getMemMaxMb(){
		int i = 0;
		try{
			i = Integer.parseInt(memoryMax);
		}catch(Exception ex){
		 
		}
		return(i);
	}
	
	public int getMemMinMb(){
		int i = 0;
		try{
			i = Integer.parseInt(memoryMin);
		}catch(Exception ex){
		 
		}
		return(i);
	}
	
	/**
	 * Percent of memory in use, computed in MB with cached memory counted as free and the fraction
	 * truncated. With 1953 total and 976 free, (977/1953)×100 = 50.02, which gives 50. A total of
	 * "0" makes 0/0 a float NaN, which casts to 0 instead of throwing.
	 */
	public int getMemPercent(){
	
		int i = 0;
		try{
			long totalMemFree = (new Long(getMemCached()).longValue() + new Long(getMemFree()).longValue())/1024;
			long totalTotalMem = new Long(getMemTotal())/1024;
			i = (int) (((float)(totalTotalMem - totalMemFree) / totalTotalMem) * 100);
		}catch(Exception ex){
		 ex.printStackTrace();
		}
		return(i);
	
	}
	
	/**
	 * Integer division that throws ArithmeticException while totalRefreshes is 0, as do the core
	 * average getters below.
	 */
	public int getCpuAverageUsage() {
		return cpuAverageUsage/totalRefreshes;
	}

	public void setCpuAverageUsage(int cpuAverageUsage) {
		this.cpuAverageUsage = cpuAverageUsage;
	}

	public int getCpuMaxUsage() {
		return cpuMaxUsage;
	}

	public void setCpuMaxUsage(int cpuMaxUsage) {
		this.cpuMaxUsage = cpuMaxUsage;
	}

	public int getCpuMinUsage() {
		return cpuMinUsage;
	}

	public void setCpuMinUsage(int cpuMinUsage) {
		this.cpuMinUsage = cpuMinUsage;
	}

	/**
	 * One parsed row of top output, with every field kept as text and defaulting to "".
	 */
	class Process {
		
		public String pid = "";
		public String pr = "";
		public String cpuUsage = "";
		public String s = "";
		public String thr = "";
		public String vss = "";
		public String rss = "";
		public String pcy = "";
		public String uid = "";
		public String name = "";
		
		public Process(){}
		
	}

	public String getIRQ() {
		return irq;
	}

	public String getSIRQ() {
		return sIRQ;
	}

	/**
	 * After resetAverages, totalRefreshes is 1, so each core average getter returns the latest
	 * sample until more refreshes are added.
	 */
	public int getCore0AverageUsageVal() {
		return (core0AverageUsageVal/totalRefreshes);
	}

	public int getCore0AverageMinUsageVal() {
		return core0AverageMinUsageVal;
	}

	public int getCore0AverageMaxUsageVal() {
		return core0AverageMaxUsageVal;
	}

	public int getCore1AverageUsageVal() {
		return (core1AverageUsageVal/totalRefreshes);
	}

	public int getCore1AverageMinUsageVal() {
		return core1AverageMinUsageVal;
	}

	public int getCore1AverageMaxUsageVal() {
		return core1AverageMaxUsageVal;
	}

	public int getCore2AverageUsageVal() {
		return (core2AverageUsageVal/totalRefreshes);
	}

	public int getCore2AverageMinUsageVal() {
		return core2AverageMinUsageVal;
	}

	public int getCore2AverageMaxUsageVal() {
		return core2AverageMaxUsageVal;
	}

	public int getCore3AverageUsageVal() {
		return (core3AverageUsageVal/totalRefreshes);
	}

	public int getCore3AverageMinUsageVal() {
		return core3AverageMinUsageVal;
	}

	public int getCore3AverageMaxUsageVal() {
		return core3AverageMaxUsageVal;
	}

	public void setCore0AverageUsageVal(int core0AverageUsageVal) {
		this.core0AverageUsageVal = core0AverageUsageVal;
	}

	public String getMemoryMin() {
		return memoryMin;
	}

	public void setMemoryMin(String memoryMin) {
		this.memoryMin = memoryMin;
	}

	public String getMemoryMax() {
		return memoryMax;
	}

	public void setMemoryMax(String memoryMax) {
		this.memoryMax = memoryMax;
	}

	public int getCurrentUsage2() {
		if(currentUsage2 < 0){ currentUsage2 = 0; }
		if(currentUsage2 > 100){ currentUsage2 = 100; }
		return currentUsage2;
	}

	public void setCurrentUsage2(int currentUsage2) {
		this.currentUsage2 = currentUsage2;
	}

	public int getCurrentUsage3() {
		if(currentUsage3 < 0){ currentUsage3 = 0; }
		if(currentUsage3 > 100){ currentUsage3 = 100; }
		return currentUsage3;
	}

	public void setCurrentUsage3(int currentUsage3) {
		this.currentUsage3 = currentUsage3;
	}

	/**
	 * Runs one refreshStats and discards its result.
	 */
	public void timerEvent(){
		refreshStats();
    }
    
}
