/*
 * Shows the drive screen inside the tab host. It inflates the layout, makes the tab bar and line
 * view of METabFragmentActivity visible, fills the used-space label from the login response held
 * by MEDXSingltone, and starts a shimmer on the title. One click listener class sends taps on the
 * document, media, PACS, back and settings images to a new activity, a popup or back handling, and
 * each activity launch is followed by Utils.moveHead on the host. The host must be both an
 * MEParentActivity and a METabFragmentActivity, because the click handlers and onResume cast
 * getActivity() to those types.
 */
package com.fenvanix.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenvanix.R;
import com.fenvanix.activities.MEParentActivity;
import com.fenvanix.activities.MESettingActivity;
import com.fenvanix.activities.METabFragmentActivity;
import com.fenvanix.activities.drive.MEDocumentActivity;
import com.fenvanix.activities.drive.MEMediaActivity;
import com.fenvanix.bean.LoginResponseBean;
import com.fenvanix.customtoast.CustomToast;
import com.fenvanix.log.Logger;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.socket.impliment.SocketCallBackImpl;
import com.fenvanix.typeface.CustomFontStyle;
import com.fenvanix.utils.Utils;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

public class MEDriveFragment extends Fragment{
	private ShimmerTextView mTitleText;
	private TextView mSpaceText;
	private Typeface helventaLite;
    private Typeface helventStd;
    private ImageView mPacImage;
    private ImageView mBackImage;
    private ImageView mMediaImage;
    private ImageView mSettingImage;
    private Button mHomeButton,mDriveButton;
    private static final String TAG = "MEDriveFragment";
    /**
     * Holds the running title animation so onDestroyView can cancel it; it is null before the view
     * is built and after the view is torn down.
     */
    private Shimmer mShimmer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(TAG, "onCreate");
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_screen_drive,container,false);
		Logger.i(TAG, "onCreateView");
		// These are static fields of METabFragmentActivity read directly, so that activity must
		// already have set them or this line throws.
		METabFragmentActivity.mLineView.setVisibility(View.VISIBLE);
		METabFragmentActivity.mTabHost.setVisibility(View.VISIBLE);
		setLayoutRefrence(view);
		return view;
	}

   
    private void getTypeFace(){
    	helventStd  =  CustomFontStyle.setTextHelventStd(getActivity());
    	helventaLite = CustomFontStyle.setTextHelventaLite(getActivity());
    }

    private void setLayoutRefrence(View view){
    	mTitleText = (ShimmerTextView)view.findViewById(R.id.tv_screen_one_drive);
		mSpaceText = (TextView)view.findViewById(R.id.tv_screen_one_spaceUsed);
		ImageView document = (ImageView)view.findViewById(R.id.iv_document);
		LoginResponseBean loginResponse=MEDXSingltone.getInstance().getLoginResponse();
		// The fallback text is "0.0/2.0GB", because 0.0 concatenated with strings prints as 0.0;
		// it is shown when the login response cannot be read.
		String space = 0.0 + "" + "/2.0GB";
		// A null login response throws inside the try, and the catch shows the fallback instead.
		// With an occupied space of 1.5 the label reads "1.5/2.0GB".
		try{
		 space =loginResponse.getOccupiedSpace() + "/2.0GB";
		 mSpaceText.setText(space);
		}catch(Exception e){
			mSpaceText.setText(space);
			e.printStackTrace();
		}
		mPacImage = (ImageView)view.findViewById(R.id.iv_pacs);
		mBackImage = (ImageView)view.findViewById(R.id.iv_screen_one_back);
		mMediaImage = (ImageView)view.findViewById(R.id.iv_scrren1_mediaimage);
		mSettingImage = (ImageView) view.findViewById(R.id.settingImage);
		mHomeButton = (Button) view.findViewById(R.id.imgBtnHome);
		// Each image gets its own listener instance, but every instance dispatches only on the
		// clicked view id.
		mMediaImage.setOnClickListener(new ImageClickListener());
		mBackImage.setOnClickListener(new ImageClickListener());
		document.setOnClickListener(new ImageClickListener());
		mPacImage.setOnClickListener(new ImageClickListener());
		mSettingImage.setOnClickListener(new ImageClickListener());
		// Fonts are built from the hosting activity, so this must run while the fragment is
		// attached.
		getTypeFace();
		mTitleText.setTypeface(helventStd);
		// Sweeps left to right over 4000 ms; the instance is kept in mShimmer so it can be
		// cancelled with the view.
		Shimmer shimmer = new Shimmer();
        shimmer.setDuration(4000).setDirection(Shimmer.ANIMATION_DIRECTION_LTR);
        shimmer.start(mTitleText);
        mShimmer = shimmer;
	}
    
    /**
     * Opens settings with the drive-screen string stored under the from-screen key, then calls
     * moveHead on the host cast to MEParentActivity.
     */
    private void settingImageClicked(){
       Intent setting = new Intent(getActivity(),MESettingActivity.class);
       setting.putExtra(getActivity().getString(R.string.from_screen), getActivity().getString(R.string.drive_screen));  
       startActivity(setting);
       Utils.moveHead((MEParentActivity)getActivity());
    }
  
    
	 /**
	  * Starts the document activity with the "group" extra set to the drive-document string;
	  * showMedia does the same with the media string.
	  */
	 public void showDocument() {
		Intent intent = new Intent(getActivity() , MEDocumentActivity.class);
		intent.putExtra("group", getString(R.string.drive_document));
		startActivity(intent);
		Utils.moveHead((MEParentActivity)getActivity());
   }

	
	  private void showMedia(){
		  Intent intent=new Intent(getActivity(),MEMediaActivity.class);
		  intent.putExtra("group", getString(R.string.drive_media));
		  getActivity().startActivity(intent);
		  Utils.moveHead((MEParentActivity)getActivity());
	  }
	  
    /**
     * Maps view ids to actions, and ids not listed reach default and do nothing. PACS only shows a
     * popup message, and the back image hands off to the host's back handling.
     */
    private class ImageClickListener implements View.OnClickListener {

    	public void onClick(View view) {
			switch (view.getId()) {    				    			
	            case R.id.iv_document:
	            	showDocument();
	            	break;
	            case R.id.iv_pacs:
	            	CustomToast.customPopupWindow(getActivity(), getString(R.string.pacs_image));
	            	break;
	            case R.id.iv_screen_one_back:
	            	getActivity().onBackPressed();
	            	break;
	            case R.id.iv_scrren1_mediaimage:
	            	showMedia();
	            	break;
	            case R.id.settingImage:
	            	settingImageClicked();
	            	break;
	            default:
	            	break;
    		}    		
    	}
    }

	@Override
	public void onResume() {
		super.onResume();
		Logger.i(TAG, "onResume");
		// Registers the host as the socket callback on every resume, so socket events reach it
		// while this screen is in front; the cast fails for any other host type.
		SocketCallBackImpl.getInstance().registerCallback((METabFragmentActivity)getActivity());
	}
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.i(TAG, "onAttach");
    }
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.i(TAG, "onActivityCreated");
	}
	@Override
	public void onStart() {
		super.onStart();
		Logger.i(TAG, "onStart");
	}
	@Override
	public void onPause() {
		super.onPause();
		Logger.i(TAG, "onPause");
	}
	@Override
	public void onStop() {
		super.onStop();
		Logger.i(TAG, "onStop");
	}
	@Override
	public void onDestroyView() {
		// Cancels the shimmer before the view goes away so it stops animating a detached text
		// view. Clearing the field makes a second call do nothing.
		if (mShimmer != null) {
			mShimmer.cancel();
			mShimmer = null;
		}
		super.onDestroyView();
		Logger.i(TAG, "onDestroyView");
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.i(TAG, "onDestroy");
	}
	@Override
	public void onDetach() {
		super.onDetach();
		Logger.i(TAG, "onDetach");
	}
}
