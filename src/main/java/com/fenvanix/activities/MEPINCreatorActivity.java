package com.fenvanix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenvanix.R;
import com.fenvanix.asynctask.RunningTask;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.bean.LoginRequestInfoBean;
import com.fenvanix.callbacks.GetGeneratePinCallback;
import com.fenvanix.callbacks.ResponseCallback;
import com.fenvanix.customtoast.CustomToast;
import com.fenvanix.model.CommonJsonResponse;
import com.fenvanix.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * This activity is used for creating a new pin.
 *
 */
public class MEPINCreatorActivity extends MEParentActivity implements ResponseCallback
{
	private final String TAG=MEPINCreatorActivity.class.getSimpleName();
	private Button mBtnDone;
	private ImageButton mBtnPasscodeBack;
	// passcode digits
	private TextView mTxtPassCodeZero,mTxtPassCodeOne,mTxtPassCodeTwo,mTxtPassCodeThree,mTxtPassCodeFour,mTxtPassCodeFive,mTxtPassCodeSix,
	mTxtPassCodeSeven,mTxtPassCodeEight,mTxtPassCodeNine;
	// passcode indicators shown as radio buttons
	private TextView mTxtRdFirst,mTxtRdSecond,mTxtRdThird,mTxtRdFourth,mTxtRdCfFirst,mTxtRdCfSecond,
	mTxtRdCfThird,mTxtRdCFFourth;
	// string builder to accumulate pin codes two different approach
	private StringBuilder stringBuilderCurrent=new StringBuilder(), stringBuilderNew=new StringBuilder();
	/**
	 * Digits entered across both entries, kept in 0..8 between clicks: 1–4 go to
	 * stringBuilderCurrent, 5–8 to stringBuilderNew. It equals the combined length of both
	 * builders, which is what lets each delete case remove a fixed index.
	 */
	private int counterValue=0; // used to show how much characters counted.
	private TextView  mTxtConfendential,mTxtCreatePinCode,mTxtEnterPin,mTxtConfirmEnterPin;	
	private String checkWorkEmail=null;
	private CommonJsonResponse commonJsonResponse=null;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_create_passcode);
		// setContentView must come before setLayoutRef so that findViewById finds the views.
		getIntentData();
		setLayoutRef();
	}
	
	
	/*
	 * This method is used to get the email from previous screen.
	 *
	 */	
	private void getIntentData()
	{
		Bundle bundle	=getIntent().getExtras();
		if(bundle!=null)
		{
			// The extra key is the work_email resource string, the same one used as the JSON field
			// name in the request.
			checkWorkEmail=bundle.getString(getString(R.string.work_email));
		}
	}
		
	/*
	 * This method is used to set the xml layout of MEPINCreatorActivity class.
	 *
	 */
	private void setLayoutRef()
	{
		//passbuttons back and done
		mBtnDone=(Button)findViewById(R.id.btnCreatePassDone);
		mBtnPasscodeBack=(ImageButton)findViewById(R.id.imgBtnCreatePassBack);
		// passcode digits
		mTxtPassCodeZero=(TextView)findViewById(R.id.txtPassCodeZero);
		mTxtPassCodeOne=(TextView)findViewById(R.id.txtPassCodeOne);
		mTxtPassCodeTwo=(TextView)findViewById(R.id.txtPassCodeTwo);
		mTxtPassCodeThree=(TextView)findViewById(R.id.txtPassCodeThree);
		mTxtPassCodeFour=(TextView)findViewById(R.id.txtPassCodeFour);
		mTxtPassCodeFive=(TextView)findViewById(R.id.txtPassCodeFive);
		mTxtPassCodeSix=(TextView)findViewById(R.id.txtPassCodeSix);
		mTxtPassCodeSeven=(TextView)findViewById(R.id.txtPassCodeSeven);
		mTxtPassCodeEight=(TextView)findViewById(R.id.txtPassCodeEight);
		mTxtPassCodeNine=(TextView)findViewById(R.id.txtPassCodeNine);
		// Button Listeners
		registerViewListener(mBtnDone);
		registerViewListener(mBtnPasscodeBack);
		// Digits Listeners
		registerViewListener(mTxtPassCodeZero);
		registerViewListener(mTxtPassCodeOne);
		registerViewListener(mTxtPassCodeTwo);
		registerViewListener(mTxtPassCodeThree);
		registerViewListener(mTxtPassCodeFour);
		registerViewListener(mTxtPassCodeFive);
		registerViewListener(mTxtPassCodeSix);
		registerViewListener(mTxtPassCodeSeven);
		registerViewListener(mTxtPassCodeEight);
		registerViewListener(mTxtPassCodeNine);
		// Pin Radio Buttons
		mTxtRdFirst=(TextView)findViewById(R.id.txtPassRadioFirst);
		mTxtRdSecond=(TextView)findViewById(R.id.txtPassRadioSecnd);
		mTxtRdThird=(TextView)findViewById(R.id.txtPassRadioThrid);
		mTxtRdFourth=(TextView)findViewById(R.id.txtPassRadioFourth);
		//Confirm pin Radio Buttons
		mTxtRdCfFirst=(TextView)findViewById(R.id.txtPassRadioCFirst);
		mTxtRdCfSecond=(TextView)findViewById(R.id.txtPassRadioCSecnd);
		mTxtRdCfThird=(TextView)findViewById(R.id.txtPassRadioCThrid);
		mTxtRdCFFourth=(TextView)findViewById(R.id.txtPassRadioCFourth);
		mTxtConfendential=(TextView)findViewById(R.id.txtConfendential);
		mTxtCreatePinCode=(TextView)findViewById(R.id.txtCreatePinCode);
		mTxtEnterPin=(TextView)findViewById(R.id.txtCreatePassEnterPin);
		mTxtConfirmEnterPin=(TextView)findViewById(R.id.txtConfirmPin);
	}
	
	/*
	 * This method is used to add the CustomCommonListener to passed view. 
	 *
	 */
	private void registerViewListener(View v)
	{
		v.setOnClickListener(new CustomCommonListener());
	}
	
	/*
	 * This method is used to increase the key count value
	 *
	 */
	private void increaseCounterValue()
	{
		// The cap of 13 is never reached, since caseToFillRemove pulls a ninth digit back to 8
		// right after this call.
		if(counterValue<13)
			++counterValue;
	}
		
	/*
	 * This method is used to set the Radio buttons status according to counter value like which key is clicked or deleted.
	 * this method has valuePassed value means number clicked, parameter position means counter value and fill parameter will be
	 * indicate which operation requested; if fill=true then digit will accumulate and if false digit will be deleted. 
	 *
	 */
	private void caseToFillRemove(String valuePassed,int position,boolean fill)
	{
		// check fill or delete functionality
		// false means we have to delete current key value
		if(!fill)
		{
			// position is read before this decrement, so back with a count of 4 runs case 4 and
			// removes index 3, the last digit. With a count of 0 it falls to default and changes
			// nothing.
			if(counterValue>0)
			--counterValue;
			else
			counterValue=0;// counter never goes below 0
		}else
		{
			// Vibrates for 300 ms on every digit press, including a ninth press that the default
			// case then rejects.
			Vibrator vibrator=(Vibrator) this.getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(300);
		}
		// On a fill the count has already been raised, so position is the new digit's ordinal. The
		// third digit lands in case 3 and stringBuilderCurrent grows to length 3.
		switch (position)
    	{
	    	case 1:
	    		if(fill)
	    		{
		    		stringBuilderCurrent.append(valuePassed);	    			
					mTxtRdFirst.setBackground(getResources().getDrawable(R.drawable.gray_circle_button));					
	    		}else
	    		{
	    			stringBuilderCurrent.deleteCharAt(0); // subtract the index element from string builder
	    			mTxtRdFirst.setBackground(getResources().getDrawable(R.drawable.shape_circle_border));
	    		}
	    		
	    	break;
	    	case 2:
	    		if(fill)
	    		{
	    			stringBuilderCurrent.append(valuePassed);
					mTxtRdSecond.setBackground(getResources().getDrawable(R.drawable.gray_circle_button));	    			
	    		}
				else
				{
					stringBuilderCurrent.deleteCharAt(1); // subtract the index element from string builder
					mTxtRdSecond.setBackground(getResources().getDrawable(R.drawable.shape_circle_border));
				}	    		
				break;
	    	case 3:
	    		if(fill)
	    		{
	    			stringBuilderCurrent.append(valuePassed);
		    		mTxtRdThird.setBackground(getResources().getDrawable(R.drawable.gray_circle_button));	    			
	    		}
	    		else
	    		{
	    			stringBuilderCurrent.deleteCharAt(2); // subtract the index element from string builder
	    			mTxtRdThird.setBackground(getResources().getDrawable(R.drawable.shape_circle_border));
	    		}	    		
	    		
	    	break;
	    	case 4:
	    		if(fill)
	    		{
	    			stringBuilderCurrent.append(valuePassed);
	    			mTxtRdFourth.setBackground(getResources().getDrawable(R.drawable.gray_circle_button));
	    			// The fourth digit completes the first entry, so the highlight moves from the
	    			// enter label to the confirm label.
	    			mTxtEnterPin.setBackground(null);
	    			mTxtConfirmEnterPin.setBackground(getResources().getDrawable(R.drawable.shape_create_enter_passcode));	    			
	    		}
	    		else
	    		{
	    			stringBuilderCurrent.deleteCharAt(3); // subtract the index element from string builder
	    			mTxtRdFourth.setBackground(getResources().getDrawable(R.drawable.shape_circle_border));
	    			mTxtEnterPin.setBackground(getResources().getDrawable(R.drawable.shape_create_enter_passcode));	    	    		
	    			mTxtConfirmEnterPin.setBackground(null);
	    		}	    			    		
    		break;
	    	case 5:
	    		if(fill)
	    		{
	    			stringBuilderNew.append(valuePassed);
	    			mTxtRdCfFirst.setBackground(getResources().getDrawable(R.drawable.gray_circle_button));	    			
	    		}
	    		else
	    		{
	    			stringBuilderNew.deleteCharAt(0); // subtract the index element from string builder
	    			mTxtRdCfFirst.setBackground(getResources().getDrawable(R.drawable.shape_circle_border));
	    			// Removing the first confirm digit moves the highlight back to the enter
	    			// label.
	    			mTxtEnterPin.setBackground(getResources().getDrawable(R.drawable.shape_create_enter_passcode));	    			
	    			mTxtConfirmEnterPin.setBackground(null);
	    		}	    		
	    	break;
	    	case 6:
	    		if(fill)
	    		{
		    		stringBuilderNew.append(valuePassed);
	    			mTxtRdCfSecond.setBackground(getResources().getDrawable(R.drawable.gray_circle_button));	    			
	    		}	    			
	    		else
	    		{
	    			stringBuilderNew.deleteCharAt(1); // subtract the index element from string builder
	    			mTxtRdCfSecond.setBackground(getResources().getDrawable(R.drawable.shape_circle_border));
	    		}	    		
	    	break;
	    	case 7:
	    		if(fill)
	    		{
	    			stringBuilderNew.append(valuePassed);
		    		mTxtRdCfThird.setBackground(getResources().getDrawable(R.drawable.gray_circle_button));	    			
	    		}	    			
	    		else
	    		{
	    			stringBuilderNew.deleteCharAt(2); // subtract the index element from string builder
	    			mTxtRdCfThird.setBackground(getResources().getDrawable(R.drawable.shape_circle_border));
	    		}	    		
	    		
	    	break;
	    	case 8:
	    		if(fill)
	    		{
		    		stringBuilderNew.append(valuePassed);
		    		mTxtRdCFFourth.setBackground(getResources().getDrawable(R.drawable.gray_circle_button));	    			
	    		}	    			
	    		else
	    		{
	    			stringBuilderNew.deleteCharAt(3); // subtract the index element from string builder
	    			mTxtRdCFFourth.setBackground(getResources().getDrawable(R.drawable.shape_circle_border));
	    		}	    		
	    	break;
	    	// Reached only with position 0 (back on an empty pin) or 9 (a digit after all eight
	    	// are filled). The latter shows a popup and undoes the increase.
	    	default:
	    		// count is clamped back to its maximum of 8
	    		if(counterValue>8)
	    		{	    			
	    			CustomToast.customPopupWindow(MEPINCreatorActivity.this, getString(R.string.done_change));
	    			counterValue=8;
	    		}
	    		break;
    	}
	}
	// this method will check condition and perform operation according to that
	// After getting both keys we will perform operation
	// otherwise popup will be shown.
	private void doneButtonClicked()
	{
		if(stringBuilderCurrent.length()==0)
		{
			CustomToast.customPopupWindow(MEPINCreatorActivity.this, getString(R.string.invalid_pin_code));
		} 
		else if(stringBuilderNew.toString().isEmpty())
		{
			CustomToast.customPopupWindow(MEPINCreatorActivity.this, getString(R.string.generate_pin_code));
		}
		else if(stringBuilderCurrent.length()==4 && stringBuilderCurrent.toString().equals(stringBuilderNew.toString()))
		{
   		 // Sends only when both entries hold all four digits and the two entries match.
   		 callPinGenerateService();
		}
		else
		{
   		 CustomToast.customPopupWindow(MEPINCreatorActivity.this, getString(R.string.invalid_pin_code));
		}		
	}	
	private void callPinGenerateService()
	{
		// Without a connection no request is made and a popup is shown instead.
		if(Utils.checkInternetConnection(MEPINCreatorActivity.this))
		{
			String requestUrl="https://portal.example:8443/AppServices/rest/SettingService/changePin";
			new RunningTask().startService(MEPINCreatorActivity.this, getPinRequest(), requestUrl, Utils.Type.CHANGE_PIN, new GetGeneratePinCallback(MEPINCreatorActivity.this));
		}else
		{
        	CustomToast.customPopupWindow(this,getString(R.string.ClientProtocolException_AlertMsg));
		}
	}
	private JSONObject getPinRequest()
	{
		JSONObject requestData=new JSONObject();
		// Only the confirm entry is sent. Newlines are stripped from the encrypted text so it goes
		// into the JSON as a single line.
		String pin=Utils.encryptedData(stringBuilderNew.toString().trim()).replace("\n", "");
		Utils.decryptedData(pin);
		try 
		{
			// putOpt leaves out a key whose value is null, so a missing work email yields a
			// request without that field.
			requestData.putOpt(getString(R.string.new_pin), pin);
			requestData.putOpt(getString(R.string.type),2);
			requestData.putOpt(getString(R.string.work_email), checkWorkEmail);
		} 
		catch (JSONException e)
		{
			// A JSON failure is only logged, and the object built so far is still returned and
			// sent.
			e.printStackTrace();
		}
		return requestData;
	}
	@Override
	public void onSuccessResponse(Object resposeObject, Utils.Type type)
	{
		switch (type)
		{
			case CHANGE_PIN:
				// The cast assumes the CHANGE_PIN reply is a CommonJsonResponse.
				setData((CommonJsonResponse)resposeObject);
				break;
			default:
				break;
		}		
	}

	@Override
	public void onError(ErrorMessage message)
	{
		CustomToast.customPopupWindow(this, message.errorMessage);
	}
	
	
	private void setData(CommonJsonResponse commonResponse)
	{
		// Any status other than "true", in any case, leaves the user on this screen without a
		// message.
		if(commonResponse.successStatus.equalsIgnoreCase("true"))
		{
			// the biometric login sends the stored PIN
			Utils.saveAndUpDateValueSharepref(this, com.fenvanix.constants.SPkeyConstant.SHARED_KEY_PASS, stringBuilderNew.toString().trim());
			Intent intent=new Intent(MEPINCreatorActivity.this, MEPassCodeActivity.class);
			// If MEPassCodeActivity is already in the back stack, the activities above it,
			// including this one, are finished.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			LoginRequestInfoBean loginBean=new LoginRequestInfoBean();
			// Relies on checkWorkEmail having been passed in the launching intent.
			loginBean.setUsername(checkWorkEmail.trim());
			// Any reader of this extra must use this exact key.
			intent.putExtra("emialID",loginBean);
			intent.putExtra(getString(R.string.from_screen),getString(R.string.pin_screen));
			startActivity(intent); 				
		}
	}
	// This is a CustomCommonListener class, which is used to perform request on selected digit;
	// This is used to perform three operations-> first fill requested radio button according to key value selected
	// second Done button of passcode and third is Back button of Passcode.
	private class CustomCommonListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			switch (v.getId())
			{
				case R.id.btnCreatePassDone:
					doneButtonClicked();
					break;
				case R.id.imgBtnCreatePassBack:
	    			// Back passes the current count as the position to clear.
	    			caseToFillRemove("", counterValue, false);
	    			break;
				case R.id.txtPassCodeZero:
	    			// The count is raised before the call so that it names the slot being filled.
	    			increaseCounterValue();
	    			caseToFillRemove("0", counterValue, true);
	    			break;
				case R.id.txtPassCodeOne:
	    			increaseCounterValue();
	    			caseToFillRemove("1", counterValue, true);
	    			break;
				case R.id.txtPassCodeTwo:
	    			increaseCounterValue();
	    			caseToFillRemove("2", counterValue, true);
	    			break;
				case R.id.txtPassCodeThree:
	    			increaseCounterValue();
	    			caseToFillRemove("3", counterValue, true);
	    			break;
				case R.id.txtPassCodeFour:
	    			increaseCounterValue();
	    			caseToFillRemove("4", counterValue, true);
	    			break;
				case R.id.txtPassCodeFive:
	    			increaseCounterValue();
	    			caseToFillRemove("5", counterValue, true);
	    			break;
				case R.id.txtPassCodeSix:
	    			increaseCounterValue();
	    			caseToFillRemove("6", counterValue, true);
	    			break;
				case R.id.txtPassCodeSeven:
	    			increaseCounterValue();
	    			caseToFillRemove("7", counterValue, true);
	    			break;
				case R.id.txtPassCodeEight:
	    			increaseCounterValue();
	    			caseToFillRemove("8", counterValue, true);
	    			break;
				case R.id.txtPassCodeNine:
	    			increaseCounterValue();
	    			caseToFillRemove("9", counterValue, true);
	    			break;
				default:
					break;
			}
		}
	}
}
