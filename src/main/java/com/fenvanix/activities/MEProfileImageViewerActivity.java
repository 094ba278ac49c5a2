/*
 * Shows one photo full screen and lets the user cancel or carry the photo on to a profile editing
 * screen. onCreate sets the image options, binds the views and listeners, then reads the launching
 * extras. These extras choose one of two paths: a local gallery file shown from a file Uri, or a
 * cloud media record loaded from a remote path. The header name and date come from the photo's
 * sender or from the logged-in user. The update button passes the same from-screen tag and the
 * chosen bean on, so it reuses the fromScreen, anGalleryBean and cloudMediaBean values stored by
 * getIntentData.
 */
package com.fenvanix.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.R;
import com.fenvanix.bean.CloudMediaBean;
import com.fenvanix.bean.LoginResponseBean;
import com.fenvanix.imageLoader.MECommonImageLoader;
import com.fenvanix.model.AndroidGalleryBean;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.socket.impliment.SocketCallBackImpl;
import com.fenvanix.typeface.CustomFontStyle;
import com.fenvanix.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class MEProfileImageViewerActivity extends MEParentActivity {
	private final String TAG = MEProfileImageViewerActivity.class.getSimpleName();

	private LinearLayout mProfileHeaderLinear;
	private LinearLayout mProfileFooterLinear;
	private Button mCancelProfileButton;
	private Button mUpdateProfileButton;
	private TextView mHeaderTitleText;
	private TextView mHeaderDateText;
	private ImageView mSelectedImage;

	private CloudMediaBean cloudMediaBean = null;
	private AndroidGalleryBean anGalleryBean;
	private String fromScreen;

	private boolean isTouch = true;

	private Typeface helventStd;
	/**
	 * Read once when the activity object is built, so the header uses the login data as it stood
	 * then; both header paths check it for null before use.
	 */
	private LoginResponseBean loginResponse = MEDXSingltone.getInstance().getLoginResponse();

	private Animation headerAnimation = null;
	private Animation footerAnimation = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_image_view);
		// The profile_large drawable stands in while loading, on failure and for an empty Uri.
		// Results are cached in memory and on disk, and EXIF orientation is applied.
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.profile_large)
				.showStubImage(R.drawable.profile_large)
				.showImageForEmptyUri(R.drawable.profile_large)
				.cacheOnDisk(true).cacheInMemory(true)
				.considerExifParams(true).build();
		// Must run before getIntentData, which writes into the header texts and the image view
		// that this binds.
		setLayoutRef();
		getIntentData();
	}

	@Override
	protected void onResume(){
		super.onResume();
		// Registers again on every resume, not only on first create.
		SocketCallBackImpl.getInstance().registerCallback(this);
	}

	private void getIntentData() {
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			// This tag picks the display path. Any other value leaves both beans null and fills
			// nothing.
			fromScreen = bundle.getString(getString(R.string.from_screen));
			if(fromScreen.equalsIgnoreCase(getString(R.string.android_photos))){
				// The gallery bean is read with bundle.get and cast, while the cloud bean below
				// uses getSerializable.
				anGalleryBean = (AndroidGalleryBean) bundle.get(getString(R.string.android_gallerymedia));
				updateAndroidGalleryData(anGalleryBean);
			}else if(fromScreen.equalsIgnoreCase(getString(R.string.medx__paper_clip_photo))){
				cloudMediaBean = (CloudMediaBean) bundle.getSerializable(getString(R.string.selected_photo));	
				setData();
			}
		}
	}

	private void setLayoutRef() {

		mHeaderTitleText = (TextView) findViewById(R.id.txtM_Name);
		mHeaderDateText = (TextView) findViewById(R.id.txtM_Date);

		mCancelProfileButton = (Button) findViewById(R.id.btnCancelProfile);
		mUpdateProfileButton = (Button) findViewById(R.id.btnUpdateProfile);
		mSelectedImage = (ImageView) findViewById(R.id.selectedImage);

		mProfileHeaderLinear = (LinearLayout) findViewById(R.id.linLayProfileHeader);
		mProfileFooterLinear = (LinearLayout) findViewById(R.id.linLayProfileFooter);

		registerViewListener(mCancelProfileButton);
		registerViewListener(mUpdateProfileButton);

		getTypeFace();

		mCancelProfileButton.setTypeface(helventStd);
		mUpdateProfileButton.setTypeface(helventStd);
	}

	private void getTypeFace() {
		helventStd = CustomFontStyle.setTextHelventStd(this);

	}

	private void registerViewListener(View view) {
		view.setOnClickListener(new CustomCommonListener());
	}

	private void setData() {
		
		if(cloudMediaBean!=null && cloudMediaBean.senderId!=null ){
			// A sender other than "0" and other than the current user shows that sender's name. A
			// senderId of "0", or the user's own id, falls through to the logged-in user's own
			// name.
			if(!cloudMediaBean.senderId.equalsIgnoreCase("0") && !cloudMediaBean.senderId.equalsIgnoreCase((MEDXSingltone.getInstance().getUserID())))	{
				mHeaderTitleText.setText(Utils.getUserFullName(cloudMediaBean.senderId));
				mHeaderDateText.setText(Utils.convertInDateTime(cloudMediaBean.formattedDateTime));
			}else if(loginResponse != null){
				// The title "Other" is left off. Otherwise it is appended: first "First", last
				// "Last", title "Dr" gives "First  Last Dr", with two spaces after the first name.
				if(loginResponse.getTitle().equalsIgnoreCase("Other")){
					mHeaderTitleText.setText(loginResponse.getFirstName()+"  "+loginResponse.getLastName());
				}else{
					mHeaderTitleText.setText(loginResponse.getFirstName()+"  "+loginResponse.getLastName()+" "+loginResponse.getTitle());
				}
				mHeaderDateText.setText(Utils.convertInDateTime(cloudMediaBean.formattedDateTime));
			}

		}

		// Runs whether or not the header was filled, building the address by prefixing the service
		// base to actualImageUrl.
		MECommonImageLoader.DownloadImageFromUrl(MEProfileImageViewerActivity.this, imageLoader, 
				mSelectedImage,null, "https://portal.example:8443/Services/"+cloudMediaBean.actualImageUrl, options);


	}

	private void updateAndroidGalleryData(AndroidGalleryBean anGalleryBean2) {

		Utils.prepareCache(this);

		String type = null;
		String filePath = anGalleryBean2.getFilePath();
		type = Utils.fileType(filePath);
		if(type!=null){
			// Only a type of "2" from Utils.fileType displays the file. Any other type, or null,
			// leaves the image view as laid out, yet the header below is still filled.
			if(type.equals("2")){
				File file = new File(filePath);
				// Decoding and re-parsing turns the percent escapes made by Uri.fromFile back into
				// literal characters in the string given to the loader.
				Uri imageUri = Uri.parse(Uri.decode(Uri.fromFile(file).toString()));
				imageLoader.displayImage(imageUri.toString(), mSelectedImage, options);
			}

		}
		if(loginResponse != null){
			if(loginResponse.getTitle().equalsIgnoreCase("Other")){
				mHeaderTitleText.setText(loginResponse.getFirstName()+"  "+loginResponse.getLastName());
			}else{
				mHeaderTitleText.setText(loginResponse.getFirstName()+"  "+loginResponse.getLastName()+" "+loginResponse.getTitle());
			}

			// The date comes from the gallery file, not from a media record.
			mHeaderDateText.setText(Utils.convertInDateTime(anGalleryBean2.getFileDate()));
		}
	}

	/**
	 * One listener class serves both buttons and dispatches on the view id.
	 */
	private class CustomCommonListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {

			int id = v.getId();

			switch (id) {
			case R.id.btnCancelProfile:
				finish();
				Utils.moveBack(MEProfileImageViewerActivity.this);
				break;
			case R.id.btnUpdateProfile:	
				updateButtonClicked();
				break;
			}
		}
	}

	private void initializeAnimation(){
		headerAnimation = AnimationUtils.loadAnimation(this,R.anim.push_up_out);
		footerAnimation = AnimationUtils.loadAnimation(this,R.anim.push_down_out);
	}

	/**
	 * Puts the push-in pair into the same two fields that initializeAnimation fills with the
	 * push-out pair.
	 */
	public void initializeViewHide(){
		headerAnimation = AnimationUtils.loadAnimation(this,R.anim.push_down_in);
		footerAnimation = AnimationUtils.loadAnimation(this,R.anim.push_up_in);
	}

	private void updateButtonClicked(){
		Intent intent ;
		// A publicAccount value of "1", in any case, opens patient registration editing. Every
		// other value opens profile editing.
		if(MEDXSingltone.getInstance().getLoginResponse().getPublicAccount().equalsIgnoreCase("1")){
		 intent = new Intent(MEProfileImageViewerActivity.this,MEPatientEditRegistrationActivity.class);
		}else{
		 intent = new Intent(MEProfileImageViewerActivity.this,MEProfileEditActivity.class);
		}
		// This activity finishes right after starting the editor, so it is marked as the previous
		// top.
		intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
		// The tag goes along with the bean under result_object so the editor can tell which bean
		// type it receives.
		if(fromScreen.equalsIgnoreCase(getString(R.string.android_photos))){
			intent.putExtra(getString(R.string.from_screen),fromScreen);
			intent.putExtra(getString(R.string.result_object),anGalleryBean);
		}else if(fromScreen.equalsIgnoreCase(getString(R.string.medx__paper_clip_photo))){
			intent.putExtra(getString(R.string.from_screen),fromScreen);
			intent.putExtra(getString(R.string.result_object), cloudMediaBean);
		}
		startActivity(intent);
		Utils.moveBack(this);
		finish();
	}
}
