/*
 * Builds the settings screen, where toggles, checkboxes, icon pickers and a slider each read their
 * starting state from the shared preferences and write every change back with a commit. onCreate
 * restores each widget from its key and then installs a listener that stores the new value; three
 * toggles also start CPUUsageMonitorService when switched on. The icon pickers list Item rows in
 * an AlertDialog, and the tapped row index is turned into a fixed color string in a switch. The
 * order of entries in each Item array therefore has to match the case numbers in its handler. Key
 * handling and the options menu swap this screen for other activities.
 */
package com.jalnenor.cpuusagestatusbar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

/**
 * Settings screen. Every option is kept as a String ("true"/"false", a color name or a number) in
 * the "CPUUsageMonitor" preferences file, opened with MODE_PRIVATE, and every change is
 * committed at once.
 */
public class ConfigurationActivity extends Activity {

    /**
     * Rows of the CPU icon picker when the per-core checkbox is unchecked. The position of each
     * entry is what gets stored, through the switch in the dialog handler, so reordering these
     * changes which color string is saved for a row.
     */
    private final Item[] singleCoreItems   = new Item[] {
            new Item("Multi", R.drawable.cpu_usage_5),
            new Item("Ice", R.drawable.cpu_usage_ice_5),
            new Item("White", R.drawable.cpu_usage_white_5),
            new Item("Red", R.drawable.cpu_usage_red_5),
            new Item("Green", R.drawable.cpu_usage_green_5),
        };

    /**
     * Rows of the CPU icon picker when the per-core checkbox is checked. They use the same labels
     * in the same order as singleCoreItems, because both lists share one index-to-color switch
     * (index 0 is "multi", index 4 is "green").
     */
    private final Item[] multiCoreItems    = new Item[] {
            new Item("Multi", R.drawable.cpu_usage__dual_5_5),
            new Item("Ice",   R.drawable.cpu_usage_dual_ice_5_5),
            new Item("White", R.drawable.cpu_usage_dual_white_5_5),
            new Item("Red",   R.drawable.cpu_usage_dual_red_5_5),
            new Item("Green", R.drawable.cpu_usage_dual_green_5_5),
    };


    /**
     * Rows of the frequency icon picker. Index 0 stores "black" and index 1 stores "white", so
     * this array needs exactly these two entries in this order.
     */
    private final Item[] cpuFreqItems = new Item[] {
            new Item("Black", R.drawable.one_one_scale_blk),
            new Item("White", R.drawable.one_one_scale_white),
    };

       
    /**
     * Restores each widget from the preferences and then attaches its listener. Listeners are
     * plain click listeners, and setChecked from code does not fire them, so restoring a state
     * here writes nothing back.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configuration);
        
        //------- CPU Usage Button -------
        final ToggleButton startCPUStatusNotificationButton = (ToggleButton) findViewById(R.id.cpuButton);
        // This one handle is captured by several listeners below. Other handlers reopen the same
        // file by name, which reaches the same preferences.
        final SharedPreferences settings = getSharedPreferences("CPUUsageMonitor", MODE_PRIVATE);
        // new Boolean(String) is true only for "true", ignoring case, so a missing key (default
        // "false") or any other text leaves the toggle in its layout state.
        if (new Boolean(settings.getString("startCPUUsageStatusbarIcon", "false"))) {
        	startCPUStatusNotificationButton.setChecked(true);
        }
        // A ToggleButton flips its checked state before the click listener runs, so isChecked()
        // here already gives the state the user just chose.
        startCPUStatusNotificationButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	if (startCPUStatusNotificationButton.isChecked()) {
                	SharedPreferences.Editor editor = settings.edit();
                	editor.putString("startCPUUsageStatusbarIcon", "true");
                	editor.commit();
                    // The service is started only when the toggle is switched on. Switching off
                    // just stores "false"; this handler makes no call to stop the service.
                    startService();
            	}
            	else {
                	SharedPreferences settings1 = getSharedPreferences("CPUUsageMonitor", MODE_PRIVATE);
                	SharedPreferences.Editor editor = settings1.edit();
                	editor.putString("startCPUUsageStatusbarIcon", "false");
                	editor.commit();
            	}

            }
        });
        
        //------- Memory Button -------
        final ToggleButton startMemStatusNotificationButton = (ToggleButton) findViewById(R.id.memoryButton);
        // Same restore rule as the CPU toggle, under the memory key; any stored value other than
        // "true" leaves the layout state.
        if (new Boolean(settings.getString("startMemUsageStatusbarIcon", "false"))) {
        	startMemStatusNotificationButton.setChecked(true);
        }
        startMemStatusNotificationButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	if (startMemStatusNotificationButton.isChecked()) {
                	SharedPreferences.Editor editor = settings.edit();
                	editor.putString("startMemUsageStatusbarIcon", "true");
                	editor.commit();
                    // As with the CPU toggle, only the switch to on starts the service, after the
                    // commit has already stored "true".
                    startService();
            	}
            	else {
                	SharedPreferences settings1 = getSharedPreferences("CPUUsageMonitor", MODE_PRIVATE);
                	SharedPreferences.Editor editor = settings1.edit();
                	editor.putString("startMemUsageStatusbarIcon", "false");
                	editor.commit();
            	}

            }
        });
        
        
        //------- Icon Color Selection -------
        final Button cpuIconButton = (Button) findViewById(R.id.cpuIconButton);        
        // Chooses the icon list from the per-core checkbox at click time: unchecked shows
        // singleCoreItems and checked shows multiCoreItems.
        cpuIconButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// The checkbox is looked up again inside the click, so its current state is read,
            	// not its state when onCreate ran.
            	final CheckBox singleCoreIconCheckbox = (CheckBox) findViewById(R.id.singleCoreIconCheckbox);
                
            	Item[] itemsBuff;
            	
            	if( singleCoreIconCheckbox.isChecked() == false ) {
            		itemsBuff = singleCoreItems;
            	}
            	else {
            		itemsBuff = multiCoreItems;
            	}
            	
            	// The chosen array is copied into a final local so the anonymous adapter below can
            	// capture it and index it by row position.
            	final Item[] items = itemsBuff;
            	
            	final ListAdapter adapter = new ArrayAdapter<Item>(
            	        ConfigurationActivity.this,
            	        android.R.layout.select_dialog_item,
            	        android.R.id.text1,
            	        items){
            	    // Lets ArrayAdapter build the row and set its text from Item.toString(), then
            	    // puts the row's drawable on the left of that text.
            	    public View getView(int position, View convertView, ViewGroup parent) {
            	        //Use super class to create the View
            	        View v = super.getView(position, convertView, parent);
            	        TextView tv = (TextView)v.findViewById(android.R.id.text1);
    
            	        tv.setCompoundDrawablesWithIntrinsicBounds(items[position].icon, 0, 0, 0);
    
            	        // Converts 5 dp to pixels, with the +0.5 rounding to nearest: density 1.5
            	        // gives 5*1.5+0.5 = 8.0, so 8 px; density 2.0 gives 10.5, so 10 px.
            	        int dp5 = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
            	        tv.setCompoundDrawablePadding(dp5);
    
            	        return v;
            	    }
            	};

            	
            	
                // Each tap on the button builds a new adapter and a new dialog. The listener
                // receives the tapped row index as "item".
                new AlertDialog.Builder(ConfigurationActivity.this)
                .setTitle("Select CPU Statusbar Icon")
                .setAdapter(adapter, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int item) {
                    	SharedPreferences settings;
                    	
                    	// Only when the checkbox is unchecked, a second dialog asks whether to use
                    	// one icon per core. setCancelable(false) means it can only be closed
                    	// through Yes or No, and each choice stores singleIconPerCore and shows
                    	// the success toast.
                    	if( singleCoreIconCheckbox.isChecked() == false ) {
                        	AlertDialog.Builder builder = new AlertDialog.Builder(ConfigurationActivity.this);
                        	builder.setMessage("Would you like an icon per Core? (Answer 'No' for one single icon for all Cores)")
                        	       .setCancelable(false)
                        	       .setPositiveButton("Yes\n(Icon Per Core)", new DialogInterface.OnClickListener() {
                        	           public void onClick(DialogInterface dialog, int id) {

                                        	SharedPreferences settings = getSharedPreferences("CPUUsageMonitor", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = settings.edit();
                                            editor.putString("singleIconPerCore", "true");
                                            editor.commit();	
                                            
                            		    	Toast.makeText(ConfigurationActivity.this, "SUCCESS: Icon set!", Toast.LENGTH_SHORT).show();
                                            
                        	           }
                        	       })
                        	       .setNegativeButton("No\n(Icon For All Cores)", new DialogInterface.OnClickListener() {
                        	           public void onClick(DialogInterface dialog, int id) {
                                        	SharedPreferences settings = getSharedPreferences("CPUUsageMonitor", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = settings.edit();
                                            editor.putString("singleIconPerCore", "false");
                                            editor.commit();	
                                            
                            		    	Toast.makeText(ConfigurationActivity.this, "SUCCESS: Icon set!", Toast.LENGTH_SHORT).show();
                                            
                        	           }
                        	       });
                        	AlertDialog alert = builder.create();
                        	alert.show();
                    	}
                    	
                    	// show() does not block, so the color below is stored right away, before
                    	// the follow-up question is answered. In this CPU path the toast appears
                    	// only from that follow-up dialog.
                    	settings = getSharedPreferences("CPUUsageMonitor", MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        
                        // The row index becomes a color string; for example, tapping "Ice" (index
                        // 1) stores "blue". An index outside 0 to 4 puts nothing, and the commit
                        // then writes no change.
                        switch( item ) {
                        	case 0 :
                        		editor.putString("notificationIconColor", "multi");
                        		break;
                        	
                        	case 1 :
                        		editor.putString("notificationIconColor", "blue");
                        		break;
                        		
                        	case 2 :
                        		editor.putString("notificationIconColor", "white");
                        		break;
                        	
                        	case 3 :
                        		editor.putString("notificationIconColor", "red");
                        		break;
                        	
                        	case 4 :
                        		editor.putString("notificationIconColor", "green");
                        		break;
                        }

                        editor.commit();	
                    }
                }).show();             
            }
        });
        
        final Button memoryIconButton = (Button) findViewById(R.id.memoryIconButton);
        memoryIconButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// The memory picker always uses the single-core rows, whatever the checkbox shows,
            	// so its indexes map to the same five colors as the CPU picker.
            	final Item[] items = singleCoreItems;
            	
            	final ListAdapter adapter = new ArrayAdapter<Item>(
            	        ConfigurationActivity.this,
            	        android.R.layout.select_dialog_item,
            	        android.R.id.text1,
            	        items){
            	    public View getView(int position, View convertView, ViewGroup parent) {
            	        //Use super class to create the View
            	        View v = super.getView(position, convertView, parent);
            	        TextView tv = (TextView)v.findViewById(android.R.id.text1);
    
            	        tv.setCompoundDrawablesWithIntrinsicBounds(items[position].icon, 0, 0, 0);
    
            	        int dp5 = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
            	        tv.setCompoundDrawablePadding(dp5);
    
            	        return v;
            	    }
            	};

            	
            	
                new AlertDialog.Builder(ConfigurationActivity.this)
                .setTitle("Select Memory Statusbar Icon")
                .setAdapter(adapter, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int item) {
                    	SharedPreferences settings;
                    	
                    	// Same index-to-color mapping as the CPU picker, but stored under the
                    	// memory color key and with no follow-up question.
                    	settings = getSharedPreferences("CPUUsageMonitor", MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        
                        switch( item ) {
                        	case 0 :
                        		editor.putString("notificationMemIconColor", "multi");
                        		break;
                        	
                        	case 1 :
                        		editor.putString("notificationMemIconColor", "blue");
                        		break;
                        		
                        	case 2 :
                        		editor.putString("notificationMemIconColor", "white");
                        		break;
                        	
                        	case 3 :
                        		editor.putString("notificationMemIconColor", "red");
                        		break;
                        	
                        	case 4 :
                        		editor.putString("notificationMemIconColor", "green");
                        		break;
                        }

                        editor.commit();	
                            
                    	// The toast is shown after the commit, so it appears once the choice is
                    	// stored.
                    	Toast.makeText(ConfigurationActivity.this, "SUCCESS: Icon set!", Toast.LENGTH_SHORT).show();
                    }
                    
                }).show();             
            }
        });
        
        
        final Button cpuFreqIconButton = (Button) findViewById(R.id.cpuFreqIconButton);        
        cpuFreqIconButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {                
            	final Item[] items = cpuFreqItems;
            	
            	final ListAdapter adapter = new ArrayAdapter<Item>(
            	        ConfigurationActivity.this,
            	        android.R.layout.select_dialog_item,
            	        android.R.id.text1,
            	        items){
            	    public View getView(int position, View convertView, ViewGroup parent) {
            	        //Use super class to create the View
            	        View v = super.getView(position, convertView, parent);
            	        TextView tv = (TextView)v.findViewById(android.R.id.text1);
    
            	        tv.setCompoundDrawablesWithIntrinsicBounds(items[position].icon, 0, 0, 0);
    
            	        int dp5 = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
            	        tv.setCompoundDrawablePadding(dp5);
    
            	        return v;
            	    }
            	};

            	
            	
                new AlertDialog.Builder(ConfigurationActivity.this)
                .setTitle("Select CPU Frequency Statusbar Icon")
                .setAdapter(adapter, new DialogInterface.OnClickListener() {

                    // Row 0 stores "black" and row 1 stores "white" under the frequency icon key.
                    public void onClick(DialogInterface dialog, int item) {
                    	SharedPreferences settings;
                    	
                    	settings = getSharedPreferences("CPUUsageMonitor", MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        
                        switch( item ) {
                        	case 0 :
                        		editor.putString("notificationCPUFreqIconColor", "black");
                        		break;
                        	
                        	case 1 :
                        		editor.putString("notificationCPUFreqIconColor", "white");
                        		break;
                        }

                        editor.commit();	
                            
                    	Toast.makeText(ConfigurationActivity.this, "SUCCESS: Icon set!", Toast.LENGTH_SHORT).show();
                    }
                    
                }).show();             
            }
        });
        
        
        //------- Single Core Icon Checkbox -------
        final CheckBox singleCoreIconCheckbox = (CheckBox) findViewById(R.id.singleCoreIconCheckbox);
        // Writes multiCoreStatusbarIcon from the checkbox's new state and keeps its label at "On"
        // or "Off" to match. The CPU icon picker reads the same checkbox to decide which list to
        // show.
        singleCoreIconCheckbox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	final SharedPreferences settings = v.getContext().getSharedPreferences("CPUUsageMonitor", MODE_PRIVATE);

            	SharedPreferences.Editor editor = settings.edit();
                
                if (singleCoreIconCheckbox.isChecked()) {
                	singleCoreIconCheckbox.setText("On");
                	editor.putString("multiCoreStatusbarIcon", "true");
                }
                else {
                	singleCoreIconCheckbox.setText("Off");
                	editor.putString("multiCoreStatusbarIcon", "false");
                }
                    
                editor.commit();
            }
        });

        // Unlike the other keys, this one defaults to "true", so when no value has been stored yet
        // the checkbox starts checked and labeled "On".
        if (new Boolean(settings.getString("multiCoreStatusbarIcon", "true"))) {
        	singleCoreIconCheckbox.setChecked(true);
        	singleCoreIconCheckbox.setText("On");
        }
             
        //------- Memory Usage Autoboot Checkbox -------
        final CheckBox memoryUsageAutoBootCheckbox = (CheckBox) findViewById(R.id.memoryUsageAutoBootCheckbox);
        // Stores memoryUsageAutoBoot as "true" or "false" from the new checked state and updates
        // the label to match, committing on every click.
        memoryUsageAutoBootCheckbox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	final SharedPreferences settings = v.getContext().getSharedPreferences("CPUUsageMonitor", MODE_PRIVATE);

            	SharedPreferences.Editor editor = settings.edit();
                
                if (memoryUsageAutoBootCheckbox.isChecked()) {
                	memoryUsageAutoBootCheckbox.setText("On");
                	editor.putString("memoryUsageAutoBoot", "true");
                }
                else {
                	memoryUsageAutoBootCheckbox.setText("Off");
                	editor.putString("memoryUsageAutoBoot", "false");
                }
                    
                editor.commit();
            }
        });

        // The checkbox is set only when the stored value is "true"; otherwise its checked state
        // and text stay as the layout defines them.
        if (new Boolean(settings.getString("memoryUsageAutoBoot", "false"))) {
        	memoryUsageAutoBootCheckbox.setChecked(true);
        	memoryUsageAutoBootCheckbox.setText("On");
        }
        
        //------- Reset Average Button -------
        final Button resetAverageButton = (Button) findViewById(R.id.resetAverageButton);
        
        // Sets both reset flags to "true" in one editor, so a single commit stores them together.
        resetAverageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Need to set a variable in the sharedpreferences
            	
            	SharedPreferences settings = getSharedPreferences("CPUUsageMonitor", MODE_PRIVATE);
            	SharedPreferences.Editor editor = settings.edit();

            	editor.putString("resetUIAverages", "true");
            	editor.putString("resetServiceAverages", "true");
                editor.commit();
            	
                
            	Toast.makeText(v.getContext(), "Averages reset!", Toast.LENGTH_SHORT).show();
            }
        });
               
        
        // --------- MISC ------------
        final ToggleButton startCPUFreqStatusNotificationButton = (ToggleButton) findViewById(R.id.cpuFreqButton);
        if (new Boolean(settings.getString("startCPUFreqUsageStatusbarIcon", "false"))) {
        	startCPUFreqStatusNotificationButton.setChecked(true);
        }
        startCPUFreqStatusNotificationButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// The toggle state is stored first, and the service is started when it is turned
            	// on, all before the read check below.
            	if (startCPUFreqStatusNotificationButton.isChecked()) {
                	SharedPreferences.Editor editor = settings.edit();
                	editor.putString("startCPUFreqUsageStatusbarIcon", "true");
                	editor.commit();
                    startService();
            	}
            	else {
                	SharedPreferences settings1 = getSharedPreferences("CPUUsageMonitor", MODE_PRIVATE);
                	SharedPreferences.Editor editor = settings1.edit();
                	editor.putString("startCPUFreqUsageStatusbarIcon", "false");
                	editor.commit();
            	}   

            	// This check runs on every click, whether turning on or off. If CPUTools reports
            	// an error reading the frequency, the key is forced back to "false", a long toast
            	// is shown and the toggle is unchecked, after startService may already have run.
            	if (CPUTools.getInstance(v.getContext()).errorReadingFreqFile) {
        	        SharedPreferences.Editor edit = settings.edit();
        	        edit.putString("startCPUFreqUsageStatusbarIcon", "false");
        	        edit.commit();
        			
        	    	Toast.makeText(v.getContext(), "ERROR: Unable to read CPU Frequency! Please contact support@vendor.example for more details", Toast.LENGTH_LONG).show();
        			
        	    	startCPUFreqStatusNotificationButton.setChecked(false);
        		}         	
            }
        });
        
        final CheckBox cpuFreqAutoBootCheckbox = (CheckBox) findViewById(R.id.cpuFreqAutoBootCheckbox);
        // Same pattern as the other auto-boot checkboxes, under cpuFreqAutoBoot: the new checked
        // state becomes the stored string and the label.
        cpuFreqAutoBootCheckbox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	final SharedPreferences settings = v.getContext().getSharedPreferences("CPUUsageMonitor", MODE_PRIVATE);

            	SharedPreferences.Editor editor = settings.edit();
                
                if (cpuFreqAutoBootCheckbox.isChecked()) {
                	cpuFreqAutoBootCheckbox.setText("On");
                	editor.putString("cpuFreqAutoBoot", "true");
                }
                else {
                	cpuFreqAutoBootCheckbox.setText("Off");
                	editor.putString("cpuFreqAutoBoot", "false");
                }
                    
                editor.commit();
            }
        });
        
        if (new Boolean(settings.getString("cpuFreqAutoBoot", "false"))) {
        	cpuFreqAutoBootCheckbox.setChecked(true);
        	cpuFreqAutoBootCheckbox.setText("On");
        }
        
        final CheckBox cpuUsageAutoBootCheckbox = (CheckBox) findViewById(R.id.cpuUsageAutoBootCheckbox);
        // Stores cpuUsageAutoBoot from the new checked state and keeps the "On" or "Off" label in
        // step, committing on each click.
        cpuUsageAutoBootCheckbox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	final SharedPreferences settings = v.getContext().getSharedPreferences("CPUUsageMonitor", MODE_PRIVATE);

            	SharedPreferences.Editor editor = settings.edit();
                
                if (cpuUsageAutoBootCheckbox.isChecked()) {
                	cpuUsageAutoBootCheckbox.setText("On");
                	editor.putString("cpuUsageAutoBoot", "true");
                }
                else {
                	cpuUsageAutoBootCheckbox.setText("Off");
                	editor.putString("cpuUsageAutoBoot", "false");
                }
                    
                editor.commit();
            }
        });
        
        if (new Boolean(settings.getString("cpuUsageAutoBoot", "false"))) {
        	cpuUsageAutoBootCheckbox.setChecked(true);
        	cpuUsageAutoBootCheckbox.setText("On");
        }

       	// Integer.parseInt throws NumberFormatException if the stored text is not a whole number.
       	// The default is 3500.
       	int updateTime = Integer.parseInt(settings.getString("updateTime", "3500"));
    	SeekBar updateTimeSeekBar = (SeekBar)findViewById(R.id.updateTimeEditText);
        // The slider covers 0 to 10000, and SeekBar clamps any stored value above the max to
        // 10000.
        updateTimeSeekBar.setMax(10000);
       	updateTimeSeekBar.setProgress(updateTime);
        // Only onStopTrackingTouch does any work, so a drag writes one value when the finger
        // lifts, not one value per step.
        updateTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
            	final SharedPreferences settings = seekBar.getContext().getSharedPreferences("CPUUsageMonitor", MODE_PRIVATE);

            	SharedPreferences.Editor editor = settings.edit();
                
            	// Stores the progress as decimal text; for example, releasing the slider at 4200
            	// stores "4200", which parseInt reads back on the next onCreate.
            	editor.putString("updateTime", seekBar.getProgress() + "");
                    
                editor.commit();
            	
            // Changed value, update service thread
            	Util.sendIntentRestartServiceThread(seekBar.getContext());       		
			}
        });
    }

    
	/**
	 * Takes no arguments and so does not override Context.startService(Intent). It builds the
	 * explicit service Intent and passes it to that inherited method.
	 */
	private void startService() {
		Intent i = new Intent(this, CPUUsageMonitorService.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startService(i);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The superclass handler runs for keys other than Home and Back, and its result is returned.
		boolean result;
		
		if(keyCode == KeyEvent.KEYCODE_HOME){
			this.finish();
			result = true;
		} else if(keyCode == KeyEvent.KEYCODE_BACK){
			// Back opens CPUUsageMonitorActivity and then finishes, so this screen does not stay
			// on the back stack behind it.
			Intent i = new Intent(this, CPUUsageMonitorActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			this.finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event); 
		}
		
		return result;
	}
	
	@Override
	public void onAttachedToWindow() 
	{
		Window window = getWindow();
		// Keyguard window type, which an attached window takes only before Android 4.0
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			window.setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
		// The window type is set before the superclass call, while the window is being attached.
		super.onAttachedToWindow();
	}
	
	/**
	 * Starts a new instance of this same activity; onOptionsItemSelected calls it for the
	 * Menu.FIRST id.
	 */
	private void startConfigurationActivity() {
		Intent i = new Intent(this, ConfigurationActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
	}

	/**
	 * Opens TaskKillerTabActivity, reached from the "Running Apps" menu entry.
	 */
	private void startRunningAppsActivity() {
		Intent i = new Intent(this, TaskKillerTabActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Group 1, item id Menu.FIRST + 1. onOptionsItemSelected switches on the item id, so
		// Menu.FIRST + 1 opens the running apps screen.
		menu.add(1, Menu.FIRST + 1, Menu.NONE, "Running Apps").setIcon(android.R.drawable.ic_menu_more);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Dispatches on the item id given in onCreateOptionsMenu. Ids matching neither case do
		// nothing.
		switch (item.getItemId()) {
		case Menu.FIRST:
        	this.startConfigurationActivity();
        	break;
		case Menu.FIRST + 1:
        	this.startRunningAppsActivity();
        	break;
		}		
		// Returns false for every item, including handled ones, so normal menu processing carries
		// on after the activity is started.
		return false;
	}
	
	/**
	 * A dialog row: its label and a drawable resource id. ArrayAdapter shows the text through
	 * toString(), and getView adds the icon.
	 */
	public static class Item {
		public final String text;
		public final int icon;

		/**
		 * The Integer argument is unboxed into the int field, so passing null throws
		 * NullPointerException. The R.drawable ints used above are boxed and then unboxed again.
		 */
		public Item(String text, Integer icon) {
			this.text = text;
			this.icon = icon;
		}

		/**
		 * ArrayAdapter fills the row's text view from this value, so the label is the text given
		 * at construction.
		 */
		public String toString() {
			return text;
		}
	}
}
