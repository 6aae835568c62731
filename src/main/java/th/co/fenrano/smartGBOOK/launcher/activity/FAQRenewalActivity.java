/*
 * Shows a server-fetched FAQ list in a RecyclerView and opens a detail form for the tapped entry.
 * resetControls attaches the adapter, wires the tap listener and starts the fetch of list
 * "09-LT-014". The fetch's handler parses the reply into formData, or shows an error dialog and
 * stops; on success it calls updateData, which rebuilds the visible rows. A tap records the entry
 * index and opens "faq-folding", whose bundle prepareNextFormParams fills with one question and
 * answer from formData.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.adapter.BaseDividerItemDecoration;
import th.co.fenrano.smartGBOOK.launcher.adapter.OnItemClickListener;
import th.co.fenrano.smartGBOOK.launcher.adapter.RecylerViewBaseAdapter;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.net.AsyncTaskManager;
import th.co.fenrano.smartGBOOK.launcher.net.InformationConnector;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

/**
 * Activity for the FAQ.
 *
 * Show the QA. After connecting to the server, the data will be shown.
 */
public class FAQRenewalActivity extends AppBarBaseActivity {	
	/**
	 * Entry index from the last tap, with the header row already subtracted; null until the first
	 * tap, and prepareNextFormParams adds nothing while it is null.
	 */
	private Integer mSelectedPosition;
	
	private Adapter mAdapter;
	
	@Override
	protected void resetControls() {
        RecyclerView recyclerView = ((RecyclerView) findViewById(R.id.list));
        // The adapter is built before the fetch finishes, so it starts with whatever formData
        // holds; updateData replaces its list once the reply arrives.
        mAdapter = new Adapter(formData);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new BaseDividerItemDecoration(this, 1));
        mAdapter.setItemOnClickListener(new OnItemClickListener() {
			@Override
			public void onClick(View v, int position) {
				if (formData != null) {
					// The first row is the section header.
					mSelectedPosition = position - 1;
					gotoNextForm(new FormItem("faq-folding"));
				}
			}
		});
        
		updateInfo();
	}
    
	@Override
	protected TextView customizeTitleBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        return ((TextView) toolbar.findViewById(R.id.toolbar_title));
	}
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.close_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_close) {
        	finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    
	/**
	 * Update information.
	 */
	private void updateInfo() {
		Handler uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String data;
				// Any what other than 0 skips parsing and falls through to updateData, which
				// redraws from the formData already held.
				if (msg.what == 0) {
					ArrayList<FormItem> formItemList = new ArrayList<FormItem>();
					data = msg.obj.toString();
					InformationConnector serverConnector = InformationConnector
							.getInstance();
					// Fills formItemList from the raw reply and returns a result code; formData is
					// replaced only when that code is "0000".
					String resultCode = serverConnector.receiveGetList(data,
							formItemList, "09-LT-014");					
					if (resultCode.equals("0000")) {
						// Data is OK.
						formData = formItemList;
					} else {
						// Receiving data is failed.
						if (resultCode.equals("1001")) {
							// No data.
				    		handleError(R.string.sgm_no_data);							
						} else if (resultCode.equals(Integer.toString(30))) {
						    // Codes 30 and 31 show the same network-failure message.
						    handleError(R.string.sgm_err_net_failed);
						} else if (resultCode.equals(Integer.toString(31))) {
						    handleError(R.string.sgm_err_net_failed);
						} else {
							// Unknown error.
							Log4z.trace("FAQActivity.updateInfo List Get Error:"+ resultCode);
				    		handleError(R.string.sgm_err_default);	
						}
						// Returning here skips updateData, so the rows already on screen stay as
						// they were.
						return;
					}
				}
				// Update information on display.
				updateData();
			}
		};

		// Connect to the server and get the data.
		AsyncTaskManager send = new AsyncTaskManager(this,
				"09-LT-014", uiHandler, true, false);
		send.execute();
	}
    
	@Override
	protected void updateData() {
		if (formData != null) {
			List<FormItem> sectionList = new ArrayList<FormItem>();
			// This header takes adapter position 0, which is why the tap listener subtracts one
			// from the position.
			sectionList.add(new FormItem(16, null, getString(R.string.sgm_faq_list)));
			
			for (FormItem item : formData) {
				// Only items of type 23 become visible rows; every other item stays in formData
				// and is used only by prepareNextFormParams.
				if (23 == item.getType()) {
					sectionList.add(item);
				}
			}
			
			// A closing row of type 13 with no text ends the list.
			sectionList.add(new FormItem(13, null, null));
			mAdapter.setDataList(sectionList);
		}		
	}
	
    /**
     * Put parameters into the bundle.
     */
    @Override
	protected Bundle prepareNextFormParams(FormItem formItem) {
    	Bundle formParam = super.prepareNextFormParams(formItem);
    	if (mSelectedPosition != null) {
    		// Questions and answers alternate in formData.
    		if (formData.size() > (mSelectedPosition * 2) + 1) {
    			formParam.putString("QUESTION_PARAMETER", formData.get(mSelectedPosition * 2).getExtra2());
    			formParam.putString("ANSWER_PARAMETER", formData.get((mSelectedPosition * 2) + 1).getExtra2());
    		}    		
    	}
    	return formParam;
    }
    
	private void handleError(int resourceId) {
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, resourceId, null);
	}
	
	static class Adapter extends RecylerViewBaseAdapter<Adapter.ViewHolder>{

		Adapter(List<FormItem> dataList) {
			setDataList(dataList);
		}

		@Override
		protected ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.formitem_faq_question_renewal, parent, false);
			return new ViewHolder(view);
		}		

		@Override
		public void onBindView(ViewHolder holder, FormItem item) {
			// The entry text comes from extra2 and the index label from extra.
			holder.mQATextView.setText(item.getExtra2());
			holder.mIndexTextView.setText(item.getExtra());
		}
		
		static class ViewHolder extends RecylerViewBaseAdapter.ViewHolder {
			TextView mQATextView, mIndexTextView;

			ViewHolder(View view) {
				super(view);
				// Both views come from the formitem_faq_question_renewal layout inflated in
				// onCreateItemViewHolder.
				mQATextView = (TextView) view.findViewById(R.id.itemQuestion);
				mIndexTextView = (TextView) view.findViewById(R.id.itemQuestionIndex);
			}
		}
	}
}
