/*
 * Builds a results screen that fills three groups of three rows (emotional, homeopathic, essential
 * oils) with random values and random key strings, then lets the user drag rows into a tray list
 * and play a timed sound session for the items in it. Long-pressing a row starts a drag whose text
 * is the row's key plus its value. Dropping that text on the target layout appends it to
 * droppedList, which backs lvDropped. The play image toggles a PlaySonic session that runs for the
 * seek bar's minutes, with a PlaySoundTimer updating a progress dialog shown in the overlay. The
 * methods genTone, playSound and start*thread synthesise sine tones into the shared sample buffers
 * and audioTrack, running threads one after another.
 */
package com.bralelin.RelationshipHarmonizer.fragment;

import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.ClipData;
import android.content.ClipDescription;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.DragShadowBuilder;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnDragListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bralelin.RelationshipHarmonizer.R;
import com.bralelin.RelationshipHarmonizer.adapter.DragListAdapter;
import com.bralelin.RelationshipHarmonizer.dialog.PlayProgressDialog;
import com.bralelin.RelationshipHarmonizer.sonic_sound.PlaySonic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * The fragment is its own click listener, used only for the play image, and its own long-click
 * listener for the nine row layouts.
 */
public class ResultFragment extends Fragment implements OnClickListener,OnLongClickListener {
	private Button btnDone;
	private SeekBar sbMinutes;
	public ImageView ivplay;
	private TextView tvMin;
	/**
	 * Set from the seek bar when playback starts, for example 5 minutes gives 300000 ms, and read
	 * by PlaySoundTimer to turn the remaining time into a percentage.
	 */
	private long mTotalPlayTimeMillis;
	/**
	 * Seconds per tone segment; start*thread methods overwrite it with their time argument, and it
	 * only drives the wait length.
	 */
	private int duration = 60;
	private final int sampleRate = 8000;
	/**
	 * Tone threads for the chained playback in start*thread; each one starts the next one when its
	 * segment ends.
	 */
	private Thread thread1, thread2, thread3, thread4;
	/**
	 * Computed once at construction as 60 × 8000 = 480000 samples, so the two buffers below keep
	 * this size even when duration is later reassigned.
	 */
	private final int numSamples = duration * sampleRate;
	private final double sample[] = new double[numSamples];
	/**
	 * Two bytes per 16-bit sample, 960000 bytes, which playSound hands to the AudioTrack in one
	 * piece.
	 */
	private final byte generatedSnd[] = new byte[2 * numSamples];
	private  TextView tvRedEmotional,tvGreenEmotional,tvYellowEmotional,tvRedEssentialOils,tvGreenEssentialOils,
	tvYellowEssentialOils,tvRedHomeopathic,tvGreenHomeopathic,tvYellowHomeopathic,tvRedEmotionalKeys,tvGreenEmotionalKeys,tvYellowEmotionalKeys,
	tvRedEssentialOilsKeys,tvGreenEssentialOilsKeys,tvYellowEssentialOilsKeys,tvRedHomeopathicKeys,tvGreenHomeopathicKeys,tvYellowHomeopathicKeys;

	private LinearLayout llRedEmotional,llGreenEmotional,llYellowEmotional,llRedEssentialOils,llGreenEssentialOils,
	llYellowEssentialOils,llRedHomeopathic,llGreenHomeopathic ,llYellowHomeopathic;
	/**
	 * Each list receives exactly three values from generateProb and is then sorted in place by its
	 * set*Probailities method.
	 */
	private ArrayList<Integer> arrEmotionalProb,arrHomeopathicProb,arrEssentialOils;
	/**
	 * Assigned in initViews and shared by reference with DragListAdapter, so adding to it and
	 * notifying the adapter is enough to refresh lvDropped.
	 */
	private ArrayList<String> droppedList;
	private LinearLayout targetLayout;
	private ListView lvDropped;
	private ProgressBar pbEmoProb,pbRedEmotional,pbGreenEmotional,pbYellowEmotional,
	pbRedEssentialOils,pbGreenEssentialOils,pbYellowEssentialOils,
	pbRedHomeopathic,pbGreenHomeopathic,pbYellowHomeopathic,pbTotal;
	private DragListAdapter droppedAdapter;
	private ImageView ivInfo;
	/**
	 * Sizes the list to the full height of its rows instead of letting it scroll. Each row is
	 * inflated fresh and measured with width at most the list's width and unbounded height. The
	 * heights are summed on top of a base of 50, then one divider is added between each pair of
	 * rows. Example: three rows of 40 px with a 2 px divider gives 50 + 120 + 2 × 2 = 174. It
	 * returns without change when the list has no adapter.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int desiredWidth = MeasureSpec.makeMeasureSpec(listView.getWidth(),MeasureSpec.AT_MOST);
		int totalHeight=50;
		View view = null;
		// getView is passed no convertView, so every row is newly created just for measuring.
		for (int i = 0; i < listAdapter.getCount(); i++) {
			view = listAdapter.getView(i, null, listView);

			view.measure(desiredWidth, MeasureSpec.UNSPECIFIED);
			totalHeight = totalHeight + view.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order matters. initViews creates droppedList and finds lvDropped, and both must
		// exist before the adapter is built and the drag listeners are attached.
		View v=inflater.inflate(R.layout.fragment_result, container, false);
		Log.e("called", "true");
		// The instruction dialog is shown every time the view is created.
		openDialog();
		initViews(v);
		setClickListeners();
		setLongClickListeners();
		// The adapter also receives lvDropped and this fragment, along with the same list instance
		// that the drop handler appends to.
		droppedAdapter = new DragListAdapter(getActivity(), droppedList,lvDropped,this);
		lvDropped.setAdapter(droppedAdapter);
		setDragListeners();
		return v;
	}
// The instructions, dismissed with the view so that their window does not outlive it.
private Dialog dialog;
/**
 * Builds a titleless, centered dialog from alert_dialog with a custom background, sizes it to wrap
 * its content, and fills in the instruction text. Its OK label dismisses it.
 */
private void openDialog(){
	dialog= new Dialog(getActivity());
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	Window dialogWindow =  dialog.getWindow();
    dialogWindow.setGravity(Gravity.CENTER);
	dialog.getWindow().setBackgroundDrawableResource(R.drawable.back3);
	dialog.setContentView(R.layout.alert_dialog);
	// The layout size is applied after setContentView so that the window wraps the inflated
	// content.
	dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	((TextView)dialog.findViewById(R.id.tvText)).setText("Review the items of significance from high to low. The items that you and your partner can relate to, drag them to the bottom multi layer tray. Select the timer and click start to begin the balancing. Once complete repeat if necessary");
	TextView tvOk= dialog.findViewById(R.id.tvOK);
	tvOk.setText("OK");
	tvOk.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	});
	// The dialog was created just above, so this check passes and the dialog is shown.
	if(!dialog.isShowing()){
		dialog.show();
	}

}
	/**
	 * Looks up all views and loads the key and value string arrays from resources. It then
	 * generates and shows the random values and keys, computes the total bar, creates droppedList
	 * and wires the seek bar. It must run before anything that reads these fields.
	 */
	private void initViews(View childView) {
		rlOverLay = childView.findViewById(R.id.top_overlay);
		tvMin=childView.findViewById(R.id.tvMin);
		
		sbMinutes=childView.findViewById(R.id.whiteBalanceSeek);
		
		ivplay=childView.findViewById(R.id.ivPlay);
		targetLayout=childView.findViewById(R.id.targetLayout);
		lvDropped=childView.findViewById(R.id.lvDropped);
		
		pbTotal=childView.findViewById(R.id.pbTotal);
		pbEmoProb=childView.findViewById(R.id.pbEmoProb);
		tvRedEmotional=childView.findViewById(R.id.tvRedEmotional);
		tvGreenEmotional=childView.findViewById(R.id.tvGreenEmotional);
		tvYellowEmotional=childView.findViewById(R.id.tvYellowEmotional);
		pbGreenEmotional=childView.findViewById(R.id.pbGreenEmotional);
		pbYellowEmotional=childView.findViewById(R.id.pbYellowEmotional);
		pbRedEmotional=childView.findViewById(R.id.pbRedEmotional);
		
		tvRedHomeopathic=childView.findViewById(R.id.tvRedHomeopathics);
		tvGreenHomeopathic=childView.findViewById(R.id.tvGreenHomeopathics);
		tvYellowHomeopathic=childView.findViewById(R.id.tvYellowHomeopathics);
		pbGreenHomeopathic=childView.findViewById(R.id.pbGreenHomeopathics);
		pbYellowHomeopathic=childView.findViewById(R.id.pbYellowHomeopathics);
		pbRedHomeopathic=childView.findViewById(R.id.pbRedHomeopathics);

		// essential oils
		tvRedEssentialOils=childView.findViewById(R.id.tvRedEssential);
		tvGreenEssentialOils=childView.findViewById(R.id.tvGreenEssential);
		tvYellowEssentialOils=childView.findViewById(R.id.tvYellowEssential);
		pbGreenEssentialOils=childView.findViewById(R.id.pbGreenEssential);
		pbYellowEssentialOils=childView.findViewById(R.id.pbYellowEssential);
		pbRedEssentialOils=childView.findViewById(R.id.pbRedEssential);

		//emotional

		tvRedEmotionalKeys=childView.findViewById(R.id.tvRedEmotionalKey);
		tvGreenEmotionalKeys=childView.findViewById(R.id.tvGreenEmotionalKey);
		tvYellowEmotionalKeys=childView.findViewById(R.id.tvYellowEmotionalKey);

		//Homeopathic

		tvRedHomeopathicKeys=childView.findViewById(R.id.tvRedHomeopathicsKeys);
		tvGreenHomeopathicKeys=childView.findViewById(R.id.tvGreenHomeopathicsKeys);
		tvYellowHomeopathicKeys=childView.findViewById(R.id.tvYellowHomeopathicsKeys);

		//essential oils

		tvRedEssentialOilsKeys=childView.findViewById(R.id.tvRedEssentialKeys);
		tvGreenEssentialOilsKeys=childView.findViewById(R.id.tvGreenEssentialKeys);
		tvYellowEssentialOilsKeys=childView.findViewById(R.id.tvYellowEssentialKeys);

		// layout

		llRedEmotional=childView.findViewById(R.id.llRedEmotional);
		llGreenEmotional=childView.findViewById(R.id.llGreenEmotional);
		llYellowEmotional=childView.findViewById(R.id.llYellowEmotional);

		llRedEssentialOils=childView.findViewById(R.id.llRedEssential);
		llGreenEssentialOils=childView.findViewById(R.id.llGreenEssential);
		llYellowEssentialOils=childView.findViewById(R.id.llYellowEssential);


		llRedHomeopathic=childView.findViewById(R.id.llRedHomeopathic);
		llGreenHomeopathic=childView.findViewById(R.id.llGreenHomeopathic);
		llYellowHomeopathic=childView.findViewById(R.id.llYellowHomeopathic);


		arrEmotionalProb=new ArrayList<Integer>();
		arrHomeopathicProb=new ArrayList<Integer>();
		arrEssentialOils=new ArrayList<Integer>();

		 // Three random entries from each key array become the labels of the red, yellow and green
		 // rows of its group.
		 arrEmoList= getResources().getStringArray(R.array.EmotionalKeys);
		 arrEssList= getResources().getStringArray(R.array.EssentialKeys);
		 arrHomList= getResources().getStringArray(R.array.HomeoPathicKeys);

		arrEmoValues= getResources().getStringArray(R.array.EmotionalValues);
		arrEssValues= getResources().getStringArray(R.array.EssentialValues);
		arrHomValues= getResources().getStringArray(R.array.HomeopathicValues);
		// generateProb must run first, because the three set*Probailities calls read indices 0 to
		// 2 of the lists it fills, and they in turn set mEmo, mEss and mHom used below.
		generateProb();
		setEmotionalProbailities();
		setHomeopathicProbailities();
		setEssentialProbailities();

		setEmotionalKeys();
		setEssentialKeys();
		setHomeopathicKeys();
		// set total

		if(mEmo>0&&mEss>0&&mHom>0){
			// Averages the nine values, then divides by nine again, using integer division.
			// Example: a sum of 6300 gives 700, then 77. The sum ranges from 4500 to 8100, so the
			// result ranges from 55 to 100.
			mTotalRes=mEmo+mEss+mHom;
			mTotalRes=(mTotalRes/9)/9;
			// Only a result of exactly 100, reached when all nine values are 900, falls back to
			// 75.
			if(mTotalRes<100)
				pbTotal.setProgress(mTotalRes);
			else
				pbTotal.setProgress(75);
		}
		// Created here, after the rows are filled, but before onCreateView builds the adapter from
		// it.
		droppedList=new ArrayList<String>();
		// The seek bar position is used as the number of minutes when the user presses play.
		sbMinutes.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Stored in the fragment field, which stays at its default of 1 until the bar is
				// moved. The label uses the singular for 0 and 1.
				ResultFragment.this.progress=progress;
				if(progress<=1)
					tvMin.setText("MINUTE "+" "+progress);
				else
					tvMin.setText("MINUTES "+" "+progress);
			}
		});
	}
	
	/**
	 * All nine row layouts become drag sources through onLongClick.
	 */
	private void setLongClickListeners() {
		llRedEmotional.setOnLongClickListener(this);
		llGreenEmotional.setOnLongClickListener(this);
		llYellowEmotional.setOnLongClickListener(this);

		llRedEssentialOils.setOnLongClickListener(this);
		llGreenEssentialOils.setOnLongClickListener(this);
		llYellowEssentialOils.setOnLongClickListener(this);

		llRedHomeopathic.setOnLongClickListener(this);
		llGreenHomeopathic.setOnLongClickListener(this);
		llYellowHomeopathic.setOnLongClickListener(this);	
	}
	/**
	 * The nine rows and the tray share one listener. Rows return false on a drop, so only
	 * targetLayout accepts dropped items.
	 */
	private void setDragListeners() {
		llYellowEssentialOils.setOnDragListener(myDragEventListener);
		llRedEmotional.setOnDragListener(myDragEventListener);
		llGreenEmotional.setOnDragListener(myDragEventListener);
		llYellowEmotional.setOnDragListener(myDragEventListener);
		llRedEssentialOils.setOnDragListener(myDragEventListener);
		llGreenEssentialOils.setOnDragListener(myDragEventListener);
		llRedHomeopathic.setOnDragListener(myDragEventListener);
		llGreenHomeopathic.setOnDragListener(myDragEventListener);
		llYellowHomeopathic.setOnDragListener(myDragEventListener);
		targetLayout.setOnDragListener(myDragEventListener);		
	}
	private void setClickListeners() {
		ivplay.setOnClickListener(this);		
	}

	/**
	 * Returns true for the start, enter, location and exit events so that each registered view
	 * keeps receiving events for the drag. Only ACTION_DROP on targetLayout changes state.
	 */
	protected class MyDragEventListener implements OnDragListener {
		@Override
		public boolean onDrag(View v, DragEvent event) {
			final int action = event.getAction();
			switch (action) {
			case DragEvent.ACTION_DRAG_STARTED:
				return true;

			case DragEvent.ACTION_DRAG_ENTERED:
				return true;

			case DragEvent.ACTION_DRAG_LOCATION:
				return true;

			case DragEvent.ACTION_DRAG_EXITED:
				return true;

			case DragEvent.ACTION_DROP:

			
				// tvonlongclickListeners builds the clip with a single plain-text item, so the
				// first item holds the whole "key value" string.
				ClipData.Item item = event.getClipData().getItemAt(0);

				// only drops on the tray are accepted; duplicates are ignored
				if (v == targetLayout) {
					String str=item.getText().toString();
					boolean isFound = false;
					if (droppedList.size() > 0) {
						// The match ignores case, so "Calm 812" and "calm 812" count as the same
						// entry and the second drop is skipped.
						for(int i = 0; i<droppedList.size();i++)
							if(droppedList.get(i).equalsIgnoreCase(str))
							{
								isFound = true;
								break;
							}

					}
					if(!isFound) {
						droppedList.add(str);
						droppedAdapter.notifyDataSetChanged();
						// The height is recomputed after every addition so that each dropped row
						// stays visible without the list scrolling.
						setListViewHeightBasedOnChildren(lvDropped);
					}
					// Returning true reports the drop as handled. The rows' false result marks a
					// drop on them as not accepted.
					return true;

				} else 
				return false;
				

			// Delivered to every view that returned true for ACTION_DRAG_STARTED, and always
			// answered with true here.
			case DragEvent.ACTION_DRAG_ENDED:
				
				event.getResult();
			
				return true;
			}
			return false;
		}
	}
	@Override
	public void onClick(View v) {
		// Only the play image is handled. With an empty tray a toast asks for items; otherwise
		// each tap toggles between starting and stopping playback.
		if(v.getId()==ivplay.getId())
			if(droppedList.size()==0)
				Toast.makeText(getActivity(), "To begin please drop items in Multilayer Rx", Toast.LENGTH_LONG).show();
			else{
				if(!isPlaying){
					
					// The product is computed in int and then widened. Example: progress 5 gives 5
					// × 60 × 1000 = 300000 ms; progress 0 gives 0.
					mTotalPlayTimeMillis= progress*60*1000;
					// Ticks every 300 ms, and the timer updates the bar on every fourth tick (1200
					// ms).
					mProgressBarTimer = new PlaySoundTimer(mTotalPlayTimeMillis, 300);
					mProgressBarTimer.start();
					// The dialog object must exist before showDialog adds it as a fragment.
					createProgressDialog();
					showDialog();
					isPlaying=true;
					// A new PlaySonic is made for each start and kept in playSonic so that the
					// stop branch and the lifecycle callbacks can reach its player.
					playSonic = new PlaySonic(getActivity());
					playSonic.play(droppedList,mTotalPlayTimeMillis);
					ivplay.setImageResource(R.drawable.playbuttonred);
				}else {
					// Stopping also goes through removeProgressDialog, which cancels the timer
					// when a dialog is present.
					isPlaying=false;
					playSonic.ssPlayer.stopSoundForcefully();
					ivplay.setImageResource(R.drawable.playbuttongray);
					removeProgressDialog();
				}
				
			}
	}
	
	/**
	 * Draws nine integers with a new Random each time. Draws 0 to 2 go to the emotional list, 3 to
	 * 5 to homeopathic, and 6 to 8 to essential oils.
	 */
	private void generateProb() {
		for (int i = 0; i < 9; i++) {
		
			int min1 = 500;
			int max1 = 900;
			Random rand1 = new Random();
			// nextInt(401) + 500 gives values from 500 to 900 inclusive.
			int n1 = rand1.nextInt((max1 - min1) + 1) + min1;
			if(i<3)
			arrEmotionalProb.add(n1);
			else
			if(i>2 && i<6)
				arrHomeopathicProb.add(n1);
			else
				arrEssentialOils.add(n1);
				
		}
	}
	
	/**
	 * Sorts the three values in ascending order, so index 2, the largest, goes to red, index 1 to
	 * yellow and index 0 to green, both as text and as bar progress.
	 */
	private void setEmotionalProbailities() {
		if(arrEmotionalProb.size()>0){
			Collections.sort(arrEmotionalProb);
			tvRedEmotional.setText(""+String.valueOf(arrEmotionalProb.get(2)));
			tvYellowEmotional.setText(""+String.valueOf(arrEmotionalProb.get(1)));
			tvGreenEmotional.setText(""+String.valueOf(arrEmotionalProb.get(0)));
			
			pbRedEmotional.setProgress(arrEmotionalProb.get(2));
			pbYellowEmotional.setProgress(arrEmotionalProb.get(1));
			pbGreenEmotional.setProgress(arrEmotionalProb.get(0));
			
			// The group bar shows the average divided by nine. Example: 600, 700 and 800 average
			// to 700, and 700 / 9 = 77. The range is 55 to 100, and 100 is replaced by 72.
			mEmoCount=(arrEmotionalProb.get(2)+arrEmotionalProb.get(1)+arrEmotionalProb.get(0))/3;
			mEmoCount=mEmoCount/9;
			if(mEmoCount<100)
				pbEmoProb.setProgress(mEmoCount);	
			else
				pbEmoProb.setProgress(72);	
			// calculation of total result
			mEmo=arrEmotionalProb.get(2)+arrEmotionalProb.get(1)+arrEmotionalProb.get(0);
		}
	}



	/**
	 * Same sorting and red/yellow/green assignment as the emotional group, but there is no
	 * group-level bar. Only the sum is kept, for the total.
	 */
	private void setHomeopathicProbailities() {
		if(arrHomeopathicProb.size()>0){
			Collections.sort(arrHomeopathicProb);
			tvRedHomeopathic.setText(""+String.valueOf(arrHomeopathicProb.get(2)));
			tvYellowHomeopathic.setText(""+String.valueOf(arrHomeopathicProb.get(1)));
			tvGreenHomeopathic.setText(""+String.valueOf(arrHomeopathicProb.get(0)));
			
			pbRedHomeopathic.setProgress(arrHomeopathicProb.get(2));
			pbYellowHomeopathic.setProgress(arrHomeopathicProb.get(1));
			pbGreenHomeopathic.setProgress(arrHomeopathicProb.get(0));
			
			// calculation of total result
			mHom=arrHomeopathicProb.get(2)+arrHomeopathicProb.get(1)+arrHomeopathicProb.get(0);
			
		}
	}
	/**
	 * Zero until the matching set*Probailities method runs. The total in initViews is computed
	 * only when all three sums are positive.
	 */
	private int mEmoCount=0,mTotalRes=0,mEmo=0,mEss=0,mHom=0;
	
	/**
	 * Same pattern for essential oils; its sum goes to mEss for the total bar.
	 */
	private void setEssentialProbailities() {
		if(arrEssentialOils.size()>0){
			Collections.sort(arrEssentialOils);
			tvRedEssentialOils.setText(""+String.valueOf(arrEssentialOils.get(2)));
			tvYellowEssentialOils.setText(""+String.valueOf(arrEssentialOils.get(1)));
			tvGreenEssentialOils.setText(""+String.valueOf(arrEssentialOils.get(0)));
			
			pbRedEssentialOils.setProgress(arrEssentialOils.get(2));
			pbYellowEssentialOils.setProgress(arrEssentialOils.get(1));
			pbGreenEssentialOils.setProgress(arrEssentialOils.get(0));
			
			// calculation of total result
			mEss=arrEssentialOils.get(2)+arrEssentialOils.get(1)+arrEssentialOils.get(0);
			
		}
	}


	private String arrEmoList[],arrEssList[],arrHomList[] ,arrEmoValues[], arrEssValues[] ,arrHomValues[];
	/**
	 * Picks a key at random for each of the three rows, independently, so two rows can show the
	 * same key. The loop stops after the third row. With fewer than three keys only that many rows
	 * get text, and with none the loop does not run.
	 */
	private void setEmotionalKeys() {
		
		for (int i = 0; i < arrEmoList.length; i++) {
			int min = 0;
			int max = arrEmoList.length - 1;

			Random rand = new Random();

			// The bound is the array length, so the index falls between 0 and length − 1.
			int n = rand.nextInt((max - min) + 1) + min;

			if (i == 0)
				tvRedEmotionalKeys.setText(arrEmoList[n]);
			else if (i == 1)
				tvYellowEmotionalKeys.setText(arrEmoList[n]);
			else if (i == 2) {
				tvGreenEmotionalKeys.setText(arrEmoList[n]);
				break;
			}

		}

	}
	private void setEssentialKeys() {
		
		for (int i = 0; i < arrEssList.length; i++) {

			int min = 0;
			int max = arrEssList.length - 1;

			Random rand = new Random();

			int n = rand.nextInt((max - min) + 1) + min;

			if (i == 0)
				tvRedEssentialOilsKeys.setText(arrEssList[n]);
			else if (i == 1)
				tvYellowEssentialOilsKeys.setText(arrEssList[n]);
			else if (i == 2) {
				tvGreenEssentialOilsKeys.setText(arrEssList[n]);
				break;
			}

		}

	}
	private void setHomeopathicKeys() {
		
		for (int i = 0; i < arrHomList.length; i++) {

			int min = 0;
			int max = arrHomList.length - 1;

			Random rand = new Random();

			int n = rand.nextInt((max - min) + 1) + min;

			if (i == 0)
				tvRedHomeopathicKeys.setText(arrHomList[n]);
			else if (i == 1)
				tvYellowHomeopathicKeys.setText(arrHomList[n]);
			else if (i == 2) {
				tvGreenHomeopathicKeys.setText(arrHomList[n]);
				break;
			}

		}
	}
	
	/**
	 * Joins the row's key text and value text with a space, for example "Calm" and "812" give
	 * "Calm 812", and starts a drag carrying that text. It returns false, so the long click is
	 * reported as not consumed.
	 */
	@Override
	public boolean onLongClick(View v) {

		switch (v.getId()) {

		case R.id.llGreenEmotional:

			tvonlongclickListeners((tvGreenEmotionalKeys.getText().toString()+" "+tvGreenEmotional.getText().toString()), v);
			break;
		case R.id.llRedEmotional:

			tvonlongclickListeners((tvRedEmotionalKeys.getText().toString()+" "+tvRedEmotional.getText().toString()), v);

			break;

		case R.id.llYellowEmotional:

			tvonlongclickListeners((tvYellowEmotionalKeys.getText().toString()+" "+tvYellowEmotional.getText().toString()), v);
			break;

		case R.id.llGreenHomeopathic:

			tvonlongclickListeners((tvGreenHomeopathicKeys.getText().toString()+" "+tvGreenHomeopathic.getText().toString()), v);
	
			break;
		case R.id.llRedHomeopathic:

			tvonlongclickListeners((tvRedHomeopathicKeys.getText().toString()+" "+tvRedHomeopathic.getText().toString()), v);

			break;

		case R.id.llYellowHomeopathic:

			tvonlongclickListeners((tvYellowHomeopathicKeys.getText().toString()+" "+tvYellowHomeopathic.getText().toString()), v);
			break;

		case R.id.llGreenEssential:

			tvonlongclickListeners((tvGreenEssentialOilsKeys.getText().toString()+" "+tvGreenEssentialOils.getText().toString()), v);

			break;
		case R.id.llRedEssential:

			tvonlongclickListeners((tvRedEssentialOilsKeys.getText().toString()+" "+tvRedEssentialOils.getText().toString()), v);

			break;

		case R.id.llYellowEssential:

			tvonlongclickListeners((tvYellowEssentialOilsKeys.getText().toString()+" "+tvYellowEssentialOils.getText().toString()), v);

			break;


		default:
			break;
		}
		return false;
	}
	
	/**
	 * Wraps the text in a plain-text clip labelled with the view's tag, then drags a shadow of the
	 * whole row. The same string is also passed as the drag's local state.
	 */
	private void tvonlongclickListeners(String clipData, View v) {
		ClipData.Item item = new ClipData.Item(clipData);

		String[] mimeTypes = { ClipDescription.MIMETYPE_TEXT_PLAIN };

		// The tag must be a CharSequence or null, because any other object fails the cast with a
		// ClassCastException.
		ClipData data = new ClipData((CharSequence) v.getTag(), mimeTypes,
				item);

		DragShadowBuilder dragshadow = new DragShadowBuilder(v);

		v.startDrag(data, dragshadow, clipData, 0);
		
	}

	 /**
	  * Fills sample with a full-scale sine at freqOfTone. The period in samples is sampleRate /
	  * freqOfTone; for example, 400 Hz gives 20 samples per cycle. All numSamples entries are
	  * written whatever duration is.
	  */
	 void genTone(){
			// fill out the array
			for (int i = 0; i < numSamples; ++i) {      
		            sample[i] = Math.sin(2 * Math.PI * i / (sampleRate/freqOfTone));
		    }

			// convert to 16 bit pcm sound array
			// assumes the sample buffer is normalized.
			int idx = 0;
			// Each value is scaled to 16 bits and split into two bytes, low byte first. Example:
			// 0.5 becomes 16383 (0x3FFF), stored as 0xFF then 0x3F.
			for (final double dVal : sample) {
				// scale to maximum amplitude
				final short val = (short) ((dVal * 32767));
				// in 16 bit wav PCM, first byte is the low order byte
				generatedSnd[idx++] = (byte) (val & 0x00ff);
				// The mask keeps only bits 8 to 15 of the sign-extended short before shifting, so
				// the high byte comes out correctly for negative values.
				generatedSnd[idx++] = (byte) ((val & 0xff00) >>> 8);
			}
			
		}
	
		  /**
		   * Creates a new static-mode mono 16-bit track at 8000 Hz sized to the whole buffer,
		   * writes all of it and starts it. The new track replaces the reference in audioTrack, so
		   * the previous track must be released before this is called again.
		   */
		  void playSound(){
			  audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
					sampleRate, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, generatedSnd.length,
					AudioTrack.MODE_STATIC);
				audioTrack.write(generatedSnd, 0, generatedSnd.length);
				audioTrack.play();
			 
		 }
		 /**
		  * The frequency genTone reads; the start*thread methods set it before each segment.
		  */
		 private double freqOfTone=345.84;
		 
	
	/**
	 * One thread generates and plays one tone, then waits about time seconds while the static
	 * track plays. Afterwards, on the UI thread, it greys the play image, stops and releases the
	 * track, dismisses the progress dialog, hides the overlay and resets mPlayCount.
	 */
	private void startOnethread(final int time,final Double freq){
		
		thread1 = new Thread() {
			public void run() {
				try {				
					// The wait below requires holding this Thread object's monitor, which is why
					// the block is synchronized.
					synchronized (this) {
						duration=time;
						freqOfTone=freq;
						genTone();
						playSound();
						wait(duration*1000);
					}

				} catch (InterruptedException ex) {
				}
				// View and track changes are posted to the UI thread. Any exception during cleanup
				// is swallowed, so the remaining steps in the try block are skipped.
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						ivplay.setImageResource(R.drawable.playbuttongray);
						try{
							audioTrack.pause();
							audioTrack.flush();
							audioTrack.stop();
							audioTrack.release();
							dismissProgressDialog();
							rlOverLay.setVisibility(View.GONE);
						}catch(Exception e){
							
						}
						mPlayCount=0;
						
					}
				});
			}
		};
		thread1.start();
	}
	/**
	 * Two segments play back to back. thread2 is built first because thread1's run starts it after
	 * its own wait. Each later segment releases the previous track before playing its own
	 * frequency, and only the last one performs the UI cleanup.
	 */
	private void startTwothread(final int time,final Double freq,final Double freq2) {
		thread2 = new Thread() {
			public void run() {
				try {
					synchronized (this) {
						audioTrack.pause();
						audioTrack.flush();
						audioTrack.stop();
						audioTrack.release();
						freqOfTone=freq2;
						duration=time;
						genTone();
						playSound();
						wait(duration*1000);
					}

				} catch (Exception ex) {
				}
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						ivplay.setImageResource(R.drawable.playbuttongray);
						try{
							audioTrack.pause();
							audioTrack.flush();
							audioTrack.stop();
							audioTrack.release();
							dismissProgressDialog();
							rlOverLay.setVisibility(View.GONE);
						}catch(Exception e){
							
						}
						mPlayCount=0;
						
					}
				});
			}
		};
		thread1 = new Thread() {
			public void run() {
				try {
					synchronized (this) {
						duration=time;
						freqOfTone=freq;
						genTone();
						playSound();
						wait(duration*1000);
					}

				} catch (InterruptedException ex) {
				}
				try {
					// Any failure to start the next segment, such as a thread that was already
					// started, is caught and ignored.
					thread2.start();
				} catch (Exception e) {
				}
			}
		};
		thread1.start();
	}
	/**
	 * Three chained segments, built last-to-first for the same reason as in startTwothread. The
	 * whole run lasts about three times time seconds.
	 */
	private void startThreethread(final int time,final Double freq,final Double freq2,final Double freq3) {	
		thread3 = new Thread() {
			public void run() {
				try {
					synchronized (this) {					
						audioTrack.pause();
						audioTrack.flush();
						audioTrack.stop();
						audioTrack.release();
						freqOfTone=freq3;
						duration=time;
						genTone();
						playSound();
						wait(duration*1000);
					}

				} catch (Exception ex) {
				}
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						ivplay.setImageResource(R.drawable.playbuttongray);
						try{
							audioTrack.pause();
							audioTrack.flush();
							audioTrack.stop();
							audioTrack.release();
							dismissProgressDialog();
							rlOverLay.setVisibility(View.GONE);
						}catch(Exception e){
							
						}
						mPlayCount=0;
						
					}
				});
			}
		};
		thread2 = new Thread() {
			public void run() {
				try {
					synchronized (this) {
						audioTrack.pause();
						audioTrack.flush();
						audioTrack.stop();
						audioTrack.release();
						freqOfTone=freq2;
						duration=time;
						genTone();
						playSound();
						wait(duration*1000);
					}

				} catch (Exception ex) {
				}
				try {
					thread3.start();
				} catch (Exception e) {
				}
			}
		};
		
		thread1 = new Thread() {
			public void run() {
				try {
					
					synchronized (this) {
						duration=time;
						freqOfTone=freq;
						genTone();
						playSound();
						wait(duration*1000);
					}

				} catch (InterruptedException ex) {

				}
				try {
					thread2.start();
				} catch (Exception e) {

				}

			}
		};		
		thread1.start();

	}
	/**
	 * Four chained segments: thread1 starts thread2, which starts thread3, which starts thread4,
	 * and thread4 alone does the UI cleanup.
	 */
	private void startFourthread(final int time,final Double freq,final Double freq2,final Double freq3,final Double freq4) {
		
		thread4 = new Thread() {

			public void run() {
				try {
					synchronized (this) {
						audioTrack.pause();
						audioTrack.flush();
						audioTrack.stop();
						audioTrack.release();
						freqOfTone=freq4;
						duration=time;
						genTone();
						playSound();
						wait(duration*1000);
					}

				} catch (Exception ex) {

			}
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						ivplay.setImageResource(R.drawable.playbuttongray);
						try{
							audioTrack.pause();
							audioTrack.flush();
							audioTrack.stop();
							audioTrack.release();
							dismissProgressDialog();
							rlOverLay.setVisibility(View.GONE);
						}catch(Exception e){
							
						}
						mPlayCount=0;
						
					}
				});
		
		}};
		

		thread3 = new Thread() {

			public void run() {

				try {
					synchronized (this) {
						audioTrack.pause();
						audioTrack.flush();
						audioTrack.stop();
						audioTrack.release();
						freqOfTone=freq3;
						duration=time;
						genTone();
						playSound();
						wait(duration*1000);
					}

				} catch (Exception ex) {

				}
				try {
					thread4.start();
				} catch (Exception e) {

				}

			}
		};
		thread2 = new Thread() {
			public void run() {
				try {
					synchronized (this) {
						audioTrack.pause();
						audioTrack.flush();
						audioTrack.stop();
						audioTrack.release();
						freqOfTone=freq2;
						duration=time;
						genTone();
						playSound();
						wait(duration*1000);
					}

				} catch (Exception ex) {

				}
				try {
					thread3.start();
				} catch (Exception e) {

				}

			}
		};
		
		thread1 = new Thread() {

			public void run() {
				try {
					synchronized (this) {
						duration=time;
						freqOfTone=freq;
						genTone();
						playSound();
						wait(duration*1000);
					}

				} catch (InterruptedException ex) {

				}
				try {
					thread2.start();
				} catch (Exception e) {
					
				}
			}
		};	
		thread1.start();

	}
     /**
      * Minutes chosen on the seek bar; it starts at 1, so pressing play without touching the bar
      * gives 60000 ms.
      */
     private int progress=1;
     private final int mSound=0;
	/**
	 * Stops playback only if it is still running. When a view existed, onDestroyView has already
	 * run and cleared isPlaying.
	 */
	@Override
	public void onDestroy() {
		if(isPlaying){
			isPlaying=false;
			playSonic.ssPlayer.stopSoundForcefully();
			ivplay.setImageResource(R.drawable.playbuttongray);
			removeProgressDialog();
		}
		super.onDestroy();
	}
	/**
	 * Stops a running session before the view goes away, so that the play image and overlay it
	 * touches still exist.
	 */
	@Override
	public void onDestroyView() {
		if(isPlaying){
			isPlaying=false;
			playSonic.ssPlayer.stopSoundForcefully();
			ivplay.setImageResource(R.drawable.playbuttongray);
			removeProgressDialog();
		}
		dialog.dismiss();
		super.onDestroyView();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	/**
	 * The container that holds the progress dialog fragment. It is visible only while that dialog
	 * is shown.
	 */
	RelativeLayout rlOverLay;
	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * Null whenever no progress dialog is active; PlaySoundTimer stops itself when it finds this
	 * null.
	 */
	public PlayProgressDialog mProgressDialog;
	/**
	 * Counts down the whole play time. It adds the tick interval to a counter, and each time the
	 * counter reaches 1200 ms it resets it and sets the dialog bar to the elapsed percentage.
	 * Example: 60000 ms total with 45000 ms left gives (15000 / 60000) × 100 = 25.
	 */
	public class PlaySoundTimer extends CountDownTimer {
		private final long mInterval;
		/**
		 * Set to false by the two-argument constructor; it is only read through isLoveStim().
		 */
		private final boolean isLoveStim;
		private long mButtonBlinkTimeCounter;
		private final long BUTTON_BLINK_INTERVAL = 1200;

		public PlaySoundTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			this.mInterval = countDownInterval;
			this.isLoveStim = false;
		}

		public PlaySoundTimer(long millisInFuture, long countDownInterval, boolean isLoveStimulus) {
			super(millisInFuture, countDownInterval);
			this.mInterval = countDownInterval;
			this.isLoveStim = isLoveStimulus;
		}

		public boolean isLoveStim() {
			return isLoveStim;
		}

		@Override
		public void onTick(long millisUntilFinished) {

			// A stop from the user removes the dialog, so the next tick cancels the timer.
			if (mProgressDialog == null) {
				cancel();
				return;
			}

			final float totalTimeMillisFloat =  (float) mTotalPlayTimeMillis;
			final float remainingTimeInMillisFloat = (float) millisUntilFinished;

			mButtonBlinkTimeCounter += mInterval;
			if (mButtonBlinkTimeCounter >= BUTTON_BLINK_INTERVAL) {
				mButtonBlinkTimeCounter = 0;
				if (mProgressDialog != null && mProgressDialog.mProgressBar != null) {
					mProgressDialog.mProgressBar.setProgress(Math.round(((totalTimeMillisFloat - remainingTimeInMillisFloat) / (totalTimeMillisFloat)) * 100));
				}
			}
		}

		/**
		 * Clears the dialog, which also cancels and nulls the timer when a dialog exists, then
		 * cancels any timer that is left. If the session is still marked as playing, it stops
		 * PlaySonic and greys the play image.
		 */
		@Override
		public void onFinish() {
			removeProgressDialog();
			if (mProgressBarTimer != null) {
				mProgressBarTimer.cancel();
				mProgressBarTimer = null;
			}

			if(isPlaying){
				isPlaying=false;
				playSonic.ssPlayer.stopSoundForcefully();
				ivplay.setImageResource(R.drawable.playbuttongray);
				removeProgressDialog();
			}
		}
	}
	/**
	 * Fills the bar to 100, dismisses the dialog and removes it with a state-loss-tolerant
	 * transaction, then clears the field, hides the overlay and cancels the timer. With no dialog
	 * it does nothing. An exception is printed and leaves any steps after it undone.
	 */
	public void dismissProgressDialog(){
		if (mProgressDialog != null) {
            try {
				mProgressDialog.mProgressBar.setProgress(100);
                mProgressDialog.dismissAllowingStateLoss();
                // Uses the activity's framework FragmentManager, the same one showDialog added the
                // dialog to, so the removal finds it.
                FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
                ft.remove(mProgressDialog).commitAllowingStateLoss();
                mProgressDialog = null;
				rlOverLay.setVisibility(View.GONE);
	
				if (mProgressBarTimer != null) {
					mProgressBarTimer.cancel();
					mProgressBarTimer = null;
				}
				
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        }
	}
	/**
	 * Dismisses any earlier dialog and creates a fresh one. Nothing is shown until showDialog adds
	 * it.
	 */
	private void createProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

		mProgressDialog = new PlayProgressDialog();
	}
	public PlaySoundTimer mProgressBarTimer;
	public PlaySonic playSonic;
	public AudioTrack audioTrack;
	public int mPlayCount=0;
	public MyDragEventListener myDragEventListener=new MyDragEventListener();
	/**
	 * Play toggle state, set when playback starts and cleared by the stop branch, the timer's
	 * onFinish and the destroy callbacks.
	 */
	public boolean isPlaying=false;
	/**
	 * Requires createProgressDialog to have run first. It adds the dialog as a fragment inside
	 * top_overlay and makes the overlay visible. A plain commit throws if it is made after the
	 * activity has saved its state.
	 */
	public void showDialog() {
		FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.add(R.id.top_overlay, mProgressDialog).commit();
		rlOverLay.setVisibility(View.VISIBLE);
	}
	/**
	 * Kept as a single entry point, used by the stop branch, the timer and the lifecycle
	 * callbacks.
	 */
	public void removeProgressDialog(){
		dismissProgressDialog();
	}
}
