/*
 * Shows a memory summary followed by one tappable row per running process whose package lacks the
 * system flag, ordered by process name. completeInit rebuilds the whole list from the
 * ActivityManager's running processes and CPUTools' memory figures. onCreate sets the layout
 * before building the list, and onResume builds it again each time the screen comes back, so the
 * list stays current. Tapping a row hands that package name to Util, the options menu opens the
 * configuration screen, and the back key returns to the main monitor activity, closing this one.
 */
package com.jalnenor.cpuusagestatusbar;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TaskKillerActivity extends Activity {

	/**
	 * Set to true by a row's click listener.
	 */
	private boolean updated;

	@Override
	public void onResume() {

		super.onResume();
		this.completeInit();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.task_killer);

		this.completeInit();
	}

	/**
	 * Requires setContentView to have run, because it looks up taskKillLinearLayout in the
	 * task_killer layout. It clears that container first, so repeated calls replace the rows
	 * instead of appending to them.
	 */
	public void completeInit() {

	    ActivityManager manager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		
		final LinearLayout listLinearLayout = (LinearLayout) findViewById(R.id.taskKillLinearLayout);

		listLinearLayout.removeAllViews();
		
		PackageManager pm = getPackageManager();

		LinearLayout memInfoLinearLayout, memInfoLine, memInfoLineSpacer;

		memInfoLinearLayout = new LinearLayout(this);
		memInfoLine = new LinearLayout(this);
		memInfoLineSpacer = new LinearLayout(this);

		memInfoLinearLayout.setOrientation(LinearLayout.VERTICAL);
		memInfoLinearLayout.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		memInfoLineSpacer.setOrientation(LinearLayout.VERTICAL);
		memInfoLineSpacer.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		// Heights are raw pixel values: a 10 px gap, then a 1 px black rule under the summary.
		memInfoLineSpacer.getLayoutParams().height = 10;

		memInfoLine.setOrientation(LinearLayout.VERTICAL);
		memInfoLine.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		memInfoLine.getLayoutParams().height = 1;
		memInfoLine.setBackgroundColor(Color.BLACK);

		TextView memTextView;
		TextView memTotalTextView;
		TextView memFreeTextView;

		memTextView = new TextView(this);
		memTotalTextView = new TextView(this);
		memFreeTextView = new TextView(this);

		memTextView.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		memTotalTextView.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		memFreeTextView.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

	    CPUTools cpuTools = CPUTools.getInstance(this);
		// Called before the getters below read the total and free memory in megabytes.
		cpuTools.refreshStats();
		
		memTextView.setTextSize(20);
		memTextView.setText("Memory Summary");
		memTotalTextView.setText("Total: "+ cpuTools.getMemTotalMb() +" Megs");
		memFreeTextView.setText("  Free: " + cpuTools.getMemFreeMb() +" Megs");

		memInfoLinearLayout.addView(memTextView);
		memInfoLinearLayout.addView(memTotalTextView);
		memInfoLinearLayout.addView(memFreeTextView);

		listLinearLayout.addView(memInfoLinearLayout);
		listLinearLayout.addView(memInfoLineSpacer);
		listLinearLayout.addView(memInfoLine);
		
		
		AppNameComparator comp = new AppNameComparator();
		// Sorts the returned list in place, ignoring case, so "com.alpha" comes before "com.Beta".
		// This order becomes the on-screen order.
		Collections.sort(processes, comp);

		int total = 0;
		
		// i counts every process, including skipped ones, so the row ids set below are not always
		// consecutive.
		for (int i = 0; i < processes.size(); i++) {
			
			final ActivityManager.RunningAppProcessInfo runningAppProcessInfo = processes.get(i);
			
			PackageInfo packageInfo;
			
			try {
				
				// The process name is looked up as a package name. A name that is not an installed
				// package, such as one with a ":service" suffix, makes this throw; the error is
				// logged and that process is skipped.
				packageInfo = pm.getPackageInfo(runningAppProcessInfo.processName, PackageManager.GET_META_DATA);
				
			} catch (Exception e) {
				
				e.printStackTrace();
		
				continue;
					
			} 
		
			// only non-system apps
			if (((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM)) {
			    
				// Counts only the processes that pass the non-system filter.
				total++; 
				
			      LinearLayout rowLinearLayout, rowLine;
			      
			      final ApplicationInfo applicationInfo = packageInfo.applicationInfo;
		            
			      rowLinearLayout = new LinearLayout(this);
			      rowLine = new LinearLayout(this);
			      
			      rowLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
			      rowLinearLayout.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	
			      rowLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
			      
			      rowLine.setOrientation(LinearLayout.HORIZONTAL);
			      rowLine.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	
			      rowLinearLayout.setBackgroundResource(R.drawable.text_bg);
			      
                    ImageView imageView = new ImageView(this);
		            try {
		            	
		                // If loadIcon returns a drawable that is not a BitmapDrawable, the cast
		                // throws and the catch shows the app's own icon instead, at the same size.
		                Bitmap bitmap = ((BitmapDrawable)applicationInfo.loadIcon(pm)).getBitmap();
		                imageView.setImageBitmap(bitmap);
		                imageView.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		                // The icon is fixed at 55 by 55 px inside a row that is 75 px tall.
		                imageView.getLayoutParams().height = 55;
		                imageView.getLayoutParams().width = 55;
		                
		                rowLinearLayout.addView(imageView);
		            	
		            } catch (Exception e) {
		        
		            	// fall back to the default icon
		            	imageView.setImageResource(R.drawable.icon);
		            	imageView.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		            	imageView.getLayoutParams().height = 55;
		            	imageView.getLayoutParams().width = 55;
		            	rowLinearLayout.addView(imageView);
		            	
		            }
			      
			      TextView tv = new TextView(this);
			      // The three leading spaces keep the label apart from the icon.
			      tv.setText("   " + applicationInfo.loadLabel(pm));
			      tv.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			      tv.setGravity(Gravity.CENTER_VERTICAL);
			      
			      rowLinearLayout.addView(tv);
			      			      
			      // The id is the process's index in the sorted list.
			      rowLinearLayout.setId(i);
			      
				  rowLinearLayout.setOnClickListener(new OnClickListener() {
				      
				       	public void onClick(View v) {
				      	
				       		// Each listener captures the packageInfo of its own loop pass, so
				       		// every row opens the details of its own package.
				       		Util.showInstalledAppDetails(v.getContext(), packageInfo.packageName);
	
				       		updated = true;
				        }
				  });
				
				  rowLinearLayout.getLayoutParams().height = 75;
				  
				  listLinearLayout.addView(rowLinearLayout);
				    
				  // A 5 px black bar separates each row from the next.
				  rowLine.getLayoutParams().height = 5;
	              rowLine.setBackgroundColor(Color.BLACK);
	              listLinearLayout.addView(rowLine);

			} // end if

		} // end for

	} // end complete init

	/**
	 * Orders RunningAppProcessInfo entries by processName, ignoring case. Because it is a raw
	 * Comparator, any other element type throws ClassCastException.
	 */
	class AppNameComparator implements Comparator{

		  private boolean started;

		  public int compare(Object raw1, Object raw2) {
			  
		    ActivityManager.RunningAppProcessInfo app1 = (ActivityManager.RunningAppProcessInfo)raw1;
		    ActivityManager.RunningAppProcessInfo app2 = (ActivityManager.RunningAppProcessInfo)raw2;
		    		    		     
		    return app1.processName.compareToIgnoreCase(app2.processName);
		  }
		}
    
	/**
	 * Called from the options menu, which finishes this activity right after starting the new one.
	 */
	private void startConfigurationActivity() {

		Intent i = new Intent(this, ConfigurationActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
    }

	private void startRunningAppsActivity() {

		Intent i = new Intent(this, TaskKillerTabActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
    }

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

	    super.onCreateOptionsMenu(menu);

		// Menu.FIRST serves as both group and item id; the first case in onOptionsItemSelected
		// matches it.
		menu.add(Menu.FIRST, Menu.FIRST, Menu.NONE, "Configuration").setIcon(android.R.drawable.ic_menu_preferences);
    	
	    return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

			case (Menu.FIRST): {
				
				startConfigurationActivity();
				finish();
				
				break;
			}

			case (Menu.FIRST + 1): {
				
				startRunningAppsActivity();				
				finish();
				
				break;
			}
		}
		
		// Returns false for every item, whether or not it was handled.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// true tells the framework that the key was consumed.
		boolean out = true;

		if (keyCode == KeyEvent.KEYCODE_HOME) {
			
			finish();
		
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			
		    // Back does not simply pop this screen; it starts the main monitor activity and then
		    // finishes this one.
		    Intent i = new Intent(this,CPUUsageMonitorActivity.class);
		    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    startActivity(i);
			
		    finish();
			
		} else {
			
			// Any other key gets the default handling and its result.
			out = super.onKeyDown(keyCode, event);
		}

		return out;		
	}
		
	@Override
	public void onAttachedToWindow() {
	    // keyguard window type, which an attached window takes only before Android 4.0
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	    	this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
	    // The window type is set before the base class handles the attach.
	    super.onAttachedToWindow();
	}
	
}
