/*
 * Screen that lists the event schedule, holding sections and timed items, each item with an alarm
 * checkbox. onCreate fills the list once per instance and cancels all alarms once the event day is
 * past. onViewCreated loads the saved checkbox states, sets the alarms, and wraps the list in a
 * ProgramacaoListAdapter that shares MyApp.mSparseBooleanArray. The adapter is also kept in a
 * static field so that uncheckAlarmBox can reach it from outside the fragment. onStop saves the
 * checkbox states.
 */
package br.com.eltazo.animonga;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Calendar;

public class ProgramacaoListFragment extends ListFragment{
		
	/**
	 * Assigned in onViewCreated; until then it is null and uncheckAlarmBox cannot be used.
	 */
	public static ProgramacaoListAdapter myListAdapter = null;
	public static ListView mListView;	
	
	/**
	 * Passed to the adapter by reference; populateListAdapter fills it in onCreate, before
	 * onViewCreated builds the adapter.
	 */
	private	ArrayList<Object> myList = new ArrayList<Object>();

	/***
	 * Life cycle methods
	 */
	
	@Override
    public void onCreate(Bundle savedInstanceState) {    	                
        super.onCreate(savedInstanceState);
    	
        // Loaded before the code below, which may read stored values through MyApp.
        MyApp.prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                
        setHasOptionsMenu(true);
        
        // The list is filled in onCreate, so rebuilding the view does not add the entries a second
        // time to this instance.
        populateListAdapter();   
        
        // Sets MyApp.eventDay, which the check below compares with MyApp.now.
        MyApp.setEventDate();
		Calendar c1 = Calendar.getInstance();
		c1.setTimeInMillis(MyApp.eventDay);
		Calendar c2 = Calendar.getInstance();
		c2.setTimeInMillis(MyApp.now);
		// Turns the two timestamps into readable date and time text for the debug log only.
		String mData1 = MyApp.dateFormat2.format(c1.getTimeInMillis()) + " " + MyApp.timeFormat.format(c1.getTimeInMillis());
		String mData2 = MyApp.dateFormat2.format(c2.getTimeInMillis()) + " " + MyApp.timeFormat.format(c2.getTimeInMillis());
		Log.d("animongalog", "VERIFICAR DATA " + "eventday: " + mData1 + " now: " + mData2);	    			
        
        // Once the event day is before now, every alarm is cancelled so none of them fire after
        // the event.
        if (MyApp.eventDay < MyApp.now) {
        	MyApp.alarm.cancelAllAlarms(MyApp.mainActivity);
        	Log.d("animongalog", "evento ja passou!");
		}
     	
    }
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
        return inflater.inflate(R.layout.fragment_programacao_list, container, false);
        
    }  
        
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
       super.onViewCreated(view, savedInstanceState);       
       
    	// The event date is set again before the alarms are reloaded, since setAllMyAlarms and the
    	// checks below depend on it.
    	MyApp.setEventDate();
		// Loads the saved states first, so the adapter built below gets the array as MyApp holds
		// it after loading.
		MyApp.loadMySparseBoolean();
		MyApp.setAllMyAlarms(MyApp.mainActivity);
		
		myListAdapter = new ProgramacaoListAdapter(getActivity(), myList, MyApp.mSparseBooleanArray);
				
		if (MyApp.eventDay < MyApp.now) {
			// Only sets the adapter's flag; the rows still decide whether they are enabled from
			// each alarm's own times.
			myListAdapter.isEventPassed(true);
			Log.d("animongalog", "evento ja passou");
		}
		
		setListAdapter(myListAdapter);
    }
    
    /***
     * Un-check alarm checkbox
     */
    
    public static void uncheckAlarmBox(int alarmInt){
    	// Goes through selectView, which deletes the id and redraws the list, so the box shows as
    	// unchecked.
    	myListAdapter.selectView(alarmInt, false);
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    }
    
    @Override
    public void onStop() {
    	super.onStop();
		// Saves when the screen stops, so the checkbox states survive the fragment being
		// destroyed.
		MyApp.saveMySparseBoolean();
    }
        
    @Override
    public void onResume() {
    	super.onResume();
    }    
  
    /**
     * Builds the rows in display order, each title followed by its items. Each item's alarmName
     * number matches its alarmId, which the adapter's click handler relies on when it maps the tag
     * back to an id.
     */
    private void populateListAdapter() {
    	
    	ProgramacaoTitle title1 = new ProgramacaoTitle();
    	title1.titleString = getString(R.string.programacao_item1_title);
    	myList.add(title1);
    	ProgramacaoItem item1 = new ProgramacaoItem();
    	// dateString is the start time shown on the row and dateString2 the end time; for example,
    	// "Alarm 1" runs from 09:30 to 10:00, matching the adapter's "9:30" toast.
    	item1.dateString = "09:30";
    	item1.dateString2 = "10:00";
    	item1.nameString = getString(R.string.programacao_item1_name); 
    	item1.alarmName = "Alarm 1";
    	item1.alarmId = 1;
    	myList.add(item1);
    	ProgramacaoItem item2 = new ProgramacaoItem();
    	item2.dateString = "10:00";
    	item2.dateString2 = "10:30";
    	item2.nameString = getString(R.string.programacao_item2_name); 
    	item2.alarmName = "Alarm 2";
    	item2.alarmId = 2;
    	myList.add(item2);    	
    	ProgramacaoItem item3 = new ProgramacaoItem();
    	item3.dateString = "10:40";
    	item3.dateString2 = "11:10";
    	item3.nameString = getString(R.string.programacao_item3_name); 
    	item3.alarmName = "Alarm 3";
    	item3.alarmId = 3;
    	myList.add(item3);
    	ProgramacaoItem item4 = new ProgramacaoItem();
    	item4.dateString = "11:20";
    	item4.dateString2 = "12:20";
    	item4.nameString = getString(R.string.programacao_item4_name); 
    	item4.alarmName = "Alarm 4";
    	item4.alarmId = 4;
    	myList.add(item4);
    	ProgramacaoItem item5 = new ProgramacaoItem();
    	item5.dateString = "12:20";
    	item5.dateString2 = "13:00";
    	item5.nameString = getString(R.string.programacao_item5_name); 
    	item5.alarmName = "Alarm 5";
    	item5.alarmId = 5;
    	myList.add(item5);    	
    	ProgramacaoItem item6 = new ProgramacaoItem();
    	item6.dateString = "13:10";
    	item6.dateString2 = "13:30";
    	item6.nameString = getString(R.string.programacao_item6_name); 
    	item6.alarmName = "Alarm 6";
    	item6.alarmId = 6;
    	myList.add(item6);    	
    	ProgramacaoItem item7 = new ProgramacaoItem();
    	item7.dateString = "13:40";
    	item7.dateString2 = "14:40";
    	item7.nameString = getString(R.string.programacao_item7_name); 
    	item7.alarmName = "Alarm 7";
    	item7.alarmId = 7;
    	myList.add(item7);    	
    	ProgramacaoItem item8 = new ProgramacaoItem();
    	item8.dateString = "14:50";
    	item8.dateString2 = "15:50";
    	item8.nameString = getString(R.string.programacao_item8_name); 
    	item8.alarmName = "Alarm 8";
    	item8.alarmId = 8;
    	myList.add(item8);  
    	ProgramacaoItem item9 = new ProgramacaoItem();
    	item9.dateString = "16:00";
    	item9.dateString2 = "17:30";
    	item9.nameString = getString(R.string.programacao_item9_name); 
    	item9.alarmName = "Alarm 9";
    	item9.alarmId = 9;
    	myList.add(item9); 
    	ProgramacaoItem item10 = new ProgramacaoItem();
    	item10.dateString = "17:40";
    	item10.dateString2 = "18:20";
    	item10.nameString = getString(R.string.programacao_item10_name); 
    	item10.alarmName = "Alarm 10";
    	item10.alarmId = 10;
    	myList.add(item10); 
    	ProgramacaoItem item11 = new ProgramacaoItem();
    	item11.dateString = "18:30";
    	item11.dateString2 = "19:20";
    	item11.nameString = getString(R.string.programacao_item11_name); 
    	item11.alarmName = "Alarm 11";
    	item11.alarmId = 11;
    	myList.add(item11); 
    	ProgramacaoItem item12 = new ProgramacaoItem();
    	item12.dateString = "19:40";
    	item12.dateString2 = "20:00";
    	item12.nameString = getString(R.string.programacao_item12_name); 
    	item12.alarmName = "Alarm 12";
    	item12.alarmId = 12;
    	myList.add(item12);
    	
    	// Second section: alarm ids 13 to 16, whose times overlap those of the first section.
    	ProgramacaoTitle title2 = new ProgramacaoTitle();
    	title2.titleString = getString(R.string.programacao_item2_title);
    	myList.add(title2);
    	ProgramacaoItem item13 = new ProgramacaoItem();
    	item13.dateString = "11:00";
    	item13.dateString2 = "12:00";
    	item13.nameString = getString(R.string.programacao_item13_name); 
    	item13.alarmName = "Alarm 13";
    	item13.alarmId = 13;
    	myList.add(item13);
    	ProgramacaoItem item14 = new ProgramacaoItem();
    	item14.dateString = "12:00";
    	item14.dateString2 = "13:00";
    	item14.nameString = getString(R.string.programacao_item14_name); 
    	item14.alarmName = "Alarm 14";
    	item14.alarmId = 14;
    	myList.add(item14);
    	ProgramacaoItem item15 = new ProgramacaoItem();
    	item15.dateString = "13:00";
    	item15.dateString2 = "14:00";
    	item15.nameString = getString(R.string.programacao_item15_name); 
    	item15.alarmName = "Alarm 15";
    	item15.alarmId = 15;
    	myList.add(item15);
    	ProgramacaoItem item16 = new ProgramacaoItem();
    	item16.dateString = "14:00";
    	item16.dateString2 = "15:00";
    	item16.nameString = getString(R.string.programacao_item16_name); 
    	item16.alarmName = "Alarm 16";
    	item16.alarmId = 16;
    	myList.add(item16);
    	
    	ProgramacaoTitle title3 = new ProgramacaoTitle();
    	title3.titleString = getString(R.string.programacao_item3_title);
    	myList.add(title3);
    	// This item gets no alarmName or alarmId, and its dash placeholder dateString makes the
    	// adapter disable its checkbox.
    	ProgramacaoItem item17 = new ProgramacaoItem();
    	item17.dateString = "    -    ";
    	item17.dateString2 = "    -    ";
    	item17.nameString = getString(R.string.programacao_item17_name); 
    	myList.add(item17);

    	ProgramacaoTitle title4 = new ProgramacaoTitle();
    	title4.titleString = getString(R.string.programacao_item4_title);
    	myList.add(title4);
    	// Last section: long-running items 18 and 19, from 10:00 to 16:00 and from 16:00 to 20:00.
    	ProgramacaoItem item18 = new ProgramacaoItem();
    	item18.dateString = "10:00";
    	item18.dateString2 = "16:00";
    	item18.nameString = getString(R.string.programacao_item18_name); 
    	item18.alarmName = "Alarm 18";
    	item18.alarmId = 18;
    	myList.add(item18);
    	ProgramacaoItem item19 = new ProgramacaoItem();
    	item19.dateString = "16:00";
    	item19.dateString2 = "20:00";
    	item19.nameString = getString(R.string.programacao_item19_name); 
    	item19.alarmName = "Alarm 19";
    	item19.alarmId = 19;
    	myList.add(item19);    	
    	
	}
				
}
