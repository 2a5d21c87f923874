/*
 * Feeds a ListView with a mixed list of section titles and schedule items, with an alarm checkbox
 * on each item row. getView binds each row from the shared list and reads the checkbox state from
 * a SparseBooleanArray keyed by alarm id. A checkbox click runs a chain: it maps the row's tag to
 * an id, toggles it through toggleSelection and selectView, sets or cancels the alarm through
 * MyApp.alarm, and persists the array with MyApp.saveMySparseBoolean. The constructor registers
 * the instance in MyApp.programacaoListAdapter so other code can reach it.
 */
package br.com.eltazo.animonga;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class ProgramacaoListAdapter extends BaseAdapter {

	private static final String TAG = "FuelTracker.log";
	
	/**
	 * Row type codes returned by getItemViewType; both are below getViewTypeCount, which the
	 * ListView requires so it can recycle rows by type.
	 */
	private final int VIEW_TYPE_TITLE = 1;
	private final int VIEW_TYPE_ITEM   = 2;		
	
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Holds the caller's list object itself, not a copy, so entries the caller adds later show up
	 * after notifyDataSetChanged.
	 */
	private ArrayList<Object> mList = new ArrayList<Object>();
	/**
	 * Alarm id to checked state; selectView stores only true values and deletes the others, so a
	 * missing key reads as unchecked.
	 */
	private SparseBooleanArray mSelectedItemsIds;
	private boolean isEventPassed = false;
		
	/**
	 * The selection array is kept by reference, so toggles made here change the caller's array
	 * too.
	 */
	public ProgramacaoListAdapter(Context context, ArrayList<Object> list, SparseBooleanArray mSelectedItemsIds) {
		this.context = context;
		this.mList = list;
		this.mInflater = LayoutInflater.from(context);
		MyApp.programacaoListAdapter = this;
		this.mSelectedItemsIds = mSelectedItemsIds;
	}

	/**
	 * Assigns the flag and returns the new value in the same expression, so it acts as a setter
	 * despite its name.
	 */
	public boolean isEventPassed(Boolean status) {
		return isEventPassed = status;
	}
	
	@Override
	public int getViewTypeCount() {
	    return 3;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Anything that is not a ProgramacaoItem is drawn as a title, and getView then casts it to
		// ProgramacaoTitle.
		if (mList.get(position) instanceof ProgramacaoItem)
			return VIEW_TYPE_ITEM;
		return VIEW_TYPE_TITLE;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView asks for no rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView is only handed back for the same view type, so each branch can cast the
		// stored tag to its own holder class.
		int type = getItemViewType(position);
		
		switch(type) {
			case VIEW_TYPE_TITLE:
				
				ViewHolder.ProgramacaoTitleViewHolder holder_title;				
				// The findViewById lookups run only when a row is first inflated; recycled rows
				// reuse the holder stored in the view tag.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.fragment_programacao_list_title, parent, false);
					holder_title = new ViewHolder().new ProgramacaoTitleViewHolder();
										
					holder_title.titleStringTV = (TextView) convertView.findViewById(R.id.titleStringTV);
					convertView.setTag(holder_title);					
				} else {
					holder_title = (ViewHolder.ProgramacaoTitleViewHolder) convertView.getTag();
				}
												
				holder_title.titleStringTV.setText(((ProgramacaoTitle) mList.get(position)).titleString);
				
				break;
				
			case VIEW_TYPE_ITEM:
				
				ViewHolder.ProgramacaoItemViewHolder holder_item;
				if (convertView == null) {
				    convertView = mInflater.inflate(R.layout.fragment_programacao_list_item, parent, false);
					holder_item = new ViewHolder().new ProgramacaoItemViewHolder();
					
					holder_item.dateStringTV = (TextView) convertView.findViewById(R.id.dateStringTV);
					holder_item.dateString2TV = (TextView) convertView.findViewById(R.id.dateString2TV);
			        holder_item.nameStringTV = (TextView) convertView.findViewById(R.id.nameStringTV);
			        holder_item.alarmCheckBox = (CheckBox) convertView.findViewById(R.id.alarmCheckBox);
			        holder_item.itemRL = (RelativeLayout) convertView.findViewById(R.id.programacaoListItemRL);
					
					convertView.setTag(holder_item);					
				} else {
					holder_item = (ViewHolder.ProgramacaoItemViewHolder) convertView.getTag();
				}

				// Reads the state with a default of false, so ids never stored show as unchecked.
				holder_item.alarmCheckBox.setChecked(mSelectedItemsIds.get(((ProgramacaoItem) mList.get(position)).alarmId, false));
				if (mSelectedItemsIds.get(((ProgramacaoItem) mList.get(position)).alarmId, false)) {						
					holder_item.alarmCheckBox.setButtonDrawable(R.drawable.ic_alarm_check_grey600_24dp);		
					holder_item.itemRL.setBackgroundColor(Color.WHITE);										
				}
				else {
					holder_item.alarmCheckBox.setButtonDrawable(R.drawable.ic_alarm_off_grey600_24dp);
					// Both branches reset the background to white; a recycled row may still carry
					// the grey of an in-progress event.
					holder_item.itemRL.setBackgroundColor(Color.WHITE);										
				}
				
				// desativar alarmes que ja passaram hora final
				
				if (((ProgramacaoItem) mList.get(position)).dateString.equals("    -    ") || MyApp.getAlarmPastTimeInMil(((ProgramacaoItem) mList.get(position)).alarmId) < MyApp.now) {
					// A row is disabled when it has the placeholder dash time, as the row with no
					// alarm does, or when its end time is before MyApp.now.
					holder_item.alarmCheckBox.setAlpha(0.3f);
					holder_item.alarmCheckBox.setEnabled(false);
				} else {
					// marcar eventos que ja iniciaram
					if (MyApp.getAlarmStartTimeInMil(((ProgramacaoItem) mList.get(position)).alarmId) < MyApp.now) {
						holder_item.alarmCheckBox.setButtonDrawable(R.drawable.ic_alarm_grey600_24dp);		
						holder_item.itemRL.setBackgroundColor(Color.LTGRAY);										
					}
					holder_item.alarmCheckBox.setAlpha(1.0f);
					holder_item.alarmCheckBox.setEnabled(true);
				}  
				   
				// The tag carries the alarm name for the click handler, which maps it back to a
				// numeric id.
				holder_item.alarmCheckBox.setTag(((ProgramacaoItem) mList.get(position)).alarmName);
			    // A new listener replaces the previous one on each bind, so a recycled checkbox
			    // always acts for the row it currently shows.
			    holder_item.alarmCheckBox.setOnClickListener(new View.OnClickListener() {
			        public void onClick(View v) {
			        	String mTag = v.getTag().toString();
			        	Log.d("animongalog", "clicado alarme :" + mTag);						
						
						// definir alarmId com base nos tags para chamar SparseBooleanArray
						int mInt = MyApp.ALARM_INT_NULL;
						// Maps the tag text to an id; "Alarm 17" and any unmatched text leave mInt
						// at MyApp.ALARM_INT_NULL. For example, "Alarm 3" gives 3.
						if (mTag.equals("Alarm 1"))
							mInt = 1;
						else
						if (mTag.equals("Alarm 2"))
							mInt = 2;
						else
						if (mTag.equals("Alarm 3"))
							mInt = 3;
						else
						if (mTag.equals("Alarm 4"))
							mInt = 4;
						else
						if (mTag.equals("Alarm 5"))
							mInt = 5;
						else
						if (mTag.equals("Alarm 6"))
							mInt = 6;
						else
						if (mTag.equals("Alarm 7"))
							mInt = 7;
						else
						if (mTag.equals("Alarm 8"))
							mInt = 8;
						else
						if (mTag.equals("Alarm 9"))
							mInt = 9;
						else
						if (mTag.equals("Alarm 10"))
							mInt = 10;
						else
						if (mTag.equals("Alarm 11"))
							mInt = 11;
						else
						if (mTag.equals("Alarm 12"))
							mInt = 12;
						else
						if (mTag.equals("Alarm 13"))
							mInt = 13;
						else
						if (mTag.equals("Alarm 14"))
							mInt = 14;
						else
						if (mTag.equals("Alarm 15"))
							mInt = 15;
						else
						if (mTag.equals("Alarm 16"))
							mInt = 16;
						else
						if (mTag.equals("Alarm 17"))
							mInt = MyApp.ALARM_INT_NULL;
						else
						if (mTag.equals("Alarm 18"))
							mInt = 18;
						else
						if (mTag.equals("Alarm 19"))
							mInt = 19;
									
												
			        	// verificar se evento ja comecou e ainda nao terminou
			        	if (MyApp.getAlarmStartTimeInMil(((ProgramacaoItem) mList.get(position)).alarmId) < MyApp.now 
			        			&& MyApp.getAlarmPastTimeInMil(((ProgramacaoItem) mList.get(position)).alarmId) > MyApp.now) {							
							// The click is refused for a running event: the box is unchecked on
							// screen, but the selection array is not changed, so the next bind
							// shows the stored state again.
							Toast.makeText(MyApp.mainActivity, "Este evento ja começou!", Toast.LENGTH_SHORT).show();
							// desativar caixa checkada
							CheckBox mBox = (CheckBox)v.findViewById(R.id.alarmCheckBox);
							mBox.setChecked(false);
						}
			        	else {
			        		// Example: with no entry for 3, toggleSelection(3) stores true and
			        		// returns true, so the alarm is set and the toast reads "Alarme setado
			        		// para 10:40". A second click deletes the entry, returns false and
			        		// cancels the alarm.
			        		if (toggleSelection(mInt)) {
			        			// cria alarme com identificador do item
			        			Log.d("animongalog", "setar... alarme" + mTag);						
			        			MyApp.alarm.setAlarm(MyApp.mainActivity, mTag);
			        			Toast.makeText(MyApp.mainActivity, getAlarmSetStr(mTag), Toast.LENGTH_SHORT).show();
			        		} else {
			        			// remove o alarme com identificador do item
			        			Log.d("animongalog", "cancelar... alarme" + mTag);						
			        			MyApp.alarm.cancelAlarm(MyApp.mainActivity, mTag);
			        			Toast.makeText(MyApp.mainActivity, "Alarme desativado!", Toast.LENGTH_SHORT).show();
			        		}
			        		// Persisted after every toggle, so the stored state matches the alarms
			        		// just set or cancelled.
			        		MyApp.saveMySparseBoolean();
			        	}
			        }
			    });
								
				holder_item.dateStringTV.setText(((ProgramacaoItem) mList.get(position)).dateString);
				holder_item.dateString2TV.setText(((ProgramacaoItem) mList.get(position)).dateString2);
			    holder_item.nameStringTV.setText(((ProgramacaoItem) mList.get(position)).nameString);
			    
				break;
		}

		return convertView;
		
	}

	/***
	 * Methods required to manage alarm checkbox status and list adapter
	 */
	
    /**
     * Toggle the selection status of the item with a given alarm id. 
     * And add it to the SparseBooleanArray (true). 
     *
     * @param alarmId Alarm id of the item to toggle the selection status for.
     */
	
	public boolean toggleSelection(int alarmId) {
        // get without a default reads false for a missing key, so the first toggle of an id stores
        // true.
        selectView(alarmId, !mSelectedItemsIds.get(alarmId));
        // Reads the state back after selectView, so the caller learns the new state, not the old
        // one.
        return mSelectedItemsIds.get(alarmId);
    }
 
	/***
     * Remove selection of all items
     */
	
    public void removeSelection() {
        // The adapter now points to a fresh, empty array and no longer shares the one passed to
        // the constructor.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }
    
    /***
     * Handle checkbox of the selected item. And add it to the SparseBooleanArray 
     * if value is true.
     *  
     * @param alarmId alarm id of the selected item
     * @param value status of the selected item
     */
    
    public void selectView(int alarmId, boolean value) {
        if (value)
        {
            mSelectedItemsIds.put(alarmId, value);
        }
        else
        {
            // Deleting instead of storing false keeps the array holding only checked ids, which
            // getSelectedCount depends on.
            mSelectedItemsIds.delete(alarmId);
        }
        // Redraws the rows so the checkbox icons match the new state.
        notifyDataSetChanged();
    }
 
    /***
     * @return getSelectedCount
     */
    
    public int getSelectedCount() { 
        // Counts the checked ids, as long as all writes went through selectView, which never
        // stores false.
        return mSelectedItemsIds.size();
    }
 
    /***
     * @return getSelectedIds
     */
    
    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }
	
    /***
     * Store SparseBooleanArray values 
     */
    
    public void setSelectedIds(SparseBooleanArray bArray) {
        // Replaces the array reference without a redraw; callers must call notifyDataSetChanged to
        // show the new state.
        mSelectedItemsIds = bArray;
    }	
	
    /***
     * Return alarm set message
     * 
     * @return String
     */
    
    private String getAlarmSetStr(String mTag) {
    	// Picks the toast text for the tag. "Alarm 17" and any unknown tag get the plain message
    	// with no time.
    	if (mTag.equals("Alarm 1"))
			return "Alarme setado para 9:30";
		else
		if (mTag.equals("Alarm 2"))
			return "Alarme setado para 10:00";
		else
		if (mTag.equals("Alarm 3"))
			return "Alarme setado para 10:40";
		else
		if (mTag.equals("Alarm 4"))
			return "Alarme setado para 11:20";
		else
		if (mTag.equals("Alarm 5"))
			return "Alarme setado para 12:20";
		else
		if (mTag.equals("Alarm 6"))
			return "Alarme setado para 13:10";
		else
		if (mTag.equals("Alarm 7"))
			return "Alarme setado para 13:40";
		else
		if (mTag.equals("Alarm 8"))
			return "Alarme setado para 14:50";
		else
		if (mTag.equals("Alarm 9"))
			return "Alarme setado para 16:00";
		else
		if (mTag.equals("Alarm 10"))
			return "Alarme setado para 17:40";
		else
		if (mTag.equals("Alarm 11"))
			return "Alarme setado para 18:30";
		else
		if (mTag.equals("Alarm 12"))		
			return "Alarme setado para 19:40";
		else
		if (mTag.equals("Alarm 13"))
			return "Alarme setado para 11:00";
		else
		if (mTag.equals("Alarm 14"))
			return "Alarme setado para 12:00";
		else
		if (mTag.equals("Alarm 15"))
			return "Alarme setado para 13:00";
		else
		if (mTag.equals("Alarm 16"))		
			return "Alarme setado para 14:00";
		else
		if (mTag.equals("Alarm 17"))		
			return "Alarme setado";
		else
		if (mTag.equals("Alarm 18"))
			return "Alarme setado para 10:00";
		else
		if (mTag.equals("Alarm 19"))		
			return "Alarme setado para 16:00";
		else					
			return "Alarme setado";	    	    	    	
    }
		
	/**
	 * These holders are inner classes, so each one is created through a ViewHolder instance, as in
	 * new ViewHolder().new ProgramacaoItemViewHolder().
	 */
	public class ViewHolder {

		public class ProgramacaoTitleViewHolder extends ViewHolder {
			TextView titleStringTV;
		}
		
		public class ProgramacaoItemViewHolder extends ViewHolder {
	        public TextView dateStringTV;
	        public TextView dateString2TV;
			public TextView nameStringTV;
			public CheckBox alarmCheckBox;
			public RelativeLayout itemRL;
	    }
	
	}
	
}
