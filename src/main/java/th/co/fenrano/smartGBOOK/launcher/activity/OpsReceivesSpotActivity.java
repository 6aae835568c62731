package th.co.fenrano.smartGBOOK.launcher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import java.util.ArrayList;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.navi.CallNaviInterface;
import th.co.fenrano.smartGBOOK.launcher.net.MapInfo;
import th.co.fenrano.smartGBOOK.launcher.util.KnobControlInterface;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

/**
 * Lists the destinations of a received OPS notice as detail rows and passes them to navigation as
 * points.
 */
public class OpsReceivesSpotActivity extends KnobControlActivity implements RadioGroup.OnCheckedChangeListener, KnobControlInterface
{

	private RadioGroup mRadioGroup;
	private int mapDisplayMode;

	

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The mode is restored ahead of super.onCreate, so control setup reached from there sees
		// the saved value.
		if(savedInstanceState != null)
        {
            this.mapDisplayMode = savedInstanceState.getInt("MapDisplayMode", 0);
        }
		Intent intent = getIntent();
		// Store form data
		Bundle b = intent.getExtras();
		if (b != null)
		{
			// Has form parameters bundle
			b.putSerializable("formData", prepareFormData());

			// Set form parameters bundle
			intent.putExtras(b);
		}
		super.onCreate(savedInstanceState);
		createTitleBar(1);

		// The iv_google image is shown only when this key is "1".
		if(Utility.getOpsInformationFromServiceKey().equals("1")){
			ImageView iv = (ImageView)this.findViewById(R.id.iv_google);
			iv.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onResume()
	{
		if(AppMain.isTerminateEnabled())
		{
			setResult(0x65);
		}
		
		super.onResume();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	protected ArrayList<FormItem> prepareFormData()
	{
		ArrayList<FormItem> formData = new ArrayList<FormItem>();
		
		FormItem item = null;
		if (getIntent().getExtras() != null)
		{
			// Reads "formParams", while onCreate stores the result under "formData". With no item
			// the list comes back empty.
			Bundle args = getIntent().getExtras().getBundle("formParams");
			if (args != null)
			{
				item = (FormItem)args.getSerializable("formItem");
			}
		}
		
		if (item == null)
		{
			return formData;
		}
		
		//　目的地複数
		if(item.map.get("receives") != null)
		{
			// Each destination becomes an "ops-receives-detail" row whose header gets a 1-based
			// index; for example, headers "Spot" and "Spot" become "Spot1" and "Spot2".
			int pos = 1;
			@SuppressWarnings("unchecked")
			ArrayList<FormItem> subItems = (ArrayList<FormItem>)item.map.get("receives");
			for (FormItem listItem : subItems)
			{
				FormItem sub = new FormItem(listItem.getId(), listItem.getValue(), listItem.getExtra(), "ops-receives-detail", 0);
				MapInfo.copyMapInfo(listItem, sub);
				sub.map.put("header", (String)listItem.map.get("header") + pos);
				formData.add(sub);
				pos++;
			}
		}
		//　目的地１件(単項目の場合)
		else
		{
			// A single destination keeps its header unchanged.
			FormItem sub = new FormItem(item.getId(), item.getValue(), item.getExtra(), "ops-receives-detail", 0);
			MapInfo.copyMapInfo(item, sub);
			formData.add(sub);
		}
		
		return formData;
	}

	@Override
	protected Bundle prepareNextFormParams(FormItem item)
	{
		Bundle b = super.prepareNextFormParams(item);

		// Only detail rows forward the item itself to the next form.
		if (item.getAction().equals("ops-receives-detail"))
		{
			b.putSerializable("formItem", item);
		}
		
		return b;
	}

	@Override
	protected void resetControls()
	{
		super.resetControls();

		Button btnShowMap = (Button)findViewById(R.id.ButtonShowMap);
		btnShowMap.setOnClickListener(this);
		
		Button btnRegister = (Button)findViewById(Utility.getResourceId("ButtonRegisterGMemory", "id"));
		if (btnRegister != null)
			btnRegister.setVisibility(View.GONE);
		
		Button btnEdit = (Button)findViewById(R.id.ButtonEdit);
		if (btnEdit != null)
			btnEdit.setVisibility(View.GONE);
		
		//スクロールバー非表示
		final LinearLayout linearLayoutScrollBar = (LinearLayout)findViewById(R.id.linearLayoutScrollBar);
		if(linearLayoutScrollBar != null)
		{
			linearLayoutScrollBar.setVisibility(View.GONE);
		}
		
		mRadioGroup = (RadioGroup)findViewById(R.id.RadioGroupMode);
		// The listener is attached before check, so the check reports back through
		// onCheckedChanged and keeps mapDisplayMode at 0 or 1; any other saved value becomes 1.
		mRadioGroup.setOnCheckedChangeListener(this);
		int selectedMode = (this.mapDisplayMode == 0) ? R.id.RadioButtonModeSPNavi : R.id.RadioButtonModeCarNavi;
		mRadioGroup.check(selectedMode);
		
		// The group stays hidden, so the mode can change only through saved state.
		mRadioGroup.setVisibility(View.GONE);	
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// The result is set before the key is handed on, so it is in place when Back finishes
			// the activity.
			setResult(0x64);
		}
		return super.onKeyDown(keyCode, event);
	}

    public void onClick(View v)
    {
        int id = v.getId();
        if(id == R.id.ButtonShowMap)
        {
			executeNavigationWithSpot();
		}
        else if(id == R.id.ButtonScrollDown)
        {
        	if(mListView != null){
				// Moves down one row while keeping the first row's current top offset, so the list
				// shifts without a jump; for example, first visible 3 becomes 4.
				int curItem = mListView.getFirstVisiblePosition()+1;
				//画面の先頭                                       
				int y = mListView.getChildAt(0).getTop();
				if(curItem <= mListView.getCount()){
					mListView.setSelectionFromTop(curItem,y);
				}
        	}
		}
        else if(id == R.id.ButtonScrollUp)
        {
        	if(mListView != null){
				// Below 0 it clamps to the first row.
				int curItem = mListView.getFirstVisiblePosition()-1;
				//画面の先頭                                       
				int y = mListView.getChildAt(0).getTop();
				if(curItem >= 0){
					mListView.setSelectionFromTop(curItem,y);
				}else{
					mListView.setSelection(0);
				}
        	}
		}
        
        super.onClick(v);
    }

    @SuppressWarnings("unchecked")
    private void executeNavigationWithSpot()
    {
	    // Only mode 0 starts navigation; in mode 1 the button does nothing.
	    if(this.mapDisplayMode == 0)
	    {
	    	// This is a shallow copy, so callNavi gets its own list, but the items are shared with
	    	// formData.
	    	ArrayList<FormItem> MsubmitData = (ArrayList<FormItem>) this.formData.clone();

			// formData 渡し
            this.callNavi( CallNaviInterface.CallNaviId.NAVI_DISP_POINT, MsubmitData);
      	}
    }

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(checkedId == R.id.RadioButtonModeCarNavi)
        {
           this.mapDisplayMode = 1;
        }
        else if(checkedId == R.id.RadioButtonModeSPNavi)
        {
           this.mapDisplayMode = 0;
        }
	}

	/*
     * (non-Javadoc)
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt("MapDisplayMode", this.mapDisplayMode);
    }

	@Override
	public void setFocusbleView()
	{
		mFocusables.clear();
		mFocusables.add(R.id.ButtonWindowTitleLeft);
		mFocusables.add(R.id.formBody);
		mFocusables.add(R.id.ButtonNavi);
	}

	@Override
	public void requestFocusToKnobUp()
	{
		this.knobUp();
	}

	@Override
	public void requestFocusToKnobDown()
	{
		this.knobDown();
	}
}
